/*
 * Checks the personal-information screen and its row editors against a backend started fresh
 * before each test, with a logged-in user. The first test opens each editor the way the profile
 * does: it takes the intent the profile started and reuses its "type" extra, then checks the
 * profile after a pause and resume. The second test opens the editor directly with type 0 for the
 * name or 2 for the phone. It checks each refusal toast and that the user's record keeps its
 * values. The user JSONObject is read after the edits to see what the backend stored.
 */
package com.melvebex.ccardpurse.personal;

import static com.melvebex.ccardpurse.Views.text;
import static com.melvebex.ccardpurse.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.fragment.activity.ModificationUserNameFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalInformationFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SelectUserSexFragmentActivity;

import server.Backend;

/** Personal information: the profile from the stand-in, and the edits of its rows checked by their rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Recreated by setUp before every test, so no test sees another's edits.
	 */
	private Backend b;
	/**
	 * The logged-in user's record; the assertions read it to see what the backend holds after
	 * edits.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		user = Accounts.login(b);
	}

	@Test
	public void editsOfNameCardPhoneAndSexShowInTheProfile() throws Exception {
		ActivityController<PersonalInformationFragmentActivity> c = Robolectric.buildActivity(PersonalInformationFragmentActivity.class).setup();
		PersonalInformationFragmentActivity a = c.get();
		TextView name = a.findViewById(R.id.tv_personal_information_user_name);
		TextView sex = a.findViewById(R.id.tv_personal_information_sex);
		// The profile loads from the backend, so the looper runs until the expected name appears.
		idleUntil(() -> "张三".equals(name.getText().toString()));
		assertEquals("11010519491231002X", text(a, R.id.tv_personal_information_identity_card));

		edit(a, R.id.relativeLayout_personal_information_user_name, "李四");
		edit(a, R.id.relativeLayout_personal_information_identity_card, "110105198001010016");
		// A phone unique to this user: the id is zero-padded to four digits, so id "7" gives
		// "13700000007".
		String phone = "1370000" + String.format("%04d", Integer.parseInt(user.getString("id")));
		edit(a, R.id.relativeLayout_personal_phone_number, phone);
		a.findViewById(R.id.relativeLayout_personal_information_sex).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The profile passes the current sex to the picker as the string extra "sex".
		assertEquals("1", i.getStringExtra("sex"));
		// The picker is built from the very intent the profile started, so it receives the same
		// extras.
		SelectUserSexFragmentActivity s = Robolectric.buildActivity(SelectUserSexFragmentActivity.class, i).setup().get();
		s.findViewById(R.id.relativeLayout_select_user_sex_woman).performClick();
		idleUntil(s::isFinishing);

		// Pausing and resuming the profile lets it refresh, as when the user comes back from an
		// editor.
		c.pause().resume();
		idleUntil(() -> "李四".equals(name.getText().toString()) && "女".equals(sex.getText().toString()));
		assertEquals("110105198001010016", text(a, R.id.tv_personal_information_identity_card));
		assertEquals(phone, text(a, R.id.tv_personal_information_phone_number));
		assertEquals("258", user.getString("sex"));
	}

	@Test
	public void malformedEntriesShowTheRuleAndSendNothing() throws Exception {
		// An empty entry is refused as incomplete before any request.
		ModificationUserNameFragmentActivity e = open(0, "");
		assertEquals("信息填写不完全", ShadowToast.getTextOfLatestToast());
		e = open(0, "张3");
		assertEquals("请输入合法的姓名", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the local phone check at once.
		e = open(2, "1381234567");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Eleven digits pass the local check, so the refusal comes from the server and the test
		// has to wait for it.
		e = open(2, "13812345678");
		idleUntil(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(e.isFinishing());
		// Neither refused edit reached the record: the name is still the original, and the mobile
		// is "139" plus the id padded to eight digits, so id 7 gives "13900000007".
		assertEquals("张三", user.getString("name"));
		assertEquals(String.format("139%08d", Integer.parseInt(user.getString("id"))), user.getString("mobile"));
	}

	// Opens a row's editor as the profile starts it, types and confirms; waits until it closes.
	private static void edit(PersonalInformationFragmentActivity a, int row, String value) throws Exception {
		a.findViewById(row).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// A missing "type" extra would arrive here as -1.
		ModificationUserNameFragmentActivity e = open(i.getIntExtra("type", -1), value);
		// The editor closes only after a successful save, so waiting for it orders the edits one
		// after another.
		idleUntil(e::isFinishing);
	}

	/**
	 * Builds an editor for the given type, focuses and fills its field, and taps confirm. It
	 * returns at once so the caller can check an immediate toast or wait for the editor to close.
	 */
	private static ModificationUserNameFragmentActivity open(int type, String value) {
		ModificationUserNameFragmentActivity e = Robolectric.buildActivity(ModificationUserNameFragmentActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		EditText et = e.findViewById(R.id.et_modification_user_name);
		shadowOf(e).setCurrentFocus(et);
		et.setText(value);
		e.findViewById(R.id.iv_modification_user_name_config).performClick();
		return e;
	}
}
