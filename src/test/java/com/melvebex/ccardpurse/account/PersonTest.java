/*
 * Drives the personal-centre screens under Robolectric against a backend that setUp starts fresh
 * for each test, and compares what the screens show and send with that backend's records. setUp
 * also logs in as user "1" and mounts external storage. Each test builds an activity, waits with
 * TestBackend.idleUntil for asynchronous answers, then checks views, started intents, toasts,
 * dialogs and the backend store. pickRedPhoto plays the album-then-crop exchange used by both the
 * avatar and the merchant credentials photo, and isRed recognises that photo wherever an ImageView
 * shows it. The update test raises the release version in the store and puts it back in a finally
 * block.
 */
package com.melvebex.ccardpurse.account;

import static com.melvebex.ccardpurse.Views.text;
import static com.melvebex.ccardpurse.account.AccountTest.next;
import static com.melvebex.ccardpurse.Views.tap;
import static com.melvebex.ccardpurse.account.AccountTest.type;
import static com.melvebex.ccardpurse.account.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ImageDownLoad;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.Utils.HttpJSONClient;
import com.melvebex.ccardpurse.activity.PersonActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Des;
import com.melvebex.ccardpurse.fragment.activity.Application1FragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.Application2FragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.Application3FragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalMessageFragmentActivity;

import server.Backend;
import server.UserRoutes;

/** The personal centre: profile, avatar, rows, update check, messages and the merchant application. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonTest {
	/**
	 * Backend of the current test; tests read its store for expected values and change it to set
	 * up cases.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		// UserId is a static, so it must be set before any activity is built; the profile
		// assertions read the record with id "1".
		MyApplication.UserId = "1";
		// With storage mounted, the update download gets past any card check; the update test
		// asserts that the card-missing toast never shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Picks "相册" in the photo dialog, a picture, and answers the crop with a red one. */
	private static void pickRedPhoto(Activity a) throws Exception {
		// Item 0 of the photo dialog is the album choice, so the next started intent must be a
		// GET_CONTENT request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The content URI is handed back as the picked picture, and the activity answers it by
		// starting a crop request.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A solid red 128x128 bitmap returned under the "data" extra lets isRed find the uploaded
		// picture later in any ImageView.
		Bitmap red = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", red));
	}

	@Test
	public void personalCentreShowsProfileOpensRowsAndChangesTheAvatar() throws Exception {
		// u is the live record in the store, so reading headpic after the upload sees the path the
		// upload wrote into it.
		JSONObject u = UserRoutes.find(b, "id", "1");
		ActivityController<PersonActivity> c = Robolectric.buildActivity(PersonActivity.class).setup();
		PersonActivity a = c.get();
		// The profile arrives asynchronously; waiting for a non-empty name keeps the assertions
		// below from reading empty views.
		TestBackend.idleUntil(() -> text(a, R.id.tv_person_user_name).length() > 0);
		assertEquals(u.getString("username"), text(a, R.id.tv_person_user_name));
		assertEquals("Tel:" + u.getString("mobile"), text(a, R.id.tv_person_user_tel));
		assertEquals("¥" + u.getString("money"), text(a, R.id.tv_person_user_zhijin));
		assertEquals(u.getString("jifen"), text(a, R.id.tv_person_user_jifen));
		assertEquals("邀请码:" + u.getString("sharecode"), text(a, R.id.tv_person_user_sharecode));
		assertEquals("V1.0", text(a, R.id.tv_version));

		// rows and screens are parallel arrays: rows[i] must open the activity named by
		// screens[i].
		int[] rows = { R.id.relativeLayout_person_user_funds, R.id.relativeLayout_person_user_credits,
				R.id.relativeLayout_person_user_personal_information, R.id.relativeLayout_person_user_order_management,
				R.id.relativeLayout_person_user_message, R.id.relativeLayout_person_user_application,
				R.id.relativeLayout_person_user_complaint_advice, R.id.relativeLayout_person_user_setting };
		// Each name is completed to a class, e.g. "FundsManagement" becomes
		// com.melvebex.ccardpurse.fragment.activity.FundsManagementFragmentActivity.
		String[] screens = { "FundsManagement", "MyCredits", "PersonalInformation", "OrderManagement",
				"PersonalMessage", "Application1", "ComplaintAdvice", "PersonalSetting" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent opened = next(a, Class.forName("com.melvebex.ccardpurse.fragment.activity." + screens[i] + "FragmentActivity"));
			// Only the funds row (0) and the credits row (1) pass profile values on as extras.
			if (i == 0)
				assertEquals("¥" + u.getString("money"), opened.getStringExtra("funds"));
			if (i == 1)
				assertEquals(u.getString("jifen"), opened.getStringExtra("credits"));
		}
		tap(a.findViewById(R.id.button_person_user_recharge_letter));
		// The recharge button starts for a result with request code 1; this intent is kept so its
		// OK result can be sent back further down.
		ShadowActivity.IntentForResult recharge = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, recharge.requestCode);

		a.findViewById(R.id.relativeLayout_person_user_contact).performClick();
		AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打：010-123-1231-123", shadowOf(contact).getMessage().toString());
		// Confirming the contact dialog leads to a CALL intent that may start only after more
		// main-thread work, hence the wait before reading it.
		contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("android.intent.action.CALL", shadowOf(a).getNextStartedActivity().getAction());

		// a new avatar from the album is uploaded, stored and shown
		a.findViewById(R.id.tv_person_user_picture).performClick();
		pickRedPhoto(a);
		waitToast("头像修改成功");
		// Read only after the success toast, because the upload rewrites headpic in the store
		// record u.
		String headpic = u.getString("headpic");
		assertTrue(headpic.startsWith("/Uploads/up/"));
		// The preference keeps the full URL, the server prefix followed by the relative path from
		// the store.
		assertEquals("http://203.0.113.1/" + headpic,
				a.getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserHeadPicUrlNet", null));
		ImageView avatar = (ImageView) a.findViewById(R.id.tv_person_user_picture);
		TestBackend.idleUntil(() -> isRed(avatar.getDrawable()));
		// the shared image loader shows it too (Volley hands a fetched image over 100 ms later)
		ImageView icon = new ImageView(a);
		// A separate ImageView loaded through the shared ImageDownLoad singleton checks the
		// uploaded picture from the server side, not from the local crop.
		ImageDownLoad.getInstance(a).downLoadImageUserIcon(icon, "http://203.0.113.1/" + headpic);
		TestBackend.idleUntil(() -> {
			// Each poll moves the main looper on by 100 ms so the image loader's delayed hand-over
			// can run before the drawable is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return isRed(icon.getDrawable());
		});

		// the top-up's OK result sends no avatar again (no loading dialog)
		shadowOf(a).receiveResult(recharge.intent, Activity.RESULT_OK, new Intent().putExtra("isAdd", true));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// recreated, the screen shows the saved picture and takes another from the album
		c.recreate();
		// recreate builds a new activity instance; r must be used from here on, as a no longer
		// shows anything.
		PersonActivity r = c.get();
		TestBackend.idleUntil(() -> isRed(((ImageView) r.findViewById(R.id.tv_person_user_picture)).getDrawable()));
		// a crop that gives back no picture sends nothing
		r.findViewById(R.id.tv_person_user_picture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop answer carries no "data" bitmap, only a "crop" string.
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Clears earlier toasts so waitToast below matches the second upload and not the first
		// one's identical message.
		ShadowToast.reset();
		r.findViewById(R.id.tv_person_user_picture).performClick();
		pickRedPhoto(r);
		waitToast("头像修改成功");
		// The second upload leaves a different path in the store than the first.
		assertFalse(headpic.equals(u.getString("headpic")));
	}

	/**
	 * True only when the drawable is a BitmapDrawable whose centre pixel is strongly red; null or
	 * any other drawable gives false, so idleUntil keeps polling.
	 */
	private static boolean isRed(Drawable d) {
		if (!(d instanceof BitmapDrawable))
			return false;
		Bitmap bmp = ((BitmapDrawable) d).getBitmap();
		// Only the centre pixel is sampled, which stays red when the picture is scaled or cropped
		// to fit the view.
		int c = bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
		// Margins rather than exact equality (red above 200, green and blue below 60) absorb
		// colour changes from scaling or recompression.
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	@Test
	public void checkForUpdateSaysLatestAsksForAnotherAndRefusesAForeignPackage() throws Exception {
		// The store's release version starts equal to the app's, so the first check ends in the
		// up-to-date toast.
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
		tap(a.findViewById(R.id.relativeLayout_person_user_check_update));
		waitToast("当前已经是最新版本");
		// A release version of 2.0 in the store makes the next check find a newer version and ask.
		b.store.data().getJSONObject("release").put("version", "2.0");
		try {
			tap(a.findViewById(R.id.relativeLayout_person_user_check_update));
			// Both the dialog and its message are null-checked because the poll can run before the
			// answer dialog exists or is filled in.
			TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
					&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("最新版本"));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("最新版本是v2.0,是否更新版本?", shadowOf(ask).getMessage().toString());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming starts the download, which ends in the update-error toast.
			waitToast("更新异常！");
			assertFalse(ShadowToast.showedToast("sd卡不可用！"));
			// Neither an APK file nor an install intent may be left behind after the failed
			// download.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "CcardPurse/CcardPurse.apk").exists());
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		} finally {
			// Done in finally so the release record reads 1.0 again even when an assertion above
			// fails.
			b.store.data().getJSONObject("release").put("version", "1.0");
		}
	}

	@Test
	public void messagesAreGroupedByMonthAndOpeningOneMarksItRead() throws Exception {
		// Posts straight to the message list endpoint to get the expected content independently of
		// the screen; the key "uerid" is sent as written.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uerid", "1");
		params.put("token", "YOUR_API_TOKEN");
		JSONArray months = JSONArray.parseArray(HttpJSONClient.post("http://203.0.113.1//Home/api/message_list", params)[0]);
		int rows = 0;
		String newest = null;
		// Each month gives one header row plus one row per entry in its "des" array, e.g. months
		// with 2 and 3 messages give 2+1+3+1 = 7 rows.
		for (int i = 0; i < months.size(); i++) {
			String month = months.getJSONObject(i).getString("month");
			// The newest month is the numerically largest month value, e.g. "2" and "3" give "3".
			newest = newest == null || Integer.parseInt(month) > Integer.parseInt(newest) ? month : newest;
			rows += 1 + months.getJSONObject(i).getJSONArray("des").size();
		}
		PersonalMessageFragmentActivity a = Robolectric.buildActivity(PersonalMessageFragmentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView_personal_message);
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		assertEquals(rows, list.getAdapter().getCount());
		// The header item at position 0 is the month string itself, and the list must begin with
		// the newest month.
		assertEquals(newest, list.getAdapter().getItem(0));
		assertEquals(newest + "月", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_record_item_month)).getText().toString());

		// Position 1 is the first message under the newest month's header.
		Des first = (Des) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		Intent detail = next(a, Class.forName("com.melvebex.ccardpurse.fragment.activity.PersonalMessageDetailsActivity"));
		assertEquals(first.getId(), detail.getStringExtra("messageid"));
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_message_item_name);
		// After the message is opened its title turns light gray, the mark of a read message.
		assertEquals(a.getResources().getColor(R.color.light_gray), title.getCurrentTextColor());
	}

	@Test
	public void merchantApplicationTakesThreeStepsWithCodeAndPhoto() throws Exception {
		Application1FragmentActivity a1 = Robolectric.buildActivity(Application1FragmentActivity.class).setup().get();
		// Waits for a field that the screen fills from the backend before the first step is used.
		TestBackend.idleUntil(() -> text(a1, R.id.iv_road_side_assistance_field).length() > 0);
		tap(a1.findViewById(R.id.button_application1_next_step));
		// With the form empty, the next step is refused with a toast.
		assertEquals("信息填写不完全", ShadowToast.getTextOfLatestToast());
		type(a1, R.id.et_application1_merchant_name, "车友汽修");
		type(a1, R.id.et_application1_corporation_name, "A");
		// Latin letters typed into the corporation name are refused outright, so the field stays
		// empty.
		assertEquals("", text(a1, R.id.et_application1_corporation_name));
		type(a1, R.id.et_application1_corporation_name, "张三");
		((EditText) a1.findViewById(R.id.et_application1_corporation_name)).getText().insert(1, "A");
		assertEquals("张三", text(a1, R.id.et_application1_corporation_name));
		type(a1, R.id.et_application1_business_scope, "汽车维修");
		type(a1, R.id.et_application1_business_address, "长安街1号");
		((EditText) a1.findViewById(R.id.et_application1_business_address)).getText().insert(3, ",");
		tap(a1.findViewById(R.id.button_application1_next_step));
		next(a1, Application2FragmentActivity.class);

		// Only the intent is checked at each step; the next screen is built on its own, without
		// that intent.
		Application2FragmentActivity a2 = Robolectric.buildActivity(Application2FragmentActivity.class).setup().get();
		type(a2, R.id.et_application2_phone_num, "13812345678");
		a2.findViewById(R.id.button_application2_get_verification_code).performClick();
		waitToast("获取验证码成功");
		// The verification code is read from the codes the backend stored for this phone number.
		type(a2, R.id.et_application2_verification_code, b.store.data().getJSONObject("codes").getString("13812345678"));
		tap(a2.findViewById(R.id.button_application2_next_step));
		next(a2, Application3FragmentActivity.class);

		Application3FragmentActivity a3 = Robolectric.buildActivity(Application3FragmentActivity.class).setup().get();
		// a crop that gives back no picture leaves the photo missing
		a3.findViewById(R.id.ib_application3_credentials_picture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(a3).receiveResult(shadowOf(a3).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// A crop answer without a bitmap leaves the photo unset, so the submit below is refused.
		shadowOf(a3).receiveResult(shadowOf(a3).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
		a3.findViewById(R.id.button_application3_submit).performClick();
		assertEquals("证件照不能为空", ShadowToast.getTextOfLatestToast());
		a3.findViewById(R.id.ib_application3_credentials_picture).performClick();
		pickRedPhoto(a3);
		a3.findViewById(R.id.button_application3_submit).performClick();
		waitToast("提交成功");
		// A successful submit returns to the personal centre.
		next(a3, PersonActivity.class);
		JSONArray applications = b.store.list("merchantapplications");
		// The submitted application is taken as the last entry in the store's list.
		JSONObject sent = applications.getJSONObject(applications.size() - 1);
		assertEquals("车友汽修", sent.getString("shangjia"));
		assertEquals("张三", sent.getString("faren"));
		assertEquals("长安街1号", sent.getString("adr"));
		assertEquals("13812345678", sent.getString("mobile"));
		assertTrue(sent.getString("photo").startsWith("/Uploads/up/"));
	}
}
