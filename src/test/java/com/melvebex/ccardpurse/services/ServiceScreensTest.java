/*
 * Drives each service screen from the home grid as a Robolectric activity against a local test
 * backend, then checks what the screen renders and where its buttons lead. Small helpers build and
 * set up an activity, read which drawable resource an ImageView came from, wait until a list and
 * the banner pager both have adapters, and inflate a single row without a recycled view. Tests
 * that post to the backend compare the stored user or opinion records afterwards. Screens that
 * return a result instead are checked through the shadow's result code and result intent. Every
 * test runs as user "1", set in start.
 */
package com.melvebex.ccardpurse.services;

import static com.melvebex.ccardpurse.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.domain.WeddingMotorcade;
import com.melvebex.ccardpurse.fragment.activity.*;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.UserRoutes;

/** The home grid's service screens that show lists, pages, pickers and hotlines, and the complaint box. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
	/**
	 * The backend for the current test, replaced in each start call; tests read its store to see
	 * what the screens submitted.
	 */
	private Backend b;

	@Before
	public void start() throws Exception {
		// A fresh backend per test keeps one test's submissions out of the next test's store.
		b = TestBackend.start();
		// The screens read this static user id when they post, so the records checked later carry
		// userid "1".
		MyApplication.UserId = "1";
	}

	/**
	 * Builds the activity with the given intent (null for none) and runs setup, which takes it
	 * through create, start and resume so its views exist before the test reads them.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Returns the resource id that the image view's current drawable was created from, so tests
	 * compare against R.drawable constants instead of pixels; the cast fails if the view is not an
	 * ImageView.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits for the list and the banner, returns the list's row count; the banner shows its classid's pictures. */
	private static int listAndBanner(final Activity a, int listId, int banners) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		// The banner pager sits inside the included vp_main_show layout, so it is found through
		// that container.
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_main_show).findViewById(R.id.viewPager);
		// Both adapters are set only after the screen's loads finish, so this polls until neither
		// is null; the banner count is asserted here and the row count is returned for the caller
		// to check.
		TestBackend.idleUntil(() -> list.getAdapter() != null && pager.getAdapter() != null);
		assertEquals(banners, pager.getAdapter().getCount());
		return list.getAdapter().getCount();
	}

	/**
	 * Passes no convertView, so each call runs the adapter's full binding for that position on a
	 * newly inflated row.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void peccancyInquiryOpensTheLookupPage() {
		PeccancyInquiryFragmentActivity a = open(PeccancyInquiryFragmentActivity.class, null);
		// Only the last URL handed to the WebView is checked, so the assertion depends on the
		// screen loading the lookup page at creation.
		assertEquals("http://m.hbgajg.com", shadowOf((WebView) a.findViewById(R.id.webView_peccancy_inquiry_list)).getLastLoadedUrl());
	}

	@Test
	public void carRentalShowsBannerAndFleetAndOpensTheOrderForm() throws Exception {
		CarRentalFragmentActivity a = open(CarRentalFragmentActivity.class, null);
		// Three cars in the list and two banner pictures, as the test backend serves them.
		assertEquals(3, listAndBanner(a, R.id.listView_car_rental, 2));
		View first = row((ListView) a.findViewById(R.id.listView_car_rental), 0);
		assertEquals("大众帕萨特", ((TextView) first.findViewById(R.id.tv_car_rental_name)).getText().toString());
		// The escape is the full-width currency sign, which the row puts before the daily price.
		assertEquals("\uffe5280/天", ((TextView) first.findViewById(R.id.tv_car_rental_menoy)).getText().toString());
		a.findViewById(R.id.ib_car_rental_add).performClick();
		// The add button only starts the order form; the test reads the next started intent
		// instead of running the form.
		assertEquals(AddCarRentalFragmentActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weddingConvoyShowsBannerAndConvoysAndOpensTheBookingForm() throws Exception {
		WeddingConvoyFragmentActivity a = open(WeddingConvoyFragmentActivity.class, null);
		assertEquals(3, listAndBanner(a, R.id.listView_wedding_convoy, 2));
		ListView list = (ListView) a.findViewById(R.id.listView_wedding_convoy);
		// Row 1 is bound fresh and then reused as the convertView for row 2, so any text left over
		// from row 1 must be overwritten.
		View second = row(list, 1);
		assertEquals("宝马7系", ((TextView) second.findViewById(R.id.tv_car_rental_wedding_name)).getText().toString());
		assertEquals("车数: 8辆", ((TextView) second.findViewById(R.id.tv_car_rental_wedding_num)).getText().toString());
		assertEquals("3600/天", ((TextView) second.findViewById(R.id.tv_car_rental_wedding_days)).getText().toString());
		((WeddingMotorcade) list.getAdapter().getItem(2)).setPrice(null); // a convoy listed without a price
		// Rebinding over the old row shows that a null price clears the daily price text instead
		// of keeping row 1's "3600/天".
		View reused = list.getAdapter().getView(2, second, list);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_car_rental_wedding_days)).getText().toString());
		a.findViewById(R.id.ib_wedding_convoy_add).performClick();
		assertEquals(AddWeddingConvoyFragmentActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void vehicleModelPickerMarksTheCurrentModelAndSubmitsThePickedOne() throws Exception {
		// The "car" extra is the model id the user has now; the picker marks the row that matches
		// it.
		final SelectVehicleModelFragmentActivity a = open(SelectVehicleModelFragmentActivity.class,
				new Intent().putExtra("car", "2"));
		ListView list = (ListView) a.findViewById(R.id.lv_car_list);
		// Model 2 marks row 2 and row 5 stays unmarked; clicking row 5 then stores model 5, so
		// here row position and model id coincide.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_selected).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 5).findViewById(R.id.iv_selected).getVisibility());
		shadowOf(list).performItemClick(5);
		// The screen finishes only after the backend answers, so waiting for isFinishing also
		// waits for the submission.
		TestBackend.idleUntil(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The pick is stored in two places: on the backend user record as a string and in the
		// app's shared preferences as an int.
		assertEquals("5", UserRoutes.find(b, "id", "1").getString("car"));
		assertEquals(5, MyApplication.sp.getInt("car", -1));
	}

	@Test
	public void purchaseTimePickerSubmitsOrReturnsThePickedDate() throws Exception {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the format adds 1: a date in March has MONTH 2 and
		// prints as "03"; the two trailing spaces match the text the screen returns.
		c.add(Calendar.MONTH, -14);
		String picked = String.format("%d-%02d-%02d  ", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));

		// With timerType 1 the screen shows the purchase-time title, and confirming posts the date
		// to the backend.
		final SelectVehicleTimeFragmentActivity buy = open(SelectVehicleTimeFragmentActivity.class,
				new Intent().putExtra("timerType", 1));
		assertEquals("选择购车时间", text(buy, R.id.tv_selection_time_title));
		((DatePicker) buy.findViewById(R.id.datePicker_time)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		buy.findViewById(R.id.iv_selection_time_comfig).performClick();
		TestBackend.idleUntil(buy::isFinishing);
		// The backend record holds the date without the trailing spaces.
		assertEquals(picked.trim(), UserRoutes.find(b, "id", "1").getString("time"));

		// With timerType 2 nothing is posted; the screen returns the date as its result, trailing
		// spaces included.
		SelectVehicleTimeFragmentActivity insure = open(SelectVehicleTimeFragmentActivity.class,
				new Intent().putExtra("timerType", 2));
		((DatePicker) insure.findViewById(R.id.datePicker_time)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		insure.findViewById(R.id.iv_selection_time_comfig).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(insure).getResultCode());
		assertEquals(picked, shadowOf(insure).getResultIntent().getStringExtra("time"));
	}

	@Test
	public void rankingsShowTheMembersInTheStandInsOrder() throws Exception {
		// Rows are checked in the order the backend returns them, together with the first row's
		// formatted total and the fourth row's rank.
		final StoredValueListFragmentActivity stored = open(StoredValueListFragmentActivity.class, null);
		final ListView list = (ListView) stored.findViewById(R.id.listView_stored_value_list);
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		String[] names = { "chenjie", "zhangsan", "zhoumin", "huangpeng", "liuyang" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.tv_value_list_name)).getText().toString());
		// The total has two decimals and follows the label, three spaces and the currency sign.
		assertEquals("历史充值:   \uffe53200.00", ((TextView) row(list, 0).findViewById(R.id.tv_value_list_num)).getText().toString());
		// Row index 3 shows rank "4", so ranks count from 1.
		assertEquals("4", ((TextView) row(list, 3).findViewById(R.id.tv_value_list_flag)).getText().toString());

		// The spending ranking reuses the row view ids of the stored-value ranking.
		final ConsumerListFragmentActivity spent = open(ConsumerListFragmentActivity.class, null);
		final ListView list2 = (ListView) spent.findViewById(R.id.listView_consumer_list_list);
		TestBackend.idleUntil(() -> list2.getAdapter() != null);
		assertEquals(4, list2.getAdapter().getCount());
		assertEquals("zhoumin", ((TextView) row(list2, 0).findViewById(R.id.tv_value_list_name)).getText().toString());
		assertEquals("历史消费:   \uffe5860.50", ((TextView) row(list2, 2).findViewById(R.id.tv_value_list_num)).getText().toString());
	}

	@Test
	public void forecastShowsTheDaysOfTheNearestCityWithTheirIcons() throws Exception {
		// The coordinates come in as extras, and the screen shows the city nearest to them.
		final ForecastFragmentActivity a = open(ForecastFragmentActivity.class,
				new Intent().putExtra("lng", 118.2).putExtra("lat", 39.6));
		// The location text is filled in only after the forecast arrives, so a non-empty text ends
		// the wait.
		TestBackend.idleUntil(() -> text(a, R.id.tv_forecast_location).length() > 0);
		assertEquals("唐山", text(a, R.id.tv_forecast_location));
		assertEquals("8℃", text(a, R.id.tv_forecast_current_temperature));
		assertEquals("PM2.5  86", text(a, R.id.tv_forecast_pm25));
		assertEquals("晴", text(a, R.id.tv_forecast_weather));
		assertEquals("多云", text(a, R.id.tv_forecast_tomorrow_weather));
		// The day after tomorrow shows the high, then a tilde, then the low.
		assertEquals("3 ~ -5℃", text(a, R.id.tv_forecast_bermorgen_temperature_range));
		assertEquals("阴", text(a, R.id.tv_forecast_thrid_day_weather));
		// Each day's icon is compared by resource id through icon(), one check per day.
		assertEquals(R.drawable.sunny, icon(a, R.id.iv_forecast_pic));
		assertEquals(R.drawable.cloudy_day, icon(a, R.id.iv_forecast_tomorrow_pic));
		assertEquals(R.drawable.snow, icon(a, R.id.iv_forecast_bermorgen_pic));
		assertEquals(R.drawable.cloudy, icon(a, R.id.iv_forecast_thrid_day_pic));
	}

	@Test
	public void complaintIsSentAndEmptyTextRefused() throws Exception {
		final ComplaintAdviceFragmentActivity a = open(ComplaintAdviceFragmentActivity.class, null);
		// This is the backend's own opinions array, which grows in place when a complaint arrives;
		// before is its size at the start.
		JSONArray opinions = b.store.list("opinions");
		int before = opinions.size();
		a.findViewById(R.id.button_complaint_advice_submit).performClick();
		// With the box still empty, submitting only shows a toast and sends nothing.
		assertEquals("请填写建议", ShadowToast.getTextOfLatestToast());

		EditText et = (EditText) a.findViewById(R.id.et_complaint_advice);
		shadowOf(a).setCurrentFocus(et); // the user taps into the box
		et.setText("洗车排队太久");
		// The counter shows characters typed out of 240; the six-character text gives "6/240".
		assertEquals("6/240", text(a, R.id.tv_complaint_advice_zishu));
		et.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's done key sends no key event
		a.findViewById(R.id.button_complaint_advice_submit).performClick();
		TestBackend.idleUntil(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Exactly one new opinion was appended, at index before.
		assertEquals(before + 1, opinions.size());
		JSONObject sent = opinions.getJSONObject(before);
		assertEquals("1", sent.getString("userid"));
		assertEquals("洗车排队太久", sent.getString("message"));
	}

	@Test
	public void roadsideAssistanceDialsTheRescueHotline() {
		// The hotline is a static value that the screen reads when it is created, so it is set
		// before open.
		URLS.dljy = "0315-12122";
		RoadSideAssistanceFragmentActivity a = open(RoadSideAssistanceFragmentActivity.class, null);
		assertEquals("0315-12122", text(a, R.id.tv_tel));
		a.findViewById(R.id.iv_road_side_assistance_contact_number).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// Tapping the number starts a direct call intent whose tel: URI uses the same number.
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:0315-12122", call.getDataString());
		a.findViewById(R.id.ib_road_side_assistance_back).performClick();
		// The back button finishes the screen.
		assertTrue(a.isFinishing());
	}
}
