/*
 * Two checks against a backend started fresh for each test. The first builds the message detail
 * screen for a message id with user id "1" and compares its title, time and text. The second opens
 * the membership screen from settings and tries to pay. Until PersonalRoutes.markPaid records the
 * payment, submitting fails and the screen stays open. After that, the same button finishes it,
 * and a settings screen built from the intent it started shows the opened state.
 */
package com.melvebex.ccardpurse.personal;

import static com.melvebex.ccardpurse.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.fragment.activity.OpeningOfTheMemberFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalMessageDetailsActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalSettingFragmentActivity;

import server.Backend;
import server.PersonalRoutes;

/** A message's detail, and the membership state that the settings show. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Replaced in setUp before each test.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
	}

	@Test
	public void messageDetailShowsTitleTimeAndText() throws Exception {
		// This test does not log in, so the static user id that the app reads is set directly.
		MyApplication.UserId = "1";
		PersonalMessageDetailsActivity a = Robolectric.buildActivity(PersonalMessageDetailsActivity.class,
				new Intent().putExtra("messageid", "2")).setup().get();
		TextView title = a.findViewById(R.id.tv_message_order_name);
		// The detail loads asynchronously; the looper runs until the title has text.
		idleUntil(() -> title.getText().length() > 0);
		assertEquals("充值到账提醒", title.getText().toString());
		assertEquals("02-10 14:00:00", ((TextView) a.findViewById(R.id.tv_message_detail_time)).getText().toString());
		assertEquals("您的会员卡充值300元已到账。",
				((TextView) a.findViewById(R.id.tv_message_detail_decrition)).getText().toString().trim());
	}

	@Test
	public void openingTheMembershipChangesTheSettingsState() throws Exception {
		JSONObject user = Accounts.login(b);
		PersonalSettingFragmentActivity s = Robolectric.buildActivity(PersonalSettingFragmentActivity.class).setup().get();
		// Before paying, the settings row shows the not-opened state.
		assertEquals("未开通", ((TextView) s.findViewById(R.id.tv_open_member_tag)).getText().toString());
		s.findViewById(R.id.relativeLayout_personal_setting_opening_of_the_member).performClick();
		OpeningOfTheMemberFragmentActivity o = Robolectric.buildActivity(OpeningOfTheMemberFragmentActivity.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		// The three taps choose the options and submit the payment.
		o.findViewById(R.id.button_chongzhi100).performClick();
		o.findViewById(R.id.button_yinlian).performClick();
		o.findViewById(R.id.button_letter).performClick();
		// The backend has not marked this user as paid yet, so the first submission fails with
		// this toast.
		idleUntil(() -> "支付未完成，充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(o.isFinishing());

		// Records the payment for this user id in the backend, so the next submission succeeds.
		PersonalRoutes.markPaid(b, user.getString("id"));
		o.findViewById(R.id.button_letter).performClick();
		idleUntil(o::isFinishing);
		// The user's record now carries member "1".
		assertEquals("1", user.getString("member"));
		// The settings screen is rebuilt from the intent the membership screen started when it
		// finished, so it reads the new state.
		s = Robolectric.buildActivity(PersonalSettingFragmentActivity.class, shadowOf(o).getNextStartedActivity()).setup().get();
		assertEquals("已开通", ((TextView) s.findViewById(R.id.tv_open_member_tag)).getText().toString());
	}
}
