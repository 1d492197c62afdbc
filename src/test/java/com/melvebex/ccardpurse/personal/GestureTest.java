/*
 * Tests changing the gesture pattern, the lockout after three wrong patterns and the
 * forgotten-pattern path against a fresh copy of the seed account. setUp starts the backend, logs
 * that copy in through Accounts.login and sets the in-memory pattern to "01258", which the
 * old-pattern screens compare against. draw finds the lock view under a root, lays it out and
 * drags through the given cells. assertStored requires the server record and the "AppsLock"
 * preference to hold the same pattern.
 */
package com.melvebex.ccardpurse.personal;

import static com.melvebex.ccardpurse.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.Gestures;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.account.AccountTest;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.fragment.activity.EditUnlockPicActivity;
import com.melvebex.ccardpurse.fragment.activity.EditUnlockPicActivity2;
import com.melvebex.ccardpurse.fragment.activity.EditUnlockPicFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.ForgetUnlockPicFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalSettingFragmentActivity;

import server.Backend;

/** Changing the gesture pattern (two paths), the lockout after three wrong patterns, and the forgotten pattern. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	private Backend b;
	/**
	 * The live record in the store, so server-side writes to unlockpassword show up in it
	 * directly.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		user = Accounts.login(b);
		MyApplication.mLockPattern = "01258";
	}

	@Test
	public void changeAsksTheOldPatternThenStoresTheNewOne() throws Exception {
		// a fresh install: the gesture comes from the password login, in this process
		MyApplication.mLockPattern = null;
		// The successful 0,1,2,5,8 draw below depends on this login bringing the account's pattern
		// back into MyApplication.
		AccountTest.login(user.getString("username"), user.getString("password"));
		PersonalSettingFragmentActivity s = Robolectric.buildActivity(PersonalSettingFragmentActivity.class).setup().get();
		s.findViewById(R.id.relativeLayout_personal_setting_change_the_login_pattern).performClick();
		// The old-pattern screen is built from the intent the settings row started, so it gets
		// whatever extras the row sets.
		EditUnlockPicActivity old = Robolectric.buildActivity(EditUnlockPicActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		draw(old.getWindow().getDecorView(), 0, 1, 2, 5, 8);
		assertEquals("解锁正确，请绘制新的图案锁", ShadowToast.getTextOfLatestToast());

		EditUnlockPicActivity2 a = Robolectric.buildActivity(EditUnlockPicActivity2.class, shadowOf(old).getNextStartedActivity()).setup().get();
		draw(a.getWindow().getDecorView(), 2, 4, 6, 8);
		// Repaint throws away the first drawing; only the pattern drawn after it may be stored.
		a.findViewById(R.id.button_edit_unlock_pic_repaint).performClick();
		draw(a.getWindow().getDecorView(), 6, 7, 8, 5);
		a.findViewById(R.id.button_edit_unlock_pic_confirm).performClick();
		// Confirming sends the pattern asynchronously, and the screen finishes once the answer
		// arrives; the store is checked only after that.
		idleUntil(a::isFinishing);
		assertStored("6785");
		assertEquals(PersonalSettingFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void threeWrongOldPatternsLockForFiveMinutes() throws Exception {
		EditUnlockPicActivity a = Robolectric.buildActivity(EditUnlockPicActivity.class).setup().get();
		TextView notify = a.findViewById(R.id.tv_notify);
		View pattern = a.findViewById(R.id.lockPatternView_edit_unlock_pic);
		draw(pattern, 0, 1, 2, 4);
		draw(pattern, 0, 1, 2, 4);
		// Two wrong patterns leave one try.
		assertEquals("密码错了，还可以输入1次", notify.getText().toString());
		// leaving the app and coming back keeps the count
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		draw(pattern, 0, 1, 2, 4);
		// The third wrong pattern brings up a dialog, and the lockout text is shown after it is
		// confirmed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("输入3次密码错误，5分钟内无法输入！", notify.getText().toString());
		assertFalse(pattern.isEnabled());

		// leaving and coming back keeps the lock until the five minutes are over
		EditUnlockPicActivity again = Robolectric.buildActivity(EditUnlockPicActivity.class).setup().get();
		View pattern2 = again.findViewById(R.id.lockPatternView_edit_unlock_pic);
		assertFalse(pattern2.isEnabled());
		// Four minutes of looper time are not enough; one more minute, five in all, enables the
		// view again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertFalse(pattern2.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(pattern2.isEnabled());
		// When the lock ends, the saved "time" is reset to -1.
		assertEquals(-1L, MyApplication.sp.getLong("time", 0));
	}

	@Test
	public void fragmentPathAsksTheOldPatternThenStoresTheNewOne() throws Exception {
		// With isUpdate true, the old pattern is asked for before a new one.
		EditUnlockPicFragmentActivity a = Robolectric.buildActivity(EditUnlockPicFragmentActivity.class,
				new Intent().putExtra("isUpdate", true)).setup().get();
		// A wrong old pattern shows a failure toast, and the screen stays on the old-pattern step.
		draw(a.findViewById(R.id.lockPatternView_edit_unlock_pic), 0, 1, 2, 4);
		assertEquals("解锁失败", ShadowToast.getTextOfLatestToast());
		// A correct old pattern swaps in the fragment for the new pattern, whose view is found in
		// the container below.
		draw(a.findViewById(R.id.lockPatternView_edit_unlock_pic), 0, 1, 2, 5, 8);
		View fragment = a.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_editUnlockPic_contianer).getView();
		draw(fragment, 3, 4, 5, 2);
		fragment.findViewById(R.id.button_edit_unlock_pic_confirm).performClick();
		idleUntil(a::isFinishing);
		assertStored("3452");
	}

	@Test
	public void aNewPatternLeftUnconfirmedOrRefusedChangesNothing() throws Exception {
		EditUnlockPicActivity2 left = Robolectric.buildActivity(EditUnlockPicActivity2.class).setup().get();
		draw(left.getWindow().getDecorView(), 2, 4, 6, 8);
		// Going back without confirming must leave the in-memory pattern unchanged.
		left.findViewById(R.id.ib_edit_unlock_pic_back).performClick();
		assertEquals("01258", MyApplication.mLockPattern);

		MyApplication.UserId = "0"; // a session the server no longer knows
		EditUnlockPicActivity2 a = Robolectric.buildActivity(EditUnlockPicActivity2.class).setup().get();
		draw(a.getWindow().getDecorView(), 6, 7, 8, 5);
		a.findViewById(R.id.button_edit_unlock_pic_confirm).performClick();
		// The server refuses the pattern for the unknown user; the refusal toast shows and the
		// screen stays open.
		idleUntil(() -> "解锁图案不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// With isUpdate false the screen goes straight to the new-pattern fragment, with no
		// old-pattern step.
		EditUnlockPicFragmentActivity f = Robolectric.buildActivity(EditUnlockPicFragmentActivity.class,
				new Intent().putExtra("isUpdate", false)).setup().get();
		View fragment = f.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_editUnlockPic_contianer).getView();
		draw(fragment, 3, 4, 5, 2);
		fragment.findViewById(R.id.button_edit_unlock_pic_confirm).performClick();
		// The reset comes after the click but before the asynchronous answer, so the wait below
		// cannot be met by the toast from the first screen.
		ShadowToast.reset();
		idleUntil(() -> "解锁图案不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.isFinishing());
		assertEquals("01258", MyApplication.mLockPattern);
		// The "AppsLock" preference must stay unset after both refusals.
		assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE)
				.getString("AppsLock", null));
	}

	@Test
	public void aNewPatternIsStoredThoughItsScreenIsLeftBeforeTheAnswer() throws Exception {
		ActivityController<EditUnlockPicFragmentActivity> c = Robolectric.buildActivity(EditUnlockPicFragmentActivity.class,
				new Intent().putExtra("isUpdate", false)).setup();
		View fragment = c.get().getSupportFragmentManager().findFragmentById(R.id.relativeLayout_editUnlockPic_contianer).getView();
		draw(fragment, 3, 4, 5, 2);
		fragment.findViewById(R.id.button_edit_unlock_pic_confirm).performClick();
		// The loading dialog is cancelled, the screen is left and then destroyed before the answer
		// arrives; the request must still finish and store the pattern.
		ShadowDialog.getLatestDialog().cancel();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertStored("3452");
		assertEquals("3452", MyApplication.mLockPattern);
	}

	@Test
	public void forgottenPatternNeedsTheLoginPassword() throws Exception {
		ForgetUnlockPicFragmentActivity a = Robolectric.buildActivity(ForgetUnlockPicFragmentActivity.class).setup().get();
		EditText password = a.findViewById(R.id.et_verify_password);
		shadowOf(a).setCurrentFocus(password);
		// A wrong login password is refused with a toast, and the screen stays open.
		password.setText("654321");
		a.findViewById(R.id.button_verify_next).performClick();
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		// The fresh copy keeps the seed account's login password.
		password.setText("123456");
		a.findViewById(R.id.button_verify_next).performClick();
		idleUntil(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The default true means the test passes only if the screen sets isUpdate to false
		// explicitly.
		assertFalse(next.getBooleanExtra("isUpdate", true));
		EditUnlockPicActivity old = Robolectric.buildActivity(EditUnlockPicActivity.class, next).setup().get();
		// Opened with isUpdate false, the old-pattern screen forwards at once to the new-pattern
		// screen.
		assertEquals(EditUnlockPicActivity2.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
	}

	// Draws on the lock pattern view inside root (or root itself).
	private static void draw(View root, int... cells) {
		View v = root.findViewById(R.id.lockPatternView_edit_unlock_pic);
		// Layout gives the view a size so the cell positions used by Gestures.draw exist.
		Gestures.layout(v);
		Gestures.draw(v, cells);
	}

	private void assertStored(String pattern) {
		// Both the server record and the local preference must hold the new pattern.
		assertEquals(pattern, user.getString("unlockpassword"));
		assertEquals(pattern, RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE)
				.getString("AppsLock", null));
	}
}
