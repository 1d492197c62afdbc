package com.melvebex.ccardpurse.store;

import static com.melvebex.ccardpurse.Views.text;
import static android.os.Looper.getMainLooper;
import static com.melvebex.ccardpurse.store.StoreTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.activity.NearbyActivity;
import com.melvebex.ccardpurse.adapter.MerchantListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.FragmentFactory;
import com.melvebex.ccardpurse.domain.Merchant;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.service.LocationService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import server.Backend;

/** Nearby merchants: the location from the location service, the four kinds nearest first, paging and a merchant's detail. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private Backend b;
	private NearbyActivity a;
	private ActivityController<NearbyActivity> shown;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		MyApplication.UserId = "1";
		// A new process: no list fragments cached yet.
		Field cache = FragmentFactory.class.getDeclaredField("mFragmentMap");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Reset so that coordinates from an earlier test cannot take the place of the ones the
		// location service reports.
		URLS.lat = URLS.lng = -1;
		NearbyActivity.lat = NearbyActivity.lng = 0;
		// A finger on the screen: touch mode, as on a phone.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		openNearbyAt(39.63, 118.18);
	}

	/** With the phone at lat/lng, opens the nearby screen and lets the location service report. */
	private void openNearbyAt(double lat, double lng) throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is set before the service is built below, so it is there when the service
		// starts.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shown = Robolectric.buildActivity(NearbyActivity.class).setup();
		a = shown.get();
		// No flags, start id 1. The screen is already shown when the location arrives.
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		TestBackend.idleUntil(() -> list(0) != null && list(0).getAdapter() != null);
	}

	/** The list of tab {@code tab} (0 car, 1 food, 2 hotel, 3 KTV), once the pager shows it. */
	private ListView list(int tab) {
		// The pager adapter tags each fragment "android:switcher:<pager id>:<position>", which
		// lets a tab be found without holding the adapter.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_nearby + ":" + tab);
		// Returns null until the pager has created this tab's fragment and its view.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listView_all);
	}

	/** The rows' texts of a pull-to-refresh list, without its header and footer. */
	static String rows(ListView list, int textId) {
		// The header and footer make the list wrap its adapter, and the wrapped adapter holds only
		// merchant rows.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText()).append(';');
		return sb.toString();
	}

	/** The rows the list knows it shows (its count less the header and footer). */
	private int count(int tab) {
		// One header and one footer: 12 merchant rows give getCount() 14.
		return list(tab).getCount() - 2;
	}

	@Test
	public void theLocationArrivesAndEachKindListsItsMerchantsNearestFirst() throws Exception {
		assertEquals(39.63, NearbyActivity.lat, 1e-9);
		assertEquals(118.18, MyApplication.mLocation.getLongitude(), 1e-9);
		// The location is also stored in preferences as a string.
		assertEquals("39.63", a.getSharedPreferences().getString("lat", null));
		assertEquals("顺达汽修;车之家快修;美车堂洗车;途虎养车工场店;驰骋轮胎;安捷汽车电器;金牌钣金喷漆;车友汽车用品;恒通汽车美容;鑫源汽配;",
				rows(list(0), R.id.tv_nearby_list_item_name));
		assertEquals("379m", rows(list(0), R.id.tv_nearby_list_item_diatance).split(";")[0]);
		String[] tabs = { "唐山饭庄;蜀香川菜馆;老街烧烤;", "凤凰大酒店;如家快捷酒店;", "金曲KTV;星光量贩KTV;" };
		int[] buttons = { R.id.button_nearby_category_food, R.id.button_nearby_category_hotel, R.id.button_nearby_category_ktv };
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i]).performClick();
			final int tab = i + 1;
			TestBackend.idleUntil(() -> list(tab) != null && list(tab).getAdapter() != null);
			assertEquals(tab, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager_nearby)).getCurrentItem());
			assertEquals(tabs[i], rows(list(tab), R.id.tv_nearby_list_item_name));
		}

		// The merchant list adapter: a merchant with no branch and a short rating picture URL, bound over a recycled row.
		Merchant branch = new Merchant(), plain = new Merchant();
		branch.name = "顺达汽修";
		branch.branch_name = "";
		plain.name = "唐山饭庄";
		plain.rating_img_url = "http://x/4star.png";
		MerchantListAdapter adapter = new MerchantListAdapter(Arrays.asList(branch, plain), a);
		// Row 0 is bound first and its view reused for row 1, so the second merchant's fields must
		// overwrite everything the first binding set.
		View row = adapter.getView(1, adapter.getView(0, null, list(0)), list(0));
		assertEquals("唐山饭庄", ((TextView) row.findViewById(R.id.tv_nearby_list_item_name)).getText().toString());
		// A rating picture named "4star" gives a rating of 4.
		assertEquals(4, ((RatingBar) row.findViewById(R.id.ratingBar_nearby_level)).getRating(), 0);
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilTheLastAndPullRefreshReloads() throws Exception {
		ListView cars = list(0);
		// The footer is the last item, and this same view is checked again after the last page and
		// after the refresh.
		View footer = cars.getAdapter().getView(cars.getAdapter().getCount() - 1, null, cars);
		final boolean[] told = new boolean[1];
		cars.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		footer.performClick();
		// Advancing the looper by a second runs the delayed work that starts the load.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Twelve rows are ten from the first page plus two from the second.
		TestBackend.idleUntil(() -> count(0) == 12);
		// The adapter the list shows is the one told that its rows grew.
		assertTrue(told[0]);
		// With a limit of 11, element 10 holds the 11th and 12th names together with their
		// separators.
		assertEquals("路路通洗车;老王补胎;", rows(cars, R.id.tv_nearby_list_item_name).split(";", 11)[10]);
		// A merchant without a phone number cannot be called.
		View noPhone = open(12);
		assertEquals("暂无联系方式", text(noPhone, R.id.tv_merchant_detail_tel));
		noPhone.findViewById(R.id.linearLayout_merchant_contact_number).performClick();
		assertEquals("暂无联系方式", toast());
		// No call is started for a merchant without a number.
		assertNull(shadowOf(a).getNextStartedActivity());
		noPhone.findViewById(R.id.ib_merchant_detail_back).performClick();

		// Past the last page the footer is gone, and asking for more says there is no more.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// Calling onLoadMore directly checks the no-more message even though the footer is hidden.
		FragmentFactory.createFragment(0).onLoadMore();
		assertEquals("\u5a0c\u2103\u6e41\u93c7\u6751\ue63f\u9428\u52ec\u669f\u93b9\ufffd", toast());

		// Pulling the list down reloads the first page.
		View page = (View) cars.getParent();
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A 290-pixel drag downward from near the top is the pull that triggers a refresh.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Back to the first page's 10 rows: a refresh replaces the list rather than appending to
		// it.
		TestBackend.idleUntil(() -> count(0) == 10);
		assertEquals("顺达汽修", rows(cars, R.id.tv_nearby_list_item_name).split(";")[0]);
		// ...and its footer loads the next page again.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		footer.performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestBackend.idleUntil(() -> count(0) == 12);

		// 商城, then 附近 again with the phone beside 顺达汽修: the first page, nearest to the new spot.
		Thread.sleep(510);
		a.findViewById(R.id.button_nearby_store).performClick();
		// The old screen is destroyed before reopening, as when leaving and coming back.
		shown.pause().stop().destroy();
		// The new spot is 0.0027 degrees north and east of the first, roughly 300 m and 230 m.
		// That puts the phone at 顺达汽修, whose distance falls from 379m to 0m.
		openNearbyAt(39.6327, 118.1827);
		assertTrue(rows(list(0), R.id.tv_nearby_list_item_name).startsWith("顺达汽修;车之家快修;"));
		assertEquals("0m", rows(list(0), R.id.tv_nearby_list_item_diatance).split(";")[0]);
	}

	/** Opens the merchant in row {@code row} (1 = the first) of the car list and waits for its detail. */
	private View open(int row) throws Exception {
		ListView cars = list(0);
		Thread.sleep(510);
		// The position counts the header, so row 1 is the first merchant.
		cars.performItemClick(null, row, row);
		TestBackend.idleUntil(() -> a.findViewById(R.id.tv_merchant_detail_name) != null
				&& ((TextView) a.findViewById(R.id.tv_merchant_detail_name)).getText().length() > 0);
		// Returns the window's root, so later lookups search the whole detail and not one list
		// row.
		return a.findViewById(R.id.tv_merchant_detail_name).getRootView();
	}

	@Test
	public void aMerchantsDetailWithServicesLikesAServiceAndACall() throws Exception {
		View detail = open(1);
		assertEquals("顺达汽修", text(detail, R.id.tv_merchant_detail_name));
		assertEquals("379m", text(detail, R.id.tv_4s_shop_detail_julishu));
		assertEquals("0315-5200137", text(detail, R.id.tv_merchant_detail_tel));
		ListView services = (ListView) detail.findViewById(R.id.listView_merchant_detail);
		assertEquals("四轮定位;空调清洗;", StoreTest.rows(services, R.id.tv_shop_service_list_item_name));

		detail.findViewById(R.id.tv_4s_shop_detail_ding).performClick();
		// The like count changes only once the reply arrives.
		TestBackend.idleUntil(() -> "12".equals(text(detail, R.id.tv_4s_shop_detail_ding)));
		assertEquals("点赞成功", toast());
		detail.findViewById(R.id.tv_4s_shop_detail_cai).performClick();
		// After a like, a dislike on the same day is refused and its count stays at 1.
		assertEquals("您今天已经赞过了", toast());
		assertEquals("1", text(detail, R.id.tv_4s_shop_detail_cai));

		detail.findViewById(R.id.linearLayout_merchant_contact_number).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0315-5200137", call.getDataString());

		services.performItemClick(null, 0, 0);
		TestBackend.idleUntil(() -> a.findViewById(R.id.tv_4s_shop_detail_service_decrition) != null);
		assertEquals("电脑四轮定位，调整前束与外倾角。", text(a.getWindow().getDecorView(), R.id.tv_4s_shop_detail_service_decrition));
		assertEquals("请提前一天预约。", text(a.getWindow().getDecorView(), R.id.tv_zhuyishixiang));
		a.findViewById(R.id.ib_4s_shop_detail_service_back).performClick();
		TestBackend.idleUntil(() -> a.findViewById(R.id.tv_4s_shop_detail_service_decrition) == null);
		a.findViewById(R.id.ib_merchant_detail_back).performClick();
		TestBackend.idleUntil(() -> a.findViewById(R.id.tv_merchant_detail_name) == null);

		// The like is kept for 顺达汽修, which takes no second vote today; another merchant still takes a dislike.
		View again = open(1);
		// The like is still shown after the detail is closed and reopened.
		assertEquals("12", text(again, R.id.tv_4s_shop_detail_ding));
		again.findViewById(R.id.tv_4s_shop_detail_ding).performClick();
		// A second like gets a different refusal message from the dislike refused earlier.
		TestBackend.idleUntil(() -> "您今天已经评价过了".equals(toast()));
		assertEquals("12", text(again, R.id.tv_4s_shop_detail_ding));
		again.findViewById(R.id.ib_merchant_detail_back).performClick();
		TestBackend.idleUntil(() -> a.findViewById(R.id.tv_merchant_detail_name) == null);
		View other = open(2);
		other.findViewById(R.id.tv_4s_shop_detail_cai).performClick();
		TestBackend.idleUntil(() -> "3".equals(text(other, R.id.tv_4s_shop_detail_cai)));
		// The server keeps the count as a string.
		assertEquals("3", b.store.find("merchants", "2").getString("cai"));
	}
}
