/*
 * Drives the welcome, gesture-lock, login and three-step registration screens under Robolectric
 * against a local HTTP backend, which TestBackend routes requests to through the proxy properties.
 * Replies arrive asynchronously, so after each click a test waits on the main looper with
 * TestBackend.idleUntil for a toast, a dialog or a started activity. Outcomes are checked on
 * screen, in the backend's store and in the User preferences. The backend is static and outlives
 * each test, so its data persists between tests and the version edit is undone in a finally block.
 */
package com.melvebex.ccardpurse.account;

import static com.melvebex.ccardpurse.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.Gestures;
import com.melvebex.ccardpurse.ImplicitServiceIntents;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.activity.SigninActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.fragment.activity.LoginFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.Signin1FragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.Signin2FragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.Signin3FragmentActivity;

import server.Backend;
import server.UserRoutes;

/** The welcome screen, its gesture lock, login and registration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class AccountTest {
	/**
	 * The same backend object for every test, so codes and accounts written by one test remain for
	 * the next.
	 */
	private Backend b;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		// Called again each time to re-set the proxy properties; it returns the existing backend.
		b = TestBackend.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Stores a session as login leaves it and starts the process again, which reads it. */
	private void storedUser() {
		// commit() writes synchronously, so the values are present when onCreate reads them. The
		// lock "01258" is the cell sequence 0,1,2,5,8 that the unlock tests draw.
		app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("UserId", "1")
				.putString("UserName", "zhangsan").putString("AppsLock", "01258").commit();
		// Running onCreate again on the same application object stands for a fresh process start
		// that reads the session just written.
		app.onCreate();
	}

	/** Types into a field, which takes the focus as a tap on it does. */
	static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		// Tells Robolectric that this field is the activity's current focus, which requestFocus
		// alone does not do in a shadowed window.
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	static void waitToast(final String text) throws Exception {
		// Compares only the latest toast, so an earlier toast with the same text would end the
		// wait at once; callers reset ShadowToast before a repeat.
		TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in with the password on the login screen, as a user does, and waits until it starts home. */
	public static void login(String name, String password) throws Exception {
		LoginFragmentActivity a = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
		type(a, R.id.et_login_name, name);
		type(a, R.id.et_login_password, password);
		a.findViewById(R.id.button_login).performClick();
		// Waits for the login reply, then asserts that home was started.
		next(a, MainActivity.class);
	}

	static Intent next(Activity a, Class<?> expected) throws Exception {
		// Peek first so the wait consumes nothing; the get below takes the intent off the queue,
		// so the next call sees the following start.
		TestBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void startShowsTheStoredUserFetchesHotlinesChecksVersionAndStartsLocation() throws Exception {
		storedUser();
		// Cleared so the wait below passes only after the screen has fetched the hotlines again.
		URLS.jhdj = "";
		// Any version other than the app's triggers the update prompt; the finally block puts 1.0
		// back.
		b.store.data().getJSONObject("release").put("version", "1.1");
		try {
			SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
			assertEquals("zhangsan", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
			// Started by action alone, which ImplicitServiceIntents lets through.
			assertEquals("MY_LOCATION_SERVICE", shadowOf(app).getNextStartedService().getAction());
			JSONObject hotlines = b.store.data().getJSONObject("hotlines");
			TestBackend.idleUntil(() -> hotlines.getString("daijiaphone").equals(URLS.jhdj));
			// The other two hotlines get no wait of their own and are checked right after the
			// first.
			assertEquals(hotlines.getString("waimaiphone"), URLS.wmsc);
			assertEquals(hotlines.getString("jiuyuanphone"), URLS.dljy);
			// the quiet check shows no loading dialog, only the prompt when the server has another version
			TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("最新版本是v1.1,是否更新版本?",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			b.store.data().getJSONObject("release").put("version", "1.0");
		}
	}

	@Test
	public void storedGestureUnlocksAndAWrongOneCountsDown() throws Exception {
		storedUser();
		SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		View lock = a.findViewById(R.id.lockPatternView_login);
		Gestures.layout(lock);
		// 3,4,5,8 is not the stored 0,1,2,5,8, so the first miss leaves two tries.
		Gestures.draw(lock, 3, 4, 5, 8);
		assertEquals("密码错了，还可以输入2次", ((TextView) a.findViewById(R.id.tv_notify)).getText().toString());
		Gestures.draw(lock, 0, 1, 2, 5, 8);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		next(a, MainActivity.class);
		// The welcome screen finishes itself after starting home.
		assertTrue(a.isFinishing());
	}

	@Test
	public void thirdWrongGestureLocksFiveMinutesAlsoAfterARestart() throws Exception {
		storedUser();
		ActivityController<SigninActivity> c = Robolectric.buildActivity(SigninActivity.class).setup();
		View lock = c.get().findViewById(R.id.lockPatternView_login);
		Gestures.layout(lock);
		// Three wrong draws; the pause and resume between the second and third check that the
		// count survives the activity going to the background.
		for (int i = 0; i < 3; i++) {
			Gestures.draw(lock, 6, 7, 8, 5);
			if (i == 1)
				c.pause().resume(); // leaving the app and coming back keeps the count
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("输入3次密码错误，5分钟内无法输入！", shadowOf(dialog).getMessage().toString());
		// Clicking OK and idling lets the dialog's handler disable the pad.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.isEnabled());
		// Destroyed and rebuilt so the lock is checked on a new instance and not just in the old
		// one's fields.
		c.pause().stop().destroy();

		SigninActivity again = Robolectric.buildActivity(SigninActivity.class).setup().get();
		View lock2 = again.findViewById(R.id.lockPatternView_login);
		assertFalse(lock2.isEnabled());
		assertEquals("输入3次密码错误，5分钟内无法输入！", ((TextView) again.findViewById(R.id.tv_notify)).getText().toString());
		Gestures.layout(lock2);
		Gestures.draw(lock2, 0, 1, 2, 5, 8);
		// The right pattern on a locked pad starts nothing.
		assertEquals(null, shadowOf(again).getNextStartedActivity());

		// Advances the looper clock by five minutes and runs the delayed tasks that fall due,
		// which re-enables the pad and sets the stored "time" to -1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(lock2.isEnabled());
		assertEquals(-1L, MyApplication.sp.getLong("time", 0));
		Gestures.draw(lock2, 0, 1, 2, 5, 8);
		next(again, MainActivity.class);
	}

	@Test
	public void loginOpensHomeAndStoresTheSessionOrRefuses() throws Exception {
		LoginFragmentActivity a = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
		View login = a.findViewById(R.id.button_login);
		// Empty fields are refused before any request, so the toast is there without waiting.
		login.performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_login_name, "zhangsan");
		type(a, R.id.et_login_password, "654321");
		login.performClick();
		// The wrong password gets an error toast from the server reply and no screen.
		waitToast("用户名或密码错误");
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		type(a, R.id.et_login_password, "123456");
		login.performClick();
		waitToast("登录成功");
		next(a, MainActivity.class);
		// The session lands both in the static UserId and in the User preferences, with the
		// account's id, name and gesture.
		assertEquals("1", MyApplication.UserId);
		SharedPreferences prefs = app.getSharedPreferences("User", Context.MODE_PRIVATE);
		assertEquals("1 zhangsan 01258", prefs.getString("UserId", null) + " " + prefs.getString("UserName", null) + " "
				+ prefs.getString("AppsLock", null));
	}

	@Test
	public void registrationWithTheSentCodeCreatesTheAccountAndAWrongCodeIsRefused() throws Exception {
		String phone = "13900007777";
		Signin1FragmentActivity s1 = Robolectric.buildActivity(Signin1FragmentActivity.class).setup().get();
		type(s1, R.id.et_signin1_phone_num, phone);
		s1.findViewById(R.id.button_signin1_get_verification_code).performClick();
		waitToast("获取验证码成功");
		// The code that the backend generated for this phone, read from its store.
		String code = b.store.data().getJSONObject("codes").getString(phone);
		// the screen opened again has asked for no code, so "0" is no code of its own
		Signin1FragmentActivity again = Robolectric.buildActivity(Signin1FragmentActivity.class).setup().get();
		type(again, R.id.et_signin1_phone_num, phone);
		// A screen that never requested a code must refuse "0".
		type(again, R.id.et_signin1_verification_code, "0");
		tap(again.findViewById(R.id.button_signin1_next_step));
		waitToast("验证码不正确");
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		// nor is a code sent to another phone
		type(again, R.id.et_signin1_phone_num, "13900007778");
		again.findViewById(R.id.button_signin1_get_verification_code).performClick();
		waitToast("获取验证码成功");
		type(again, R.id.et_signin1_phone_num, phone);
		type(again, R.id.et_signin1_verification_code, b.store.data().getJSONObject("codes").getString("13900007778"));
		// Reset so the wait below needs a fresh refusal and is not satisfied by the same text
		// shown earlier.
		ShadowToast.reset();
		tap(again.findViewById(R.id.button_signin1_next_step));
		waitToast("验证码不正确");
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		// Always differs from the real code: "1001" when the real one is "1000", otherwise "1000".
		type(s1, R.id.et_signin1_verification_code, code.equals("1000") ? "1001" : "1000");
		ShadowToast.reset();
		tap(s1.findViewById(R.id.button_signin1_next_step));
		waitToast("验证码不正确");
		assertEquals(null, shadowOf(s1).getNextStartedActivity());
		type(s1, R.id.et_signin1_verification_code, code);
		// tap sleeps 510 ms first, so the double-click guard does not swallow this second tap.
		tap(s1.findViewById(R.id.button_signin1_next_step));
		next(s1, Signin2FragmentActivity.class);

		// Built fresh, without the intent returned by next.
		Signin2FragmentActivity s2 = Robolectric.buildActivity(Signin2FragmentActivity.class).setup().get();
		type(s2, R.id.et_signin2_name, "wangwu");
		type(s2, R.id.et_signin2_password, "abc123");
		tap(s2.findViewById(R.id.button_signin2_next_step));
		next(s2, Signin3FragmentActivity.class);

		Signin3FragmentActivity s3 = Robolectric.buildActivity(Signin3FragmentActivity.class).setup().get();
		View lock = s3.findViewById(R.id.lockPatternView_signin);
		Gestures.layout(lock);
		// Cells 0,3,6,7 are stored as "0367" below, the cell indices joined as in "01258".
		Gestures.draw(lock, 0, 3, 6, 7);
		View confirm = s3.findViewById(R.id.button_signin3_confirm);
		// The confirm button shows once a pattern has been drawn.
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		waitToast("提交成功");
		next(s3, MainActivity.class);
		// The new account, looked up by name in the backend's store.
		JSONObject u = UserRoutes.find(b, "username", "wangwu");
		assertEquals(phone, u.getString("mobile"));
		assertEquals("abc123", u.getString("password"));
		assertEquals("0367", u.getString("unlockpassword"));
		assertEquals(u.getString("id"), MyApplication.UserId);
		SharedPreferences prefs = app.getSharedPreferences("User", Context.MODE_PRIVATE);
		assertEquals("0367", prefs.getString("AppsLock", null));
		assertEquals("wangwu", prefs.getString("UserName", null));
	}
}
