/*
 * Drives StoreActivity and ServiceDetailActivity under Robolectric against a backend started
 * before each test, and checks what the store screens show and what they send. Each test builds an
 * activity and waits with TestBackend.idleUntil for the asynchronous loads. It then reads views,
 * toasts, started intents and the records in b.store. The static MyApplication.fh client is
 * swapped mid-test for clients that fail or capture requests, and tearDown puts a plain FinalHttp
 * back. The package-visible statics rows, buy, awaitStarted and toast can be reused by other tests
 * in the package.
 */
package com.melvebex.ccardpurse.store;

import static com.melvebex.ccardpurse.Views.text;
import static com.melvebex.ccardpurse.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.activity.StoreActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BasePager;
import com.melvebex.ccardpurse.domain.Address;
import com.melvebex.ccardpurse.domain.OrderInfo2;
import com.melvebex.ccardpurse.fragment.activity.CarGoodsFragment;
import com.melvebex.ccardpurse.fragment.activity.FleaMarketFragment;
import com.melvebex.ccardpurse.fragment.activity.OverseasPurchasingFragment;
import com.melvebex.ccardpurse.fragment.activity.PurchaseDetailFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.ServiceDetailActivity;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The store: categories, sections and their goods, a good's detail with comments, and buying it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Backend for the current test; assertions read b.store to compare with what the screens
	 * posted.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		// A backend is started before every test, before any activity is built, so the first
		// requests have something to answer them.
		b = TestBackend.start();
		// The screens read the signed-in user from these static fields, so they must be set before
		// an activity is created.
		MyApplication.UserId = "1";
		MyApplication.UserName = "zhangsan";
	}

	@After
	public void tearDown() {
		// Tests assign MyApplication.fh themselves, and a test that fails midway never restores
		// it; resetting here keeps a failing or capturing client from reaching the next test.
		MyApplication.fh = new FinalHttp();
	}

	/** An HTTP client to which {@code endpoint} fails, as when offline: the stand-in knows no such path. */
	private static FinalHttp offline(String endpoint) {
		// Only URLs containing endpoint are rewritten, so every other request still reaches the
		// backend; with offline("buildorder") a ".../buildorder..." URL becomes ".../offline...".
		return new FinalHttp() {
			@Override
			public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
				// String.replace swaps every occurrence; a URL without endpoint passes through
				// unchanged.
				super.post(url.replace(endpoint, "offline"), params, callBack);
			}
		};
	}

	/** The goods names a pager shows, row by row. */
	static String rows(ListView list, int textId) {
		// Each row's text is followed by ';', so two rows give "a;b;" and an empty list gives "".
		// Assertions compare the whole string, so row order counts.
		StringBuilder sb = new StringBuilder();
		// Passing a null convertView inflates a fresh row for each position, so this works whether
		// or not the list has laid out its children.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText()).append(';');
		return sb.toString();
	}

	/**
	 * Finds whichever fragment fills the store container and reads its public "pagers" field by
	 * reflection, so any section fragment with that field works. It then waits until every pager
	 * reports isLoadSuccess, so callers can read the lists straight away.
	 */
	private static List<BasePager> pagers(StoreActivity a) throws Exception {
		Object f = a.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_store_fragment_container);
		// getField sees only public fields, and the cast to List<BasePager> is unchecked.
		final List<BasePager> pagers = (List<BasePager>) f.getClass().getField("pagers").get(f);
		TestBackend.idleUntil(() -> {
			for (BasePager p : pagers)
				if (!p.isLoadSuccess)
					return false;
			return true;
		});
		return pagers;
	}

	/**
	 * The first pager's root view is its ListView of goods, read by the goods-name text id.
	 */
	private static String firstPage(StoreActivity a) throws Exception {
		return rows((ListView) pagers(a).get(0).getRootView(), R.id.tv_store_list_item_name);
	}

	@Test
	public void categoriesLoadMenuSwitchesSectionsAndStoreTabReloads() throws Exception {
		// setup() runs the activity through create, start, resume and visible, so it requests the
		// categories at once.
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
		// The wait needs both CarGoodsFragment's static view pager and that fragment in the
		// container; otherwise pagers() could read a different fragment.
		TestBackend.idleUntil(() -> CarGoodsFragment.viewPager_store_car_goods != null
				&& a.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_store_fragment_container) instanceof CarGoodsFragment);
		View root = a.getWindow().getDecorView();
		assertEquals("汽车美容", ((TextView) root.findViewById(R.id.button_store_car_goods_car_beauty)).getText());
		// The first page is the car-beauty sub-category (son 1), the second the fittings (son 0).
		assertEquals("精洗打蜡套餐;", firstPage(a));
		assertEquals("全包围汽车脚垫;米其林轮胎 205/55R16;",
				rows((ListView) pagers(a).get(1).getRootView(), R.id.tv_store_list_item_name));
		assertEquals("海外代购", text(root, R.id.tv_store_slidingmenu_overseas_purchasing));

		tap(root.findViewById(R.id.ib_store_setting));
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// Choosing a section both swaps the fragment and, as asserted below, closes the menu.
		root.findViewById(R.id.linearLayout_store_slidingmenu_overseas_purchasing).performClick();
		// Fragment swaps are asynchronous, so the test waits for the new fragment class before
		// reading its pagers.
		TestBackend.idleUntil(() -> a.getSupportFragmentManager()
				.findFragmentById(R.id.relativeLayout_store_fragment_container) instanceof OverseasPurchasingFragment);
		assertEquals("海外代购", text(root, R.id.tv_store_title_name));
		assertEquals(false, a.getSlidingMenu().isMenuShowing());
		assertEquals("羊毛大衣;", firstPage(a));

		tap(root.findViewById(R.id.ib_store_setting));
		root.findViewById(R.id.linearLayout_store_slidingmenu_flea_market).performClick();
		TestBackend.idleUntil(() -> a.getSupportFragmentManager()
				.findFragmentById(R.id.relativeLayout_store_fragment_container) instanceof FleaMarketFragment);
		assertEquals("跳蚤市场", text(root, R.id.tv_store_title_name));
		assertEquals("尾号8888手机靓号;", firstPage(a));

		// The store tab reloads the categories and shows the car goods again, with the one sliding menu.
		tap(root.findViewById(R.id.button_store_store));
		// The store tab reloads the categories, so the wait is for CarGoodsFragment to return to
		// the container.
		TestBackend.idleUntil(() -> a.getSupportFragmentManager()
				.findFragmentById(R.id.relativeLayout_store_fragment_container) instanceof CarGoodsFragment);
		assertEquals("精洗打蜡套餐;", firstPage(a));
		assertEquals("汽车周边", text(root, R.id.tv_store_title_name));
		// Exactly one child under android.R.id.content, and that child is the sliding menu, shows
		// the reload did not attach a second menu.
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertEquals(a.getSlidingMenu(), content.getChildAt(0));
		tap(root.findViewById(R.id.ib_store_setting));
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// Back closes the menu and gives the content its touches again.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.getSlidingMenu().isMenuShowing());
		// A down event at (1,1) must not be intercepted by the container once the menu is closed.
		assertFalse(((ViewGroup) a.findViewById(R.id.relativeLayout_store_fragment_container))
				.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}

	@Test
	public void goodsDetailShowsCommentsTakesACommentAndBuys() throws Exception {
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
		TestBackend.idleUntil(() -> a.getSupportFragmentManager()
				.findFragmentById(R.id.relativeLayout_store_fragment_container) instanceof CarGoodsFragment);
		// Pager 1 holds the fittings, whose first row is the floor-mat good with id "1".
		ListView fittings = (ListView) pagers(a).get(1).getRootView();
		// performItemClick with position 0 and id 0 fires the list's item-click listener as a tap
		// would.
		fittings.performItemClick(fittings.getAdapter().getView(0, null, fittings), 0, 0);
		View root = a.getWindow().getDecorView();
		// The detail view may not exist yet, so it is null-checked before its text is read.
		TestBackend.idleUntil(() -> root.findViewById(R.id.tv_service_detail_name) != null
				&& text(root, R.id.tv_service_detail_name).length() > 0);
		assertEquals("全包围汽车脚垫", text(root, R.id.tv_service_detail_name));
		assertEquals("汽车配件", text(root, R.id.tv_service_detail_type));
		assertEquals("￥128.00", text(root, R.id.tv_service_detail_price));
		assertEquals("车品汇", text(root, R.id.tv_service_detail_fuwushang));
		ListView comments = (ListView) root.findViewById(R.id.listView_service_detail_pinglun);
		// The loaded comment count lets the wait below detect exactly one new comment.
		int before = comments.getAdapter().getCount();
		assertTrue(rows(comments, R.id.tv_self_travel_detail_pinglun_content).contains("做工不错，尺寸刚好。"));

		// An empty comment is refused with a toast and nothing is sent.
		tap(root.findViewById(R.id.button_pinglun_tijiao));
		assertEquals("请填写评论", toast());
		((TextView) root.findViewById(R.id.et_pinglun_content)).setText("脚垫很合适");
		tap(root.findViewById(R.id.button_pinglun_tijiao));
		TestBackend.idleUntil(() -> comments.getAdapter().getCount() == before + 1);
		// Comment rows begin with a tab, so the new row ends with "\t脚垫很合适;".
		assertTrue(rows(comments, R.id.tv_self_travel_detail_pinglun_content).endsWith("\t脚垫很合适;"));
		// The new comment is the last record of "goodspl"; its goodsid "1" is the good opened from
		// the fittings list.
		JSONObject stored = (JSONObject) b.store.list("goodspl").get(b.store.list("goodspl").size() - 1);
		assertEquals("脚垫很合适", stored.getString("content"));
		assertEquals("1", stored.getString("goodsid"));

		// An order that fails leaves Buy working.
		MyApplication.fh = offline("buildorder");
		// With buildorder failing, Buy shows net_exception. Restoring the client and tapping again
		// then proves the button still works after a failure.
		tap(root.findViewById(R.id.button_service_details_buy));
		TestBackend.idleUntil(() -> a.getString(R.string.net_exception).equals(toast()));
		MyApplication.fh = new FinalHttp();
		tap(root.findViewById(R.id.button_service_details_buy));
		Intent buy = awaitStarted(a);
		assertEquals(PurchaseDetailFragmentActivity.class.getName(), buy.getComponent().getClassName());
		// The purchase intent carries an OrderInfo2 under "orderInfo" and an Address under
		// "address"; both are built from the backend's answer.
		OrderInfo2 order = (OrderInfo2) buy.getSerializableExtra("orderInfo");
		assertEquals("全包围汽车脚垫", order.getName());
		assertEquals("待付款", order.getStatus());
		assertEquals("张三", ((Address) buy.getSerializableExtra("address")).getUname());

		// An order still pending when the user leaves the good, and failing then, is told.
		final AjaxCallBack<?>[] pending = { null };
		// This client never answers and only keeps the callback, so the order stays pending. A
		// one-element array lets the inner class store it.
		MyApplication.fh = new FinalHttp() {
			@Override
			public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
				pending[0] = callBack;
			}
		};
		// The fragment is kept before leaving so that its detachment can be checked afterwards.
		Fragment detail = a.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_store_fragment_container);
		tap(root.findViewById(R.id.button_service_details_buy));
		root.findViewById(R.id.ib_service_detail_back).performClick();
		// getActivity() returning null means the detail fragment has been detached by back.
		TestBackend.idleUntil(() -> detail.getActivity() == null);
		// Clearing earlier toasts means the assertion sees only the toast raised by the late
		// failure.
		ShadowToast.reset();
		// The failure is delivered by hand after the fragment has left; the app must still show
		// net_exception.
		pending[0].onFailure(new IOException("offline"), -1, "offline");
		assertEquals(a.getString(R.string.net_exception), toast());
	}

	@Test
	public void aCommentShowsWhenTheGoodsDetailsHadNotLoaded() throws Exception {
		// The goods-info request fails, so the detail never fills in.
		MyApplication.fh = offline("goodsinfo");
		Intent intent = new Intent().setClassName("com.melvebex.ccardpurse", ServiceDetailActivity.class.getName());
		// The class name is set on the intent so Robolectric resolves the activity, and "goodsid"
		// names good 1.
		ServiceDetailActivity a = Robolectric.buildActivity(ServiceDetailActivity.class, intent.putExtra("goodsid", "1")).setup().get();
		// Waiting for the failure toast ends the load attempt before the working client is
		// restored.
		TestBackend.idleUntil(() -> a.getString(R.string.net_exception).equals(toast()));
		MyApplication.fh = new FinalHttp();
		((TextView) a.findViewById(R.id.et_pinglun_content)).setText("脚垫很合适");
		tap(a.findViewById(R.id.button_pinglun_tijiao));
		// The input clears once the comment is accepted.
		TestBackend.idleUntil(() -> text(a, R.id.et_pinglun_content).isEmpty());
		ListView comments = (ListView) a.findViewById(R.id.listView_service_detail_pinglun);
		assertTrue(rows(comments, R.id.tv_self_travel_detail_pinglun_content).endsWith("\t脚垫很合适;"));
	}

	@Test
	public void serviceDetailActivityShowsAndSellsAGood() throws Exception {
		Intent intent = buy(b, "3");
		assertEquals(PurchaseDetailFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("精洗打蜡套餐", ((OrderInfo2) intent.getSerializableExtra("orderInfo")).getName());
		// getTotal is the plain amount "88.00", with no "￥" prefix.
		assertEquals("88.00", ((OrderInfo2) intent.getSerializableExtra("orderInfo")).getTotal());
	}

	/** Opens ServiceDetailActivity on a good as its intent describes, checks it shows, taps Buy; returns the purchase intent. */
	static Intent buy(Backend b, String goodsid) throws Exception {
		Intent intent = new Intent().putExtra("goodsid", goodsid);
		ServiceDetailActivity a = Robolectric.buildActivity(ServiceDetailActivity.class,
				intent.setClassName("com.melvebex.ccardpurse", ServiceDetailActivity.class.getName())).setup().get();
		TestBackend.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_service_detail_name)).getText().length() > 0);
		// The shown name and price must match good goodsid in the backend, with "￥" before the
		// price, e.g. "￥128.00" for good 1.
		JSONObject good = b.store.find("goods", goodsid);
		assertEquals(good.getString("name"), ((TextView) a.findViewById(R.id.tv_service_detail_name)).getText().toString());
		assertEquals("￥" + good.getString("price"), ((TextView) a.findViewById(R.id.tv_service_detail_price)).getText().toString());
		tap(a.findViewById(R.id.button_service_details_buy));
		return awaitStarted(a);
	}

	static Intent awaitStarted(android.app.Activity a) throws Exception {
		// A one-element array lets the lambda keep the intent. getNextStartedActivity consumes
		// each intent, so the first non-null one must be kept, not fetched again.
		final Intent[] started = new Intent[1];
		TestBackend.idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	static String toast() {
		// Text of the latest toast, or null when none has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}
}
