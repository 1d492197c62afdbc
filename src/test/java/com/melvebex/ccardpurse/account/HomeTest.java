/*
 * Checks the home screen and the designated-driver and take-away pages it opens against the shared
 * local backend. setUp writes a user straight into MyApplication's static fields instead of
 * logging in. Each test waits with TestBackend.idleUntil for data loaded over HTTP, compares it
 * with the backend's store, then clicks controls and checks the started activity through
 * AccountTest.next. Two spots change process-wide state, the SecurityManager and the static
 * FinalHttp, and restore the old value in a finally block.
 */
package com.melvebex.ccardpurse.account;

import static com.melvebex.ccardpurse.Views.text;
import static com.melvebex.ccardpurse.account.AccountTest.next;
import static com.melvebex.ccardpurse.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.Utils.HttpJSONClient;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Driver;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.fragment.activity.DesignatedDriverFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.TakeAwayMealsFragmentActivity;
import com.zbar.lib.CaptureActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import server.Backend;

/** The home screen and the designated-driver and take-away pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		// Gives the screens a user id and name without going through login.
		MyApplication.UserId = "1";
		MyApplication.UserName = "zhangsan";
	}

	/** Waits until the banner shows as many pictures as the stand-in holds for {@code classid}. */
	private void banners(Activity a, String classid) throws Exception {
		// Counts the store's banners with this classid; for example, three matching entries out of
		// five mean waiting for three pages.
		int n = 0;
		for (Object o : b.store.list("banners"))
			n += classid.equals(((JSONObject) o).getString("classid")) ? 1 : 0;
		final int count = n;
		// The pager is looked up inside the vp_main_show view.
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_main_show).findViewById(R.id.viewPager);
		TestBackend.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
	}

	@Test
	public void homeShowsBannerWeatherHotlinesTilesTabsTipAndExitsOnSecondBack() throws Exception {
		// Cleared so the wait below passes only after home's own fetch.
		URLS.jhdj = null;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		banners(a, "228");
		JSONObject hotlines = b.store.data().getJSONObject("hotlines");
		TestBackend.idleUntil(() -> hotlines.getString("daijiaphone").equals(URLS.jhdj));

		// the coupon tip shows on the first start only
		View tip = a.findViewById(R.id.mycouponhelpTip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		// A second instance keeps the tip hidden, so the dismissal is stored beyond the activity.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, second.findViewById(R.id.mycouponhelpTip).getVisibility());

		// the weather of the position that the location service broadcasts
		a.findViewById(R.id.relativeLayout_weather).performClick();
		// Without any location broadcast, tapping the weather only shows the error toast.
		assertEquals("定位服务异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Same action and extras that LocationService sends.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LocationServiceCast").putExtra("Address", "北京市东城区")
				.putExtra("Latitude", 39.915).putExtra("Longitude", 116.404).putExtra("City", "北京市"));
		// The expected weather is fetched straight from the backend with the same URL builder, so
		// the test hardcodes no weather text.
		JSONObject weather = JSONObject.parseObject(HttpJSONClient.post(URLS.getWeatherUrl(116.404, 39.915),
				new HashMap<String, String>())[0]).getJSONArray("results").getJSONObject(0);
		TestBackend.idleUntil(() -> text(a, R.id.tv_location).length() > 0);
		assertEquals(weather.getString("currentCity"), text(a, R.id.tv_location));
		assertEquals(weather.getJSONArray("weather_data").getJSONObject(0).getString("weather"), text(a, R.id.tv_weather));
		a.findViewById(R.id.relativeLayout_weather).performClick();
		// With a position known, the same tap opens the forecast with the broadcast latitude.
		assertEquals(39.915, next(a, Class.forName("com.melvebex.ccardpurse.fragment.activity.ForecastFragmentActivity"))
				.getDoubleExtra("lat", 0), 0.0001);

		// Parallel to screens: tile i must open screens[i] + "FragmentActivity", so both arrays
		// keep the same order.
		int[] tiles = { R.id.button_main_peccancy_inquiry, R.id.button_main_self_driving_travel,
				R.id.button_main_designated_driver, R.id.button_main_take_away_meals,
				R.id.button_main_road_side_assistance, R.id.button_main_4s_shop, R.id.button_main_car_rental,
				R.id.button_main_wedding_convoy, R.id.button_main_vehicle_mortgage,
				R.id.button_main_new_car_purchasing, R.id.button_main_second_hand_car_appray,
				R.id.button_main_car_insurance_calculation, R.id.button_main_stored_value_list,
				R.id.button_main_consumer_list };
		String[] screens = { "PeccancyInquiry", "SelfDrivingTravel", "DesignatedDriver", "TakeAwayMeals",
				"RoadSideAssistance", "_4sShop", "CarRental", "WeddingConvoy", "VehicleMortgage", "NewCarPurchasing",
				"SecondHandCarAppray", "CarInsuranceCalculation", "StoredValueList", "ConsumerList" };
		for (int i = 0; i < tiles.length; i++) {
			// Each tap sleeps 510 ms for the double-click guard, about seven seconds over fourteen
			// tiles.
			tap(a.findViewById(tiles[i]));
			Intent opened = next(a, Class.forName("com.melvebex.ccardpurse.fragment.activity." + screens[i] + "FragmentActivity"));
			// The self-driving tile passes type 0; the member-exchange link opens the same screen
			// with type 1.
			if (i == 1)
				assertEquals(0, opened.getIntExtra("type", -1));
		}
		a.findViewById(R.id.tv_member_exchange).performClick();
		assertEquals(1, next(a, Class.forName("com.melvebex.ccardpurse.fragment.activity.SelfDrivingTravelFragmentActivity"))
				.getIntExtra("type", -1));

		// Back: a tip, forgotten after five seconds; a second Back within them exits
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// After five seconds of looper time the first press is forgotten, so this press shows the
		// tip again instead of exiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ShadowToast.reset();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// The third press comes within five seconds of the second, so home asks to exit.
		assertTrue(exits(() -> a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(a.isFinishing());
		// Runs out the pending five-second reset left by the last press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// the bottom tabs open their screens and leave home
		String[] tabs = { "StoreActivity", "NearbyActivity", "PersonActivity" };
		int[] tabIds = { R.id.button_main_store, R.id.button_main_nearby, R.id.button_main_person };
		for (int i = 0; i < tabs.length; i++) {
			// A fresh home for each tab, since each tap finishes the previous one.
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			tap(home.findViewById(tabIds[i]));
			next(home, Class.forName("com.melvebex.ccardpurse.activity." + tabs[i]));
			assertTrue(home.isFinishing());
		}
	}

	/** Whether {@code r} asks the JVM to exit with status 0 (the request is refused so the test goes on). */
	@SuppressWarnings("removal")
	private static boolean exits(Runnable r) {
		// An array so the anonymous SecurityManager can set it.
		final boolean[] asked = { false };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Records a status-0 request, then throws so the JVM keeps running; the exception
				// unwinds out of r.run into the catch below.
				asked[0] |= status == 0;
				throw new SecurityException("exit");
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
			// the exit the screen asked for
		} finally {
			// Restores the previous manager whether or not the runnable threw.
			System.setSecurityManager(before);
		}
		return asked[0];
	}

	@Test
	public void aFailedWeatherRequestIsRepeatedAfterAPauseAndNotOnceHomeIsGone() throws Exception {
		// Counts weather requests made through the replacement client.
		final int[] asked = { 0 };
		FinalHttp http = MyApplication.fh;
		MyApplication.fh = new FinalHttp() { // the weather fails: the stand-in knows no such path
			@Override
			public void get(String url, AjaxCallBack<? extends Object> callBack) {
				asked[0] += url.contains("weather") ? 1 : 0;
				// Every request still reaches the backend, with only the weather path rewritten.
				super.get(url.replace("weather", "offline"), callBack);
			}
		};
		try {
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LocationServiceCast").putExtra("Address", "北京市东城区")
					.putExtra("Latitude", 39.915).putExtra("Longitude", 116.404).putExtra("City", "北京市"));
			// About one second of real time (25 × 40 ms) for the HTTP reply to arrive while the
			// looper is drained.
			for (int i = 0; i < 25; i++, Thread.sleep(40))
				shadowOf(Looper.getMainLooper()).idle();
			// Exactly one request after the broadcast; the failure has not yet been retried.
			assertEquals(1, asked[0]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// Five seconds of looper time bring one retry.
			assertEquals(2, asked[0]);
			// After destroy and ten more seconds, no further request is made.
			home.pause().stop().destroy();
			for (int i = 0; i < 25; i++, Thread.sleep(40))
				shadowOf(Looper.getMainLooper()).idle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(2, asked[0]);
		} finally {
			// Puts back the shared client that the other tests use.
			MyApplication.fh = http;
		}
	}

	@Test
	public void scanButtonOpensTheScanner() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(a.findViewById(R.id.ib_main_scan));
		next(a, CaptureActivity.class);
	}

	@Test
	public void designatedDriverShowsBannerDriversTariffAndDials() throws Exception {
		// Set beforehand so the page can show the hotline that the test checks.
		URLS.jhdj = b.store.data().getJSONObject("hotlines").getString("daijiaphone");
		DesignatedDriverFragmentActivity a = Robolectric.buildActivity(DesignatedDriverFragmentActivity.class).setup().get();
		banners(a, "229");
		ListView list = (ListView) a.findViewById(R.id.listView_designated_driver);
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		// One row per driver in the store; the adapter holds Driver objects.
		assertEquals(b.store.list("drivers").size(), list.getAdapter().getCount());
		assertEquals("李师傅", ((Driver) list.getAdapter().getItem(0)).getName());
		String tariff = b.store.data().getJSONObject("servicenotes").getString("zifeibiaozhun");
		TestBackend.idleUntil(() -> tariff.equals(text(a, R.id.tv)));
		// The tariff button shows the scroll view with the tariff text and hides the list.
		a.findViewById(R.id.button_tariff_standard).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(URLS.jhdj, text(a, R.id.tv_tel));
		a.findViewById(R.id.linearLayout_designated_driver_contact_number).performClick();
		// Dialling starts the CALL intent synchronously, so no wait is needed.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + URLS.jhdj, call.getDataString());
	}

	@Test
	public void takeAwayShowsBannerFeeAndNotesAndDials() throws Exception {
		JSONObject notes = b.store.data().getJSONObject("servicenotes");
		URLS.wmsc = b.store.data().getJSONObject("hotlines").getString("waimaiphone");
		TakeAwayMealsFragmentActivity a = Robolectric.buildActivity(TakeAwayMealsFragmentActivity.class).setup().get();
		banners(a, "230");
		// The fee note shows first; the right button switches to the explanation note.
		TestBackend.idleUntil(() -> notes.getString("songcanzifei").equals(text(a, R.id.tv_take_away_meals_content)));
		a.findViewById(R.id.button_take_away_meals_right).performClick();
		assertEquals(notes.getString("songcanshuoming"), text(a, R.id.tv_take_away_meals_content));
		a.findViewById(R.id.linearLayout_designated_driver_contact_number).performClick();
		// The contact row dials the take-away hotline.
		assertEquals("tel:" + URLS.wmsc, shadowOf(a).getNextStartedActivity().getDataString());
	}
}
