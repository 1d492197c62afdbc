/*
 * Shows the store screen: on creation it posts a request for goods categories, and the reply fills
 * classList, whose first three entries drive the title, the default fragment and the three rows of
 * a right-side sliding menu. When the request fails, a three-entry fallback list with null ids is
 * built instead, so the menu shows labels but no fragment is loaded, and tapping a row only
 * restyles it. Opening the menu turns off paging on the three fragments' static pagers and touches
 * on the content container, and closeMenu and the row clicks turn them back on. Bottom-bar buttons
 * switch to other activities, and back needs two presses within five seconds to exit.
 */
package com.melvebex.ccardpurse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.GoodsClass;
import com.melvebex.ccardpurse.domain.GoodsClassSon;
import com.melvebex.ccardpurse.fragment.activity.CarGoodsFragment;
import com.melvebex.ccardpurse.fragment.activity.FleaMarketFragment;
import com.melvebex.ccardpurse.fragment.activity.OverseasPurchasingFragment;
import com.melvebex.ccardpurse.mView.MyRelativeLayout;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Fragments replace one another in relativeLayout_store_fragment_container. Which one is shown,
 * the title text and the highlighted menu row are kept in step by hand in onClick, with no stored
 * index of the current category.
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {

	private Dialog mDialog;
	/** slidingMenu */
	private SlidingMenu slidingMenu;
	private TextView tv_store_slidingmenu_car_goods;
	private TextView tv_store_slidingmenu_overseas_purchasing;
	private TextView tv_store_slidingmenu_flea_market;
	private TextView tv_store_title_name;
	/**
	 * Null until the category request answers. Afterwards indexes 0, 1 and 2 back the car goods,
	 * overseas purchasing and flea market rows, so every use assumes at least three entries.
	 */
	private List<GoodsClass> classList;
	public FragmentManager fragmentManager;
	/**
	 * Custom layout whose touch handling is switched off while the menu is open and switched on
	 * again when it closes.
	 */
	private MyRelativeLayout relativeLayout_container;
	private LinearLayout linearLayout_store_slidingmenu_car_goods;
	private LinearLayout linearLayout_store_slidingmenu_overseas_purchasing;
	private LinearLayout linearLayout_store_slidingmenu_flea_market;
	private ImageView iv_store_slidingmenu_car_goods_pic;
	private ImageView iv_store_slidingmenu_overseas_purchasing_pic;
	private ImageView iv_store_slidingmenu_flea_market_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store);
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// The manager's stack is trimmed before this instance is pushed, and onDestroy pops it
		// again, so the two calls stay paired.
		screenManager.popAllActivityExceptOne(StoreActivity.class);
		screenManager.pushActivity(this);

		fragmentManager = getSupportFragmentManager();
		/** 侧滑栏 */
		slidingMenu = new SlidingMenu(this);
		relativeLayout_container = (MyRelativeLayout) findViewById(R.id.relativeLayout_store_fragment_container);

		/** 页标题 */
		tv_store_title_name = (TextView) findViewById(R.id.tv_store_title_name);

		// Must run after the title view is found, because the success callback writes the first
		// category's name into it.
		initData();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	private void initData() {
		// The dialog opened here is cancelled in both callbacks and again in onDestroy.
		showRoundProcessDialog(this);
		final String url = "http://203.0.113.1//home/api/goodsclass";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		// userid is read from MyApplication.UserId at the moment of each request, so a reload from
		// the store button sends whatever value it holds then.
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		// The callback methods below run later, once the response or failure arrives; initData
		// itself returns right after posting.
		MyApplication.fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				// The fallback categories carry null ids, which onClick checks before replacing
				// the fragment, so tapping these rows only closes the menu, changes the title and
				// restyles the rows.
				classList = new ArrayList<GoodsClass>();
				classList.add(new GoodsClass(null, "汽车周边", null));
				classList.add(new GoodsClass(null, "海外代购", null));
				classList.add(new GoodsClass(null, "跳蚤市场", null));

				// Only the menu is built on this path; initView is not called, so the container
				// keeps whatever fragment it already had, or none on first load.
				initSlidingMenu();

				Toast toast = Toast.makeText(StoreActivity.this,
						R.string.net_exception, Toast.LENGTH_SHORT);
				toast.show();
				showRoundProcessDialogCancel();
				StoreActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);

				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				Log.i("CWS", "-onSuccess>>" + result);
				// parseArray maps the JSON array onto GoodsClass objects, and the code below then
				// reads indexes 0 to 2 and their son lists without size or null checks.
				classList = JSONObject.parseArray(result, GoodsClass.class);

				// 子商品不足三个时用占位项补齐
				if (classList.get(0).son.size() < 3) {
					classList.get(0).son.add(new GoodsClassSon("-1", "", "-1"));
					classList.get(0).son.add(new GoodsClassSon("-1", "", "-1"));
					classList.get(0).son.add(new GoodsClassSon("-1", "", "-1"));
				}
				if (classList.get(1).son.size() < 3) {
					classList.get(1).son.add(new GoodsClassSon("-1", "", "-1"));
					classList.get(1).son.add(new GoodsClassSon("-1", "", "-1"));
					classList.get(1).son.add(new GoodsClassSon("-1", "", "-1"));
				}
				if (classList.get(2).son.size() < 3) {
					classList.get(2).son.add(new GoodsClassSon("-1", "", "-1"));
					classList.get(2).son.add(new GoodsClassSon("-1", "", "-1"));
					classList.get(2).son.add(new GoodsClassSon("-1", "", "-1"));
				}

				// Order matters: initView shows the first category's fragment and title, then
				// initSlidingMenu builds the rows whose labels come from the same list.
				initView();

				initSlidingMenu();

				initViewListener();

				showRoundProcessDialogCancel();
				super.onSuccess(result);
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		if (classList != null) {

			// commitAllowingStateLoss lets the transaction go through even if the reply lands
			// after the activity saved its state, where commit would throw. Any exception in this
			// block is swallowed, and the title is then left unchanged.
			try {
				/** 默认展示汽车周边页面 */
				CarGoodsFragment carGoodsFragment = CarGoodsFragment
						.newInstance(classList.get(0));
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.relativeLayout_store_fragment_container,
								carGoodsFragment).commitAllowingStateLoss();
				tv_store_title_name.setText(classList.get(0).name);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlidingMenu() {
		// 设置菜单从右侧滑出
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// A fresh menu view is inflated on every call, so a reload from the store button rebuilds
		// the rows and rebinds every row field and listener to the new view.
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_store_slidingmenu, null);

		linearLayout_store_slidingmenu_car_goods = (LinearLayout) view
				.findViewById(R.id.linearLayout_store_slidingmenu_car_goods);
		linearLayout_store_slidingmenu_overseas_purchasing = (LinearLayout) view
				.findViewById(R.id.linearLayout_store_slidingmenu_overseas_purchasing);
		linearLayout_store_slidingmenu_flea_market = (LinearLayout) view
				.findViewById(R.id.linearLayout_store_slidingmenu_flea_market);

		linearLayout_store_slidingmenu_car_goods.setOnClickListener(this);
		linearLayout_store_slidingmenu_overseas_purchasing
				.setOnClickListener(this);
		linearLayout_store_slidingmenu_flea_market.setOnClickListener(this);

		tv_store_slidingmenu_car_goods = (TextView) view
				.findViewById(R.id.tv_store_slidingmenu_car_goods);
		tv_store_slidingmenu_overseas_purchasing = (TextView) view
				.findViewById(R.id.tv_store_slidingmenu_overseas_purchasing);
		tv_store_slidingmenu_flea_market = (TextView) view
				.findViewById(R.id.tv_store_slidingmenu_flea_market);
		// Labels come straight from the first three categories, whether those came from the server
		// or from the fallback list.
		tv_store_slidingmenu_car_goods.setText(classList.get(0).name);
		tv_store_slidingmenu_overseas_purchasing
				.setText(classList.get(1).name);
		tv_store_slidingmenu_flea_market.setText(classList.get(2).name);
		// The typeface is loaded from assets on each call and applied to all three row labels.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/HandmadeTypewriter.zip");
		tv_store_slidingmenu_car_goods.setTypeface(typeFace);
		tv_store_slidingmenu_overseas_purchasing.setTypeface(typeFace);
		tv_store_slidingmenu_flea_market.setTypeface(typeFace);

		iv_store_slidingmenu_car_goods_pic = (ImageView) view
				.findViewById(R.id.iv_store_slidingmenu_car_goods_pic);
		iv_store_slidingmenu_overseas_purchasing_pic = (ImageView) view
				.findViewById(R.id.iv_store_slidingmenu_overseas_purchasing_pic);
		iv_store_slidingmenu_flea_market_pic = (ImageView) view
				.findViewById(R.id.iv_store_slidingmenu_flea_market_pic);

		// Replaces any earlier menu view with the newly inflated one.
		slidingMenu.setMenu(view);

		// 触摸屏幕时不响应滑动，菜单只由按钮打开
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		int windowW = getResources().getDisplayMetrics().widthPixels;

		// 菜单宽度为屏幕宽度的五分之四
		slidingMenu.setBehindWidth((windowW / 5) * 4);

		// The parent check stops repeated calls from attaching the menu to the activity a second
		// time.
		if (slidingMenu.getParent() == null) slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setShadowWidth(20);

		// 阴影
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		// With touch off both above and behind, the menu moves only through code: function_store,
		// closeMenu and the row clicks in onClick.
		slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);

		slidingMenu.setFadeEnabled(true);

		slidingMenu.setFadeDegree(0.5f);

		slidingMenu.setBehindScrollScale(0.5f);
	}

	/**
	 * 初始化视图监听
	 */
	private void initViewListener() {

	}

	/**
	 * store页面按钮群
	 */
	public void function_store(View view) {
		// 防止快速单击造成查询两次Intent
		if (!Util.isFastDoubleClick()) {
			switch (view.getId()) {

			case R.id.ib_store_setting:

				// The toast only warns that the categories are missing; the code below still goes
				// on to toggle the menu.
				if (classList == null) {
					Toast toast = Toast.makeText(StoreActivity.this,
							R.string.net_exception, Toast.LENGTH_SHORT);
					toast.show();
				}

				if (slidingMenu.isMenuShowing()) {
					closeMenu();
				} else {
					// Paging on each category pager is switched off while the menu is open. The
					// pagers are static fields that may be null, hence the checks.
					if (CarGoodsFragment.viewPager_store_car_goods != null) {
						CarGoodsFragment.viewPager_store_car_goods
								.setScanScroll(false);
					}
					if (OverseasPurchasingFragment.viewPager_store_overseas_purchasing != null) {
						OverseasPurchasingFragment.viewPager_store_overseas_purchasing
								.setScanScroll(false);
					}
					if (FleaMarketFragment.viewPager_store_flea_market != null) {
						FleaMarketFragment.viewPager_store_flea_market
								.setScanScroll(false);
					}
					slidingMenu.showMenu();
					// Blocks touches on the content behind the open menu; closeMenu and the row
					// clicks turn them back on.
					relativeLayout_container.setTouchable(false);
				}

				break;
			// Unlike the bottom-bar buttons below, the scanner is started without finishing the
			// store, so returning from it comes back here.
			case R.id.ib_store_scan:
				Intent ScanIntent = new Intent(StoreActivity.this,
						CaptureActivity.class);
				startActivity(ScanIntent);
				StoreActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.button_store_home_page:
				Intent MainIntent = new Intent(StoreActivity.this,
						MainActivity.class);
				startActivity(MainIntent);
				StoreActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				// finish removes the store after the target activity is started, and the second
				// transition override sets the animation used for the store closing.
				finish();
				StoreActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.button_store_store:
				if (!Util.isFastDoubleClick()) {
				// Reloads the categories. On success the first category's fragment replaces
				// whatever is shown, and the menu is rebuilt.
				initData();
				}
				break;
			case R.id.button_store_nearby:
				Intent NearbyIntent = new Intent(StoreActivity.this,
						NearbyActivity.class);
				startActivity(NearbyIntent);
				StoreActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				finish();
				StoreActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.button_store_person:
				Intent PersonIntent = new Intent(StoreActivity.this,
						PersonActivity.class);
				startActivity(PersonIntent);
				StoreActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				finish();
				StoreActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linearLayout_store_slidingmenu_car_goods:

			// The fallback list from onFailure has null ids, so with it this block is skipped and
			// the row just closes the menu and restyles itself.
			if (classList.get(0).id != null) {
				// 点击侧滑栏汽车周边
				CarGoodsFragment carGoodsFragment = CarGoodsFragment
						.newInstance(classList.get(0));
				// Uses plain commit, unlike initView, because this runs from a user click while
				// the activity is in the foreground.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.relativeLayout_store_fragment_container,
								carGoodsFragment).commit();
				tv_store_title_name.setText(classList.get(0).name);

				if (CarGoodsFragment.viewPager_store_car_goods != null) {
					CarGoodsFragment.viewPager_store_car_goods
							.setScanScroll(true);
				}
			}

			// 将SlidingMenu关闭
			if (slidingMenu.isMenuShowing()) {
				// toggle closes the menu here because it is known to be showing. Touches on the
				// content come back, and paging is turned back on above only for the chosen
				// category's pager.
				slidingMenu.toggle();
				relativeLayout_container.setTouchable(true);
			}

			// 跟着改变标题
			tv_store_title_name.setText("汽车周边");
			// 设置高亮显示
			tv_store_slidingmenu_car_goods
					.setTextColor(getResources().getColor(R.color.light_gray));
			// The selected row gets the pressed icon and background, and the other two rows are
			// reset to normal icons and a transparent background. The two cases below repeat this
			// pattern with the roles swapped.
			iv_store_slidingmenu_car_goods_pic
					.setImageResource(R.drawable.store_slidingmenu_car_goods_press_2x);
			linearLayout_store_slidingmenu_car_goods
					.setBackgroundResource(R.drawable.store_slidingmenu_item_press_2x);
			// 其他组设置高亮消失
			tv_store_slidingmenu_overseas_purchasing.setTextColor(getResources()
					.getColor(R.color.dark_gray));
			iv_store_slidingmenu_overseas_purchasing_pic
					.setImageResource(R.drawable.store_slidingmenu_overseas_purchasing_normal_2x);
			linearLayout_store_slidingmenu_overseas_purchasing
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));
			tv_store_slidingmenu_flea_market.setTextColor(getResources()
					.getColor(R.color.dark_gray));
			iv_store_slidingmenu_flea_market_pic
					.setImageResource(R.drawable.store_slidingmenu_flea_market_normal_2x);
			linearLayout_store_slidingmenu_flea_market
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));

			break;
		case R.id.linearLayout_store_slidingmenu_overseas_purchasing:

			if (classList.get(1).id != null) {
				// 点击侧滑栏海外代购
				OverseasPurchasingFragment overseasPurchasingFragment = OverseasPurchasingFragment
						.newInstance(classList.get(1));
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.relativeLayout_store_fragment_container,
								overseasPurchasingFragment).commit();
				tv_store_title_name.setText(classList.get(1).name);

				Log.i("DFTYAFDYAF", "2");
				if (OverseasPurchasingFragment.viewPager_store_overseas_purchasing != null) {
					Log.i("DFTYAFDYAF", "4");
					OverseasPurchasingFragment.viewPager_store_overseas_purchasing
							.setScanScroll(true);
				}
			}

			// 将SlidingMenu关闭
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				relativeLayout_container.setTouchable(true);
			}

			// 跟着改变标题
			tv_store_title_name.setText("海外代购");

			// 其他组设置高亮消失
			tv_store_slidingmenu_car_goods.setTextColor(getResources().getColor(
					R.color.dark_gray));
			iv_store_slidingmenu_car_goods_pic
					.setImageResource(R.drawable.store_slidingmenu_car_goods_normal_2x);
			linearLayout_store_slidingmenu_car_goods
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));

			// 设置高亮显示
			tv_store_slidingmenu_overseas_purchasing
					.setTextColor(getResources()
							.getColor(R.color.light_gray));
			iv_store_slidingmenu_overseas_purchasing_pic
					.setImageResource(R.drawable.store_slidingmenu_overseas_purchasing_press_2x);
			linearLayout_store_slidingmenu_overseas_purchasing
					.setBackgroundResource(R.drawable.store_slidingmenu_item_press_2x);

			// 其他组设置高亮消失
			tv_store_slidingmenu_flea_market.setTextColor(getResources()
					.getColor(R.color.dark_gray));
			iv_store_slidingmenu_flea_market_pic
					.setImageResource(R.drawable.store_slidingmenu_flea_market_normal_2x);
			linearLayout_store_slidingmenu_flea_market
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));

			break;
		case R.id.linearLayout_store_slidingmenu_flea_market:

			if (classList.get(2).id != null) {
				// 点击侧滑栏跳蚤市场
				FleaMarketFragment fleaMarketFragment = FleaMarketFragment
						.newInstance(classList.get(2));
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.relativeLayout_store_fragment_container,
								fleaMarketFragment).commit();
				tv_store_title_name.setText(classList.get(2).name);

				if (FleaMarketFragment.viewPager_store_flea_market != null) {
					FleaMarketFragment.viewPager_store_flea_market
							.setScanScroll(true);
				}
			}

			// 将SlidingMenu关闭
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				relativeLayout_container.setTouchable(true);
			}

			// 跟着改变标题
			tv_store_title_name.setText("跳蚤市场");

			// 其他组设置高亮消失
			tv_store_slidingmenu_car_goods.setTextColor(getResources().getColor(
					R.color.dark_gray));
			iv_store_slidingmenu_car_goods_pic
					.setImageResource(R.drawable.store_slidingmenu_car_goods_normal_2x);
			linearLayout_store_slidingmenu_car_goods
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));

			// 其他组设置高亮消失
			tv_store_slidingmenu_overseas_purchasing.setTextColor(getResources()
					.getColor(R.color.dark_gray));
			iv_store_slidingmenu_overseas_purchasing_pic
					.setImageResource(R.drawable.store_slidingmenu_overseas_purchasing_normal_2x);
			linearLayout_store_slidingmenu_overseas_purchasing
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));

			// 设置高亮显示
			tv_store_slidingmenu_flea_market
					.setTextColor(getResources()
							.getColor(R.color.light_gray));
			iv_store_slidingmenu_flea_market_pic
					.setImageResource(R.drawable.store_slidingmenu_flea_market_press_2x);
			linearLayout_store_slidingmenu_flea_market
					.setBackgroundResource(R.drawable.store_slidingmenu_item_press_2x);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a loading dialog that may still be open from initData before the screen is
		// popped from the manager stack.
		showRoundProcessDialogCancel();
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();
	}

	/**
	 * Static, so the pending-exit flag is shared by every instance of this activity within the
	 * process.
	 */
	private static boolean isExit = false;
	/**
	 * Any message delivered to this handler clears isExit; onKeyDown posts one five seconds after
	 * the first back press.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	/** Closes the menu and gives paging and touch back to the store's pagers and content. */
	private void closeMenu() {
		if (CarGoodsFragment.viewPager_store_car_goods != null) {
			CarGoodsFragment.viewPager_store_car_goods
					.setScanScroll(true);
		}
		if (OverseasPurchasingFragment.viewPager_store_overseas_purchasing != null) {
			OverseasPurchasingFragment.viewPager_store_overseas_purchasing
					.setScanScroll(true);
		}
		if (FleaMarketFragment.viewPager_store_flea_market != null) {
			FleaMarketFragment.viewPager_store_flea_market
					.setScanScroll(true);
		}
		// Both callers check isMenuShowing first, so this toggle always closes the menu.
		slidingMenu.toggle();
		relativeLayout_container.setTouchable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu. Otherwise it pops a fragment back-stack entry if there
		// is one, and only with an empty stack does it start the two-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				closeMenu();
			} else {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					if (!isExit) {
						isExit = true;
						Toast.makeText(this,
								getResources().getString(R.string.exit),
								Toast.LENGTH_SHORT).show();
						// 5 * 1000 ms: a second back press within five seconds finishes the
						// activity and ends the process with System.exit(0). After that delay the
						// handler clears isExit, and the next press starts over.
						mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
					} else {
						finish();
						System.exit(0);
					}
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
			// Back is reported as not handled, and super.onKeyDown is not called for it, so the
			// default back handling is skipped here.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public Dialog getmDialog() {
		return mDialog;
	}


}
