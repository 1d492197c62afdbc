/*
 * Checks the money screens of the personal centre against the backend's records: credits and the
 * points mall, redemption, top-ups, funds, expenses and orders. Tests that only read use the seed
 * user id "1" set in setUp; tests that change balances or add records work on a fresh copy from
 * Accounts.login. The helpers keep assertions short: next clicks a row and returns the intent it
 * started, list builds the named screen and waits until its list has an adapter, and row joins the
 * texts of one list row. The lists mix month or status header rows with record rows, so position 0
 * is always a header.
 */
package com.melvebex.ccardpurse.personal;

import static com.melvebex.ccardpurse.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.fragment.activity.ExpenseCalendarFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.FundsManagementFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.MyCreditsFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.OrderManagementFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PointRewardFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PrepaidPhoneRecordsFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.RechargeFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.TheIntegralSubsidiaryFragmentActivity;

import server.Backend;
import server.PersonalRoutes;

/** Credits, the points mall, top-ups, funds and orders of the seed user (id 1) or of a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		MyApplication.UserId = "1";
	}

	@Test
	public void creditsShowPointsHistoryByMonthAndTheMall() throws Exception {
		MyCreditsFragmentActivity a = Robolectric.buildActivity(MyCreditsFragmentActivity.class,
				new Intent().putExtra("credits", "")).setup().get();
		TextView credits = a.findViewById(R.id.tv_my_credits_credits);
		idleUntil(() -> "当前积分：120".equals(credits.getText().toString()));

		ListView history = list(next(a, R.id.relativeLayout_my_credits_the_integral_subsidiary),
				R.id.listView_the_integral_subsidiary);
		// Six rows in all, headers and point records together; the header at position 0 is the
		// newest month.
		assertEquals(6, history.getCount());
		assertEquals("03月", row(history, 0, R.id.tv_record_item_month));
		// Position 1 is the first record under that header: name, time and signed points joined by
		// spaces.
		assertEquals("兑换洗车券 03-02 10:00:00 -20", row(history, 1, R.id.tv_message_item_name,
				R.id.tv_message_item_time, R.id.tv_jifen));
		assertEquals("注册赠送 +100", row(history, 5, R.id.tv_message_item_name, R.id.tv_jifen));

		ListView mall = list(next(a, R.id.relativeLayout_my_credits_point_reward), R.id.listView_point_reward);
		assertEquals(3, mall.getCount());
		assertEquals("车载香薰 出风口香薰一个 100积分", row(mall, 1, R.id.tv_redemption_item_name,
				R.id.tv_redemption_item_description, R.id.tv_redemption_item_forPoint));
	}

	@Test
	public void redeemingTakesPointsOffOnlyWhileThereAreEnough() throws Exception {
		JSONObject user = Accounts.login(b);
		ListView mall = list(new Intent(), PointRewardFragmentActivity.class, R.id.listView_point_reward);
		// The same 100-point item is redeemed twice: 120 points allow the first redemption, and
		// the 20 left refuse the second.
		for (String expected : new String[] { "兑换成功", "积分不足" }) {
			mall.getAdapter().getView(1, null, mall).findViewById(R.id.tv_redemption_item_forPoint).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
			// Clears the toast so that the next round waits for its own answer rather than
			// matching this one.
			ShadowToast.reset();
		}
		// 120 - 100 = 20; the refused second redemption takes nothing.
		assertEquals("20", user.getString("jifen"));
		ListView history = list(new Intent(), TheIntegralSubsidiaryFragmentActivity.class, R.id.listView_the_integral_subsidiary);
		// The new record falls in the current month, which the list heads with "本月" instead of a
		// month number.
		assertEquals("本月 兑换车载香薰 -100", row(history, 0, R.id.tv_record_item_month) + " "
				+ row(history, 1, R.id.tv_message_item_name, R.id.tv_jifen));
	}

	@Test
	public void unpaidTopUpIsRefusedAndAMarkedPaymentGrowsTheBalance() throws Exception {
		JSONObject user = Accounts.login(b);
		RechargeFragmentActivity r = Robolectric.buildActivity(RechargeFragmentActivity.class).setup().get();
		r.findViewById(R.id.button_recharge_amount_200).performClick();
		r.findViewById(R.id.button_recharge_way_zhifibao).performClick();
		r.findViewById(R.id.button_recharge_way_zhifu).performClick();
		// No payment has been recorded yet, so the top-up is refused, the screen stays open and
		// the balance stays 500.00.
		idleUntil(() -> "支付未完成，充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
		assertEquals("500.00", user.getString("money"));

		// Exactly one pending payment of this user must be marked as paid.
		assertEquals(1, PersonalRoutes.markPaid(b, user.getString("id")));
		r.findViewById(R.id.button_recharge_way_zhifu).performClick();
		idleUntil(r::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// The result carries isAdd so the personal centre knows the balance changed.
		assertTrue(shadowOf(r).getResultIntent().getBooleanExtra("isAdd", false));
		// 500.00 + 200 = 700.00.
		assertEquals("700.00", user.getString("money"));

		// funds management, as the personal centre opens it with its balance text
		FundsManagementFragmentActivity f = Robolectric.buildActivity(FundsManagementFragmentActivity.class,
				new Intent().putExtra("funds", "¥" + user.getString("money"))).setup().get();
		assertEquals("当前余额：¥700.00", ((TextView) f.findViewById(R.id.tv_funds_management_balance)).getText().toString());
		ListView records = list(next(f, R.id.relativeLayout_funds_management_prepaid_phone_records),
				R.id.listView_prepaid_phone_records);
		assertEquals("本月 支付宝支付 ￥200", row(records, 0, R.id.tv_record_item_month) + " "
				+ row(records, 1, R.id.tv_record_item_name, R.id.tv_record_item_money));
	}

	@Test
	public void fundsShowTopUpsAndExpensesByMonth() throws Exception {
		FundsManagementFragmentActivity f = Robolectric.buildActivity(FundsManagementFragmentActivity.class,
				new Intent().putExtra("funds", "¥500.00")).setup().get();
		ListView topUps = list(next(f, R.id.relativeLayout_funds_management_prepaid_phone_records),
				R.id.listView_prepaid_phone_records);
		// Four rows: two month headers, each with one top-up under it, newest month first.
		assertEquals(4, topUps.getCount());
		assertEquals("03月 银联支付 03-05 10:20:00 ￥400", row(topUps, 0, R.id.tv_record_item_month) + " "
				+ row(topUps, 1, R.id.tv_record_item_name, R.id.tv_record_item_time, R.id.tv_record_item_money));
		assertEquals("02月 支付宝支付 ￥300", row(topUps, 2, R.id.tv_record_item_month) + " "
				+ row(topUps, 3, R.id.tv_record_item_name, R.id.tv_record_item_money));

		ListView expenses = list(next(f, R.id.relativeLayout_funds_management_expense_calendar),
				R.id.listView_expense_calendar);
		// Four rows again: two month headers, each followed by one expense.
		assertEquals(4, expenses.getCount());
		assertEquals("机油保养 ￥150 会员", row(expenses, 1, R.id.tv_record_item_name, R.id.tv_record_item_money,
				R.id.tv_record_item_status));
		assertEquals("02月 精致洗车", row(expenses, 2, R.id.tv_record_item_month) + " "
				+ row(expenses, 3, R.id.tv_record_item_name));
	}

	@Test
	public void expensesAndPointsAcrossTheNewYearShowTheNewestMonthFirst() throws Exception {
		String id = Accounts.login(b).getString("id");
		// Records for the two months either side of a year boundary go into all three lists;
		// ordering by month number alone would put December first.
		for (String month : new String[] { "2025-12", "2026-01" }) {
			b.store.list("expenses").add(new JSONObject().fluentPut("userid", id).fluentPut("title", "精致洗车")
					.fluentPut("price", "50").fluentPut("paytype", "267").fluentPut("createtime", month + "-15 10:00:00"));
			b.store.list("jifen").add(new JSONObject().fluentPut("userid", id).fluentPut("description", "注册赠送")
					.fluentPut("type", "248").fluentPut("jifen", "5").fluentPut("createtime", month + "-15 10:00:00"));
			b.store.list("recharges").add(new JSONObject().fluentPut("userid", id).fluentPut("paytype", "265")
					.fluentPut("num", "100").fluentPut("createtime", month + "-15 10:00:00"));
		}
		// The header item at position 0 is the full year-month string, so the later month, in the
		// new year, must come first.
		assertEquals("2026-01", list(new Intent(), ExpenseCalendarFragmentActivity.class, R.id.listView_expense_calendar)
				.getAdapter().getItem(0));
		assertEquals("2026-01", list(new Intent(), TheIntegralSubsidiaryFragmentActivity.class,
				R.id.listView_the_integral_subsidiary).getAdapter().getItem(0));
		assertEquals("2026-01", list(new Intent(), PrepaidPhoneRecordsFragmentActivity.class,
				R.id.listView_prepaid_phone_records).getAdapter().getItem(0));
	}

	@Test
	public void ordersListTheUsersOrdersInProgressAndPast() throws Exception {
		ListView orders = list(new Intent(), OrderManagementFragmentActivity.class, R.id.listView_order_management);
		// Five rows: an in-progress header with one order, then a history header with two orders.
		assertEquals(5, orders.getCount());
		assertEquals("进行中", row(orders, 0, R.id.tv_record_item_month));
		assertEquals("轮胎更换 ￥800 待付款", row(orders, 1, R.id.tv_record_item_name, R.id.tv_record_item_money,
				R.id.tv_record_item_status));
		assertEquals("历史", row(orders, 2, R.id.tv_record_item_month));
		assertEquals("机油保养 精致洗车", row(orders, 3, R.id.tv_record_item_name) + " " + row(orders, 4, R.id.tv_record_item_name));
	}

	// Clicks a row of a screen and returns the intent it started.
	private static Intent next(Activity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	// Starts the screen the intent names and waits for its list to be filled.
	private static ListView list(Intent i, int listId) throws Exception {
		// Only works for intents that name a component; the class is loaded from that name.
		return list(i, Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), listId);
	}

	private static ListView list(Intent i, Class<? extends Activity> screen, int listId) throws Exception {
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		ListView lv = a.findViewById(listId);
		// The adapter is set only once the data has arrived, so its presence marks a filled list.
		idleUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	// The texts of a list row's views, joined by spaces.
	private static String row(ListView lv, int position, int... ids) {
		android.view.View v = lv.getAdapter().getView(position, null, lv);
		StringBuilder sb = new StringBuilder();
		// A space goes only between texts, so a single id gives that text alone.
		for (int id : ids)
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}
}
