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
		((EditText) a.findViewById(R.id.et_forget_password_phone_num)).setText(phone);
		a.findViewById(R.id.button_forget_password_get_verification_code).performClick();
		idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		String sent = b.store.data().getJSONObject("codes").getString(phone);

		((EditText) a.findViewById(R.id.et_forget_password_new_password)).setText("abc789");
		code.setText(sent.equals("1000") ? "1001" : "1000");
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("123456", user.getString("password"));

		code.setText(sent);
		a.findViewById(R.id.button_forget_password_next_step).performClick();
		idleUntil(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> login = new HashMap<String, String>();
		login.put("username", user.getString("username"));
		login.put("password", "abc789");
		assertEquals("true", JSON.parseObject(HttpJSONClient.post(URLS.CHECKLOGIN_URL, login)[0]).getString("result"));
	}
}
