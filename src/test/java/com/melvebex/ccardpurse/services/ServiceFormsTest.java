/*
 * Tests each request form of the home grid against a backend started before every test, with user
 * id "1" and external storage reported as mounted. Helpers drive the shared steps. album() walks
 * the photo dialog's first item, the content pick and the crop request through Robolectric's
 * activity results, and turned() fills a slot and then recreates the activity. submit() and
 * refused() compare the size of the form's backend list before and after a tap, so a stored record
 * is always the one that tap added. Forms.takePhoto adds camera shots, and stored photo paths are
 * fetched back to check their content. The city picker and the field input filters get their own
 * tests.
 */
package com.melvebex.ccardpurse.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.fragment.activity.*;
import com.melvebex.ccardpurse.trips.Forms;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The request forms of the home grid: each sends what was typed, with its photos, and refuses a wrong entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceFormsTest {
	/**
	 * The backend for the current test; each form's submissions land in one of its store lists.
	 */
	private Backend b;

	@Before
	public void start() throws Exception {
		b = TestBackend.start();
		MyApplication.UserId = "1";
		// Reports external storage as available to any form code that checks its state before
		// saving photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds a fresh row view for the position, passing no recycled view, and reports whether that
	 * row's check mark is visible.
	 */
	private static boolean checked(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.ib_city_list_item_check).getVisibility() == View.VISIBLE;
	}

	private static <T extends Activity> T open(Class<T> c) {
		// setup() runs create, start and resume, so the form is ready for clicks.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills a photo slot from the album: the form's dialog, 相册, a picture, then the crop screen's 128x128 cut-out. */
	private static void album(Activity a, int slot) {
		album(a, slot, new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)));
	}

	/** The same, with the crop screen answering {@code cropped}. */
	private static void album(Activity a, int slot, Intent cropped) {
		a.findViewById(slot).performClick();
		// Item 0 of the form's photo dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Answers the content pick with an image URI; the form must then start a crop request,
		// which the next lines assert.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The caller's intent decides the outcome. A "data" bitmap fills the slot, while an intent
		// without one, even with only "outputX", leaves the slot empty.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
	}

	/** Opens the form, fills {@code slot} from the album, then turns the screen: the form comes back as a new activity. */
	private static <T extends Activity> T turned(Class<T> c, int slot) {
		// The form is built through its controller so it can be recreated afterwards.
		ActivityController<T> form = Robolectric.buildActivity(c).setup();
		album(form.get(), slot);
		// recreate() destroys the activity and builds a new one. Callers work on the returned
		// instance, and the slot filled before the turn is still expected among the sent photos.
		return form.recreate().get();
	}

	/** Taps submit and waits until the form has closed; returns the record the stand-in stored in {@code section}. */
	private static JSONObject submit(final Activity a, int button, JSONArray section) throws Exception {
		// Counted first, so the new record is the one at index before, and exactly one must be
		// added.
		int before = section.size();
		a.findViewById(button).performClick();
		// The form closes only after the backend accepted the request.
		TestBackend.idleUntil(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, section.size());
		return section.getJSONObject(before);
	}

	/** Taps submit on a wrongly filled form: the form shows {@code message}, stays open and sends nothing. */
	private static void refused(Activity a, int button, JSONArray section, String message) throws Exception {
		int before = section.size();
		a.findViewById(button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// The pause and the idle give any request the tap might have started time to post back
		// before the test checks that the form stayed open and nothing was stored.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		assertEquals(before, section.size());
	}

	private static void assertFields(JSONObject stored, String... keysAndValues) {
		// Keys and values alternate, so an odd-length list runs past the array. A null expected
		// value matches a field that the stored record lacks, since getString returns null for an
		// absent key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			assertEquals(keysAndValues[i + 1], stored.getString(keysAndValues[i]));
	}

	@Test
	public void carRentalOrderIsStoredWithItsPhotoAndAnEmptyFieldRefused() throws Exception {
		AddCarRentalFragmentActivity a = open(AddCarRentalFragmentActivity.class);
		JSONArray orders = b.store.list("car_orders");
		type(a, R.id.et_add_car_rental_chexing, "丰田凯美瑞");
		type(a, R.id.et_add_car_rental_lianxifashi, "13812345678");
		// The contact name is still empty, so the form refuses as incomplete.
		refused(a, R.id.button_add_car_rental_submit, orders, "信息填写不完全");

		type(a, R.id.et_add_car_rental_lianxiren, "张三");
		album(a, R.id.button_add_car_rental_photo1);
		album(a, R.id.button_add_car_rental_photo2, new Intent()); // crops that hand back no picture leave their slots empty
		album(a, R.id.button_add_car_rental_photo3, new Intent().putExtra("outputX", 128));
		Forms.takePhoto(a, R.id.button_add_car_rental_photo2, true); // a camera shot is sent,
		Forms.takePhoto(a, R.id.button_add_car_rental_photo2, false); // and kept when a retake is cancelled

		// Two photos: photo1 from the album and photo2 from the camera. photo3's crop carried only
		// "outputX", so that slot sends nothing.
		JSONObject order = submit(a, R.id.button_add_car_rental_submit, orders);
		assertFields(order, "userid", "1", "chexing", "丰田凯美瑞", "lianxiren", "张三", "lianxifangshi", "13812345678", "types", "276");
		assertEquals(2, order.getJSONArray("photos").size());
		String photo = order.getJSONArray("photos").getString(0);
		// Fetches the first stored photo from the server path that was saved.
		try (InputStream in = new URL("http://203.0.113.10" + photo).openStream()) {
			byte[] head = new byte[2];
			assertEquals(2, in.read(head));
			// 0xFF 0xD8 is the start-of-image marker that begins every JPEG file.
			assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, head); // the JPEG the form saved
		}
		// a new form starts untouched: back closes it without asking
		AddCarRentalFragmentActivity next = open(AddCarRentalFragmentActivity.class);
		next.findViewById(R.id.ib_add_car_rental_back).performClick();
		assertTrue(next.isFinishing());
	}

	@Test
	public void weddingConvoyBookingIsSentWithItsPhoto() throws Exception {
		// photo1 is filled before the screen turns and still counts among the three photos sent.
		AddWeddingConvoyFragmentActivity a = turned(AddWeddingConvoyFragmentActivity.class, R.id.button_add_wedding_convoy_photo1);
		type(a, R.id.et_add_wedding_convoy_chexing, "奔驰S级");
		type(a, R.id.et_add_wedding_convoy_lianxiren, "李四");
		type(a, R.id.et_add_wedding_convoy_lianxifashi, "13912345678");
		album(a, R.id.button_add_wedding_convoy_photo2);
		album(a, R.id.button_add_wedding_convoy_photo3, new Intent());
		Forms.takePhoto(a, R.id.button_add_wedding_convoy_photo3, true);
		Forms.takePhoto(a, R.id.button_add_wedding_convoy_photo3, false); // a cancelled retake keeps the shot
		JSONObject order = submit(a, R.id.button_add_wedding_convoy_submit, b.store.list("car_orders"));
		// Wedding bookings go to the same "car_orders" list as rentals but carry no "types" field.
		assertFields(order, "chexing", "奔驰S级", "lianxiren", "李四", "lianxifangshi", "13912345678", "types", null);
		assertEquals(3, order.getJSONArray("photos").size());
		// Index 2 is photo3, which holds the camera shot.
		assertTrue(Forms.servesJpeg(order.getJSONArray("photos").getString(2))); // the shot, not the cancelled retake
		AddWeddingConvoyFragmentActivity next = open(AddWeddingConvoyFragmentActivity.class);
		next.findViewById(R.id.ib_add_wedding_convoy_back).performClick();
		assertTrue(next.isFinishing());
	}

	@Test
	public void vehicleMortgageIsSentAndABadPhoneRefused() throws Exception {
		VehicleMortgageFragmentActivity a = open(VehicleMortgageFragmentActivity.class);
		JSONArray mortgages = b.store.list("car_mortgages");
		type(a, R.id.et_vehicle_mortgage_chexing, "宝马X5");
		type(a, R.id.et_vehicle_mortgage_name, "王五");
		type(a, R.id.et_vehicle_mortgage_lianxifangshi, "1381234567");
		// A ten-digit number is refused with the phone rule.
		refused(a, R.id.button_vehicle_mortgage_submit, mortgages, "请输入正确的手机号");

		type(a, R.id.et_vehicle_mortgage_lianxifangshi, "13712345678");
		album(a, R.id.ib_vehicle_mortgage_pic1);
		album(a, R.id.ib_vehicle_mortgage_pic3);
		album(a, R.id.ib_vehicle_mortgage_pic2, new Intent().putExtra("outputX", 128));
		// pic2 first gets a crop with only "outputX" and then an empty crop; both leave it empty
		// until the camera shot.
		album(a, R.id.ib_vehicle_mortgage_pic2, new Intent());
		Forms.takePhoto(a, R.id.ib_vehicle_mortgage_pic2, true);
		Forms.takePhoto(a, R.id.ib_vehicle_mortgage_pic2, false); // a cancelled retake keeps the shot
		JSONObject sent = submit(a, R.id.button_vehicle_mortgage_submit, mortgages);
		assertFields(sent, "chexing", "宝马X5", "lianxiren", "王五", "lianxifangshi", "13712345678");
		assertEquals(3, sent.getJSONArray("photos").size());
		// Photos follow slot order, not fill order: pic1 was filled first and pic3 second, yet
		// pic2's shot is at index 1.
		assertTrue(Forms.servesJpeg(sent.getJSONArray("photos").getString(1))); // the shot, not the cancelled retake
	}

	@Test
	public void newCarPurchaseIsSentAndABadPhoneRefused() throws Exception {
		NewCarPurchasingFragmentActivity a = open(NewCarPurchasingFragmentActivity.class);
		JSONArray purchases = b.store.list("car_purchases");
		type(a, R.id.et_new_car_purchasing_chexing, "奥迪A4L");
		type(a, R.id.et_new_car_purchasing_yusuan, "30");
		type(a, R.id.et_new_car_purchasing_lianxifangshi, "23812345678");
		// Eleven digits are not enough: a number starting with 2 is refused by the same rule.
		refused(a, R.id.button_new_car_purchasing_submit, purchases, "请输入正确的手机号");

		type(a, R.id.et_new_car_purchasing_lianxifangshi, "13612345678");
		JSONObject sent = submit(a, R.id.button_new_car_purchasing_submit, purchases);
		assertFields(sent, "chexing", "奥迪A4L", "yusuan", "30", "lianxiren", "13612345678");
	}

	@Test
	public void secondHandAppraisalIsSentAndANonChineseNameRefused() throws Exception {
		SecondHandCarApprayFragmentActivity a = turned(SecondHandCarApprayFragmentActivity.class, R.id.ib_second_hand_car_appray_pic1);
		JSONArray cars = b.store.list("used_cars");
		type(a, R.id.et_second_hand_car_appray_chexing, "本田雅阁");
		type(a, R.id.et_second_hand_car_appray_gongli, "56000");
		type(a, R.id.et_second_hand_car_appray_lianxifangshi, "13512345678");
		type(a, R.id.et_second_hand_car_appray_name, "Tom");
		// The name filter rejects Latin letters as they are typed: it shows this toast and leaves
		// the field empty.
		assertEquals("请输入中文", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.et_second_hand_car_appray_name)).getText().toString());
		// Because the name was dropped, the submit that follows is refused as incomplete.
		refused(a, R.id.button_second_hand_car_appray_submit, cars, "信息填写不完全");

		type(a, R.id.et_second_hand_car_appray_name, "赵六");
		album(a, R.id.ib_second_hand_car_appray_pic2);
		album(a, R.id.ib_second_hand_car_appray_pic3, new Intent().putExtra("outputX", 128));
		JSONObject sent = submit(a, R.id.button_second_hand_car_appray_submit, cars);
		assertFields(sent, "chexing", "本田雅阁", "gonglishu", "56000", "lianxiren", "赵六", "lianxifangshi", "13512345678");
		// pic1, filled before the screen turned, and pic2 are sent. pic3's crop carried only
		// "outputX", so that slot stays empty.
		assertEquals(2, sent.getJSONArray("photos").size());
	}

	@Test
	public void insuranceQuoteIsSentWithThePickedCityAndDateAndRefusedWithoutTheDate() throws Exception {
		CarInsuranceCalculationFragmentActivity a = turned(CarInsuranceCalculationFragmentActivity.class, R.id.ib_car_insurance_calculation_pic2);
		JSONArray quotes = b.store.list("car_insurances");
		EditText plate = (EditText) a.findViewById(R.id.et_car_insurance_calculation_chepai);
		// The plate field gets focus before the form is filled.
		shadowOf(a).setCurrentFocus(plate);
		type(a, R.id.et_car_insurance_calculation_chepai, "冀B12345");
		type(a, R.id.et_car_insurance_calculation_chejia, "18");
		type(a, R.id.et_car_insurance_calculation_lianxifangshi, "13812345678");
		refused(a, R.id.button_car_insurance_calculation_submit, quotes, "信息填写不完全");

		// the city picker: a province, then one of its districts
		a.findViewById(R.id.et_car_insurance_calculation_city).performClick();
		// The picker is shown inside this same activity, so its list is looked up here once the
		// looper has run.
		TestBackend.idleUntil(() -> a.findViewById(R.id.listView_select_city) != null);
		ListView cities = (ListView) a.findViewById(R.id.listView_select_city);
		// Tapping row 1 replaces the list with that province's districts. Row 3 there is checked
		// before it is tapped.
		shadowOf(cities).performItemClick(1);
		assertEquals("浦东新区", cities.getAdapter().getItem(3));
		shadowOf(cities).performItemClick(3);
		TestBackend.idleUntil(() -> a.findViewById(R.id.listView_select_city) == null);
		// The city text joins province and district with three spaces, and that exact string is
		// sent as "city".
		assertEquals("上海   浦东新区", ((TextView) a.findViewById(R.id.tv_car_insurance_calculation_city)).getText().toString());

		a.findViewById(R.id.et_car_insurance_calculation_year).performClick();
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		// The date picker is started for a result with "timerType" 2. The returned "time" string
		// is sent unchanged, trailing spaces included.
		assertEquals(2, picker.intent.getIntExtra("timerType", -1));
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("time", "2024-03-15  "));
		album(a, R.id.ib_car_insurance_calculation_pic1);
		album(a, R.id.ib_car_insurance_calculation_pic3, new Intent());
		Forms.takePhoto(a, R.id.ib_car_insurance_calculation_pic3, true);
		Forms.takePhoto(a, R.id.ib_car_insurance_calculation_pic3, false); // a cancelled retake keeps the shot
		JSONObject sent = submit(a, R.id.button_car_insurance_calculation_submit, quotes);
		assertFields(sent, "city", "上海   浦东新区", "gouxiannianyue", "2024-03-15  ", "chepaihao", "冀B12345",
				"price", "18", "lianxifangshi", "13812345678");
		assertEquals(3, sent.getJSONArray("photos").size());
		assertTrue(Forms.servesJpeg(sent.getJSONArray("photos").getString(2))); // the shot, not the cancelled retake
	}

	@Test
	public void cityPickerRemembersTheChoiceAndBacksOutStepByStep() throws Exception {
		final CarInsuranceCalculationFragmentActivity a = open(CarInsuranceCalculationFragmentActivity.class);
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_car_insurance_calculation_chepai));
		// Saves province index 2 and city index 1 as the remembered choice and clears the static
		// city, so the picker has only the saved positions to mark.
		a.getSharedPreferences("city_position", 0).edit().putInt("sheng1", 2).putInt("city1", 1).commit();
		SelectCityFragment.city_1 = null;
		a.findViewById(R.id.et_car_insurance_calculation_city).performClick();
		TestBackend.idleUntil(() -> a.findViewById(R.id.listView_select_city) != null);
		ListView list = (ListView) a.findViewById(R.id.listView_select_city);
		assertTrue(checked(list, 2));
		assertFalse(checked(list, 1));
		// Tapping the remembered province opens its districts, where the remembered row 1 is
		// marked again.
		shadowOf(list).performItemClick(2);
		assertEquals("河西区", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_city_list_item_name)).getText());
		assertTrue(checked(list, 1));

		a.findViewById(R.id.ib_select_city_back).performClick(); // back to the provinces
		assertEquals("北京", list.getAdapter().getItem(0));
		a.findViewById(R.id.ib_select_city_back).performClick(); // out, nothing chosen
		TestBackend.idleUntil(() -> a.findViewById(R.id.listView_select_city) == null);
		// Backing out with no district chosen leaves the static city null and the form's city text
		// empty.
		assertEquals(null, SelectCityFragment.city_1);
		assertEquals("", ((TextView) a.findViewById(R.id.tv_car_insurance_calculation_city)).getText().toString());
	}

	@Test
	public void fieldFiltersDropARejectedCharacterAndAllowAnEmptyField() {
		VehicleMortgageFragmentActivity a = open(VehicleMortgageFragmentActivity.class);
		type(a, R.id.et_vehicle_mortgage_chexing, "奥迪");
		((EditText) a.findViewById(R.id.et_vehicle_mortgage_chexing)).getText().insert(1, "!"); // typed mid-text
		assertEquals("输入不合法", ShadowToast.getTextOfLatestToast());
		assertEquals("奥迪", ((EditText) a.findViewById(R.id.et_vehicle_mortgage_chexing)).getText().toString());
		// Cleared so the next assertion can tell that clearing the field raises no toast.
		ShadowToast.reset();
		type(a, R.id.et_vehicle_mortgage_chexing, "");
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.ib_vehicle_mortgage_back).performClick(); // nothing typed: leaves at once
		assertTrue(a.isFinishing());
		AddCarRentalFragmentActivity rental = open(AddCarRentalFragmentActivity.class);
		type(rental, R.id.et_add_car_rental_chexing, "GL8-商务.7座");
		// Once something has been typed, back shows a confirmation dialog instead of closing the
		// form.
		rental.findViewById(R.id.ib_add_car_rental_back).performClick(); // typed: asks first
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您填写的内容尚未提交，确定要退出吗？", shadowOf(prompt).getMessage());
		assertFalse(rental.isFinishing());
	}
}
