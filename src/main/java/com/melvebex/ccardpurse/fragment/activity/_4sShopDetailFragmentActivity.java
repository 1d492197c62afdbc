/*
 * Shows one dealer's detail screen. On creation it reads the shop id, distance and name from the
 * launching intent, finds the views and wires their listeners, then posts the id and user id to
 * the detail endpoint. From the parsed reply it fills the cover image, vote counts, phone,
 * address, description and a service list. The parsed reply and the phone number are kept in
 * fields that the click handlers read later, so calling the shop and opening a service item both
 * depend on that load having succeeded. The two vote labels share one flag, so the screen sends a
 * single up or down vote, and a successful reply bumps the matching count in place.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ListViewUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.adapter.ShopServiceAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.S_shopDetails;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 4s店详情
 * 
 */
public class _4sShopDetailFragmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_4s_shop_detail_back;
	private ListView listView_4s_shop_detail;
	private ImageView iv_4s_shop_detail_cover;
	private TextView tv_4s_shop_detail_name;
	private TextView tv_4s_shop_detail_ding;
	private TextView tv_4s_shop_detail_cai;
	private TextView tv_4s_shop_detail_julishu;
	private TextView tv_4s_shop_detail_phone_num;
	private TextView tv_4s_shop_detail_dizhi;
	private TextView tv_4s_shop_detail_miaoshu;
	private ScrollView scrollView_4s_shop_detail;
	
	/**
	 * Built in initView and reused for the cover load; the loading, empty-URI and failed states
	 * all show the same placeholder, and images are cached in memory and decoded as RGB_565.
	 */
	private DisplayImageOptions options;

	/**
	 * Null until initData's request succeeds; onItemClick reads it to turn a list position into a
	 * service id.
	 */
	private S_shopDetails shopDetails;
	private ShopServiceAdapter shopServiceAdapter;
	private TextView tv_tel;
	private LinearLayout linearLayout_designated_driver_contact_number;

	/**
	 * Distance and name come from the intent, not from the server reply, and are shown as given.
	 */
	private String juli;
	private String name;

	private Button bt_meeting;

	/**
	 * Shop id from the intent, sent as "id" in both the detail request and the vote request.
	 */
	private String s_shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_4s_shop_detail);
		// 添加Activity到堆栈
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Paired with popActivity in onDestroy, so the stack holds this screen only while it is
		// alive.
		screenManager.pushActivity(this); 
		
		this.s_shopId = getIntent().getStringExtra("s_shopId");
		juli = getIntent().getStringExtra("juli");
		name = getIntent().getStringExtra("name");
		
		// Order matters: views must be found before listeners are attached, and before the request
		// callback writes into them.
		initView();
		initViewListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// 结束Activity&从栈中移除该Activity
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();
	}
	
	
	private void initView() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder_a) // resource or drawable
		.showImageForEmptyUri(R.drawable.placeholder_a) // resource or drawable
		.showImageOnFail(R.drawable.placeholder_a) // resource or drawable
		.cacheInMemory(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(100))
				.build();

		listView_4s_shop_detail = (ListView) findViewById(R.id.listView_4s_shop_detail);
		iv_4s_shop_detail_cover = (ImageView) findViewById(R.id.iv_4s_shop_detail_cover);
		bt_meeting = (Button) findViewById(R.id.bt_meeting);
		tv_4s_shop_detail_name = (TextView) findViewById(R.id.tv_4s_shop_detail_name);
		tv_4s_shop_detail_ding = (TextView) findViewById(R.id.tv_4s_shop_detail_ding);
		tv_4s_shop_detail_cai = (TextView) findViewById(R.id.tv_4s_shop_detail_cai);
		tv_4s_shop_detail_julishu = (TextView) findViewById(R.id.tv_4s_shop_detail_julishu);
		tv_4s_shop_detail_phone_num = (TextView) findViewById(R.id.tv_4s_shop_detail_phone_num);
		tv_4s_shop_detail_dizhi = (TextView) findViewById(R.id.tv_4s_shop_detail_dizhi);
		tv_4s_shop_detail_miaoshu = (TextView) findViewById(R.id.tv_4s_shop_detail_miaoshu);
		scrollView_4s_shop_detail = (ScrollView) findViewById(R.id.scrollView_4s_shop_detail);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		linearLayout_designated_driver_contact_number = (LinearLayout) findViewById(R.id.linearLayout_designated_driver_contact_number);
		ib_4s_shop_detail_back = (ImageButton) findViewById(R.id.ib_4s_shop_detail_back);
	}
	
	private void initViewListener() {
		ib_4s_shop_detail_back.setOnClickListener(this);
		linearLayout_designated_driver_contact_number.setOnClickListener(this);
		listView_4s_shop_detail.setOnItemClickListener(this);
		tv_4s_shop_detail_ding.setOnClickListener(this);
		tv_4s_shop_detail_cai.setOnClickListener(this);
		bt_meeting.setOnClickListener(this);
	}
	
	/**
	 * Shared by both vote labels, so once either one sends a vote, both only show a toast. It is
	 * set as soon as the request is sent, not when it succeeds. It is not saved, so a new instance
	 * of the screen starts at false again.
	 */
	private boolean flag = false;
	
	private void initData() {
		// The progress dialog is dismissed in both callbacks; on failure the screen also goes
		// back.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("id", s_shopId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//Home/api/car_details", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(_4sShopDetailFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT)
				.show();
				showRoundProcessDialogCancel();
				back();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					showRoundProcessDialogCancel();
					Log.i("CWS", result);
					// Every field below reads the first element of info. An empty or missing list
					// throws, and the catch turns that into a network-error toast, leaving the
					// remaining views unfilled.
					shopDetails = JSONObject.parseObject(result, S_shopDetails.class);
					
					ImageLoader.getInstance().displayImage("http://203.0.113.10/"+shopDetails.getInfo().get(0).getPic(), iv_4s_shop_detail_cover, options);
					tv_4s_shop_detail_name.setText(name);
					tv_4s_shop_detail_ding.setText(shopDetails.getInfo().get(0).getZan());
					tv_4s_shop_detail_cai.setText(shopDetails.getInfo().get(0).getCai());
					tv_4s_shop_detail_julishu.setText(juli);
					tv_4s_shop_detail_phone_num.setText(shopDetails.getInfo().get(0).getTel());
					tv_4s_shop_detail_dizhi.setText(shopDetails.getInfo().get(0).getAdr());
					// The leading spaces indent the first line of the description.
					tv_4s_shop_detail_miaoshu.setText("        "+shopDetails.getInfo().get(0).getDescription());
					
					// Kept in a field for the call handler; when the number is blank, the label
					// shows fallback text instead.
					tel = shopDetails.getInfo().get(0).getTel();
					if (!TextUtils.isEmpty(tel)) {
						tv_tel.setText(tel);
					}else {
						tv_tel.setText("暂无联系方式");
					}
					
					shopServiceAdapter = new ShopServiceAdapter(shopDetails.getFuwu(), _4sShopDetailFragmentActivity.this);
					listView_4s_shop_detail.setAdapter(shopServiceAdapter);
					// The list sits inside a ScrollView, so its height is set from its rows once
					// the adapter is attached; the scroll then moves to y = 20, near the top.
					ListViewUtils.setListViewHeightBasedOnChildren(listView_4s_shop_detail);
					scrollView_4s_shop_detail.smoothScrollTo(0, 20);
					
					super.onSuccess(result);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_4s_shop_detail_back:
			back();
			break;
		case R.id.bt_meeting:
			Intent intent = new Intent(this, _4sShopDetailMeetingFragmentActivity.class);
			// The dealer's id is the one this screen was opened with, so the meeting form can open
			// before the detail has loaded, or when it could not be read.
			intent.putExtra("shopId", s_shopId);
			startActivity(intent);
			break;
		case R.id.linearLayout_designated_driver_contact_number:
			// ACTION_CALL places the call directly rather than opening the dialer, and the number
			// is whatever the detail load stored in tel.
			Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
			startActivity(phoneIntent);
			break;
		case R.id.tv_4s_shop_detail_ding:
			// The up label sends type 1 and the down label below sends type 0; both are gated by
			// the same flag.
			if (!flag) {
				sendFlag(1);
				flag = true;
			}else {
				Toast.makeText(this, "您今天已经赞过了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_4s_shop_detail_cai:
			if (!flag) {
				sendFlag(0);
				flag = true;
			}else {
				Toast.makeText(this, "您今天已经赞过了", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Posts a vote for this shop: type 1 sends flag "1" and type 0 sends "0". Any other type would
	 * send no flag at all, but only 0 and 1 are passed in.
	 */
	private void sendFlag(final int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("id", s_shopId);
		switch (type) {
		case 0:
			map.put("flag", "0");
			break;
		case 1:
			map.put("flag", "1");
			break;
		}
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//Home/api/is_good", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(_4sShopDetailFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT)
				.show();
				// A failed vote request closes the screen with finish rather than back().
				finish();
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onSuccess(String result) {
				Log.i("SVNB", "'"+result+"'");
				try {
					if (result != null) {
						JSONObject jsonObject = JSONObject.parseObject(result);
						String resul = jsonObject.getString("result");
						String message = jsonObject.getString("message");
						Toast.makeText(_4sShopDetailFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
						// Only a result of "1" changes a count, while the server message is
						// toasted either way. The count is re-read from the label and incremented,
						// so "12" becomes "13". A missing result or non-numeric label text throws,
						// and the catch below turns that into a toast.
						if (resul.equals("1")) {
							switch (type) {
							case 0:
								int now = Integer.parseInt(tv_4s_shop_detail_cai.getText().toString());
								Log.i("SVNB", String.valueOf(now+1));
								tv_4s_shop_detail_cai.setText(String.valueOf(now+1));
								break;
							case 1:
								now = Integer.parseInt(tv_4s_shop_detail_ding.getText().toString());
								Log.i("SVNB", String.valueOf(now+1));
								tv_4s_shop_detail_ding.setText(String.valueOf(now+1));
								break;
							}
						}
					}
					super.onSuccess(result);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Phone number from the last successful detail load; it stays null until then.
	 */
	private String tel;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, _4sShopDetailServiceFragmentActivity.class);
		// The position lines up with the getFuwu index because the adapter was built from that
		// same list.
		intent.putExtra("ServiceId", shopDetails.getFuwu().get(position).getId());
		startActivity(intent);
	}
}
