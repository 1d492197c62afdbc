/*
 * Drives the forgot-password screen against a backend started in-process, with a logged-in user
 * whose phone and record come from Accounts.login. The phone, new password and code fields are
 * filled, and the next-step button is tapped several times. The code field changes between taps,
 * and sometimes the phone field does too. Issued codes are read back from the backend store under
 * "codes", keyed by phone, so the test can type exactly what the server sent. Each refusal is
 * checked by its toast, by the activity staying open and by the stored password being unchanged.
 * Success is confirmed by an HTTP login with the new password.
 */
package com.melvebex.ccardpurse.personal;

import static com.melvebex.ccardpurse.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.Utils.HttpJSONClient;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.fragment.activity.ForgetPasswordFragmentActivity;

import server.Backend;

/** A forgotten login password is reset with an SMS code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Test
	public void codeAndNewPasswordResetTheLoginPassword() throws Exception {
		Backend b = TestBackend.start();
		JSONObject user = Accounts.login(b);
		String phone = user.getString("mobile");
		ForgetPasswordFragmentActivity a = Robolectric.buildActivity(ForgetPasswordFragmentActivity.class).setup().get();
		EditText code = a.findViewById(R.id.et_forget_password_verification_code);
		shadowOf(a).setCurrentFocus(code);
		EditText phoneField = a.findViewById(R.id.et_forget_password_phone_num);
		phoneField.setText(phone);
		((EditText) a.findViewById(R.id.et_forget_password_new_password)).setText("abc789");
		// no code asked for yet: "0" is refused here
		code.setText("0");
		// The toast is asserted right after the click with no looper idling, so this refusal comes
		// from a local check made before any request.
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// a phone with no account: the server's refusal keeps the form open
		phoneField.setText("13900008888");
		a.findViewById(R.id.button_forget_password_get_verification_code).performClick();
		// The code request goes through the backend, so the looper is run until its success toast
		// shows.
		idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		// A code is issued even for this unregistered number; typing it means the refusal that
		// follows can only come from the missing account.
		code.setText(b.store.data().getJSONObject("codes").getString("13900008888"));
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		phoneField.setText(phone);
		a.findViewById(R.id.button_forget_password_get_verification_code).performClick();
		idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		// The code the backend recorded for the user's own phone.
		String sent = b.store.data().getJSONObject("codes").getString(phone);

		// Picks a code that cannot match the issued one: if "1000" was sent, "1001" is typed,
		// otherwise "1000".
		code.setText(sent.equals("1000") ? "1001" : "1000");
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// the code was sent to this phone, not to another one
		phoneField.setText("13900008888");
		code.setText(sent);
		// Cleared so the next assertion cannot pass on the identical toast left by the earlier
		// refusal.
		ShadowToast.reset();
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		// A code is accepted only for the phone it was issued to, so the right code with another
		// number gets the same refusal.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// None of the refused attempts touched the stored password.
		assertEquals("123456", user.getString("password"));

		phoneField.setText(phone);
		code.setText(sent);
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		// A successful reset finishes the activity, so the test waits for that rather than for a
		// toast.
		idleUntil(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> login = new HashMap<String, String>();
		login.put("username", user.getString("username"));
		login.put("password", "abc789");
		// HttpJSONClient.post returns an array whose first element is parsed as the response body;
		// its "result" must be the string "true".
		assertEquals("true", JSON.parseObject(HttpJSONClient.post(URLS.CHECKLOGIN_URL, login)[0]).getString("result"));
	}
}
