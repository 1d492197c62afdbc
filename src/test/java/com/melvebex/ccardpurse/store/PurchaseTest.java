/*
 * Exercises paying for an order from the purchase detail screen against the local test backend.
 * Each test buys goods through a shared helper, builds the detail screen from the resulting
 * intent, and follows what it starts by reading the started intent and building that activity by
 * hand; the address form's result goes back through receiveResult. Card payment goes through the
 * gesture screen, where the drawn cells must match the gesture held in MyApplication. The backend
 * user's money, the order's status and the expense list are checked afterwards. Setup removes the
 * user's saved address so address handling starts empty.
 */
package com.melvebex.ccardpurse.store;

import static com.melvebex.ccardpurse.Views.text;
import static com.melvebex.ccardpurse.store.StoreTest.awaitStarted;
import static com.melvebex.ccardpurse.store.StoreTest.buy;
import static com.melvebex.ccardpurse.Views.tap;
import static com.melvebex.ccardpurse.store.StoreTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.Gestures;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.account.AccountTest;
import com.melvebex.ccardpurse.activity.StoreActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.OrderInfo2;
import com.melvebex.ccardpurse.fragment.activity.ModificationAddressFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PayUnlockPicFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PurchaseDetailFragmentActivity;
import com.melvebex.ccardpurse.mView.LockPatternView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import server.Backend;
import server.StoreRoutes;

/** The purchase detail: delivery address, the ways to pay, and the card payment authorised by the gesture. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private Backend b;
	/**
	 * The backend's live record for user 1; the backend changes it in place, so reading it after
	 * an action shows the new balance.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		MyApplication.UserId = "1";
		MyApplication.UserName = "zhangsan";
		// The card gesture the payment screen expects, as cells 0, 1, 2, 5 and 8.
		MyApplication.mLockPattern = "01258";
		user = b.store.find("users", "1");
		// Removed so the detail screen starts without a delivery address.
		user.remove("uaddress");
	}

	/** Draws the gesture on the payment screen started by the purchase detail. */
	private static PayUnlockPicFragmentActivity payScreen(Intent intent, int... cells) {
		// The view is laid out before any cells are drawn on it.
		PayUnlockPicFragmentActivity pay = Robolectric.buildActivity(PayUnlockPicFragmentActivity.class, intent).setup().get();
		LockPatternView lock = (LockPatternView) pay.findViewById(R.id.lockPatternView_edit_unlock_pic);
		Gestures.layout(lock);
		Gestures.draw(lock, cells);
		return pay;
	}

	@Test
	public void addressIsChangedAndTheCardPaysTheOrderWithTheRightGesture() throws Exception {
		// a fresh install: the gesture comes from the password login, in this process
		MyApplication.mLockPattern = null;
		AccountTest.login("zhangsan", "123456");
		Intent intent = buy(b, "1");
		// The order passed in the intent; its id is later compared with the one handed to the
		// payment screen.
		OrderInfo2 order = (OrderInfo2) intent.getSerializableExtra("orderInfo");
		PurchaseDetailFragmentActivity detail = Robolectric.buildActivity(PurchaseDetailFragmentActivity.class, intent).setup().get();
		assertEquals("全包围汽车脚垫", text(detail, R.id.tv_purchase_detail_order_name));
		assertEquals("总价：￥128.00", text(detail, R.id.tv_purchase_detail_order_menoy));
		assertEquals("待付款", text(detail, R.id.tv_purchase_detail_state));
		assertEquals("收货人：张三  13812345678", text(detail, R.id.tv_purchase_detail_order_physical_distribution));

		// Without a delivery address the order is refused.
		tap(detail.findViewById(R.id.button_purchase_detail_submit));
		// With no address, submitting only toasts; nothing is started.
		TestBackend.idleUntil(() -> "请填写收货地址".equals(toast()));

		detail.findViewById(R.id.tv_purchase_detail_distribution).performClick();
		// Robolectric does not launch started activities, so the test takes the started intent and
		// builds the form from it.
		Intent change = awaitStarted(detail);
		assertEquals(ModificationAddressFragmentActivity.class.getName(), change.getComponent().getClassName());
		ModificationAddressFragmentActivity form = Robolectric.buildActivity(ModificationAddressFragmentActivity.class, change).setup().get();
		TextView name = (TextView) form.findViewById(R.id.et_modification_user_name);
		assertEquals("张三", name.getText().toString());
		// The old name is cleared before the new one is typed.
		name.setText("");
		name.setText("李四");
		TextView street = (TextView) form.findViewById(R.id.et_modification_user_address);
		street.setText("建设路88号");
		// With the street field focused, the done action ends editing as the keyboard's done key
		// would.
		shadowOf(form).setCurrentFocus(street);
		street.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Back while the city picker shows closes the picker, not the form
		form.findViewById(R.id.linearLayout_modification_user_address_city).performClick();
		shadowOf(getMainLooper()).idle();
		form.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertFalse(form.isFinishing());
		// An empty back stack shows that back closed the picker and the form stayed open.
		assertEquals(0, form.getSupportFragmentManager().getBackStackEntryCount());
		form.findViewById(R.id.iv_modification_user_address_config).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Hands the form's result to the detail as if the form had returned; the address shown is
		// the picked region text followed by the typed street.
		shadowOf(detail).receiveResult(change, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("北京市北京市建设路88号", text(detail, R.id.tv_purchase_detail_order_physical_distribution_num));
		assertEquals("收货人：李四  13812345678", text(detail, R.id.tv_purchase_detail_order_physical_distribution));

		tap(detail.findViewById(R.id.button_purchase_detail_submit));
		Intent payIntent = awaitStarted(detail);
		assertEquals(PayUnlockPicFragmentActivity.class.getName(), payIntent.getComponent().getClassName());
		// The payment screen receives the order's id and type 1.
		assertEquals(order.getId(), payIntent.getStringExtra("orderid"));
		assertEquals(1, payIntent.getIntExtra("type", -1));

		// The balance is read as a BigDecimal before paying, so subtracting 128.00 compares
		// exactly.
		BigDecimal before = new BigDecimal(user.getString("money"));
		PayUnlockPicFragmentActivity pay = payScreen(payIntent, 0, 1, 2, 5, 8);
		// The right gesture pays and starts the store screen.
		Intent store = awaitStarted(pay);
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("支付成功", toast());
		assertEquals(before.subtract(new BigDecimal("128.00")), new BigDecimal(user.getString("money")));
		JSONObject paid = b.store.find("orders", order.getId());
		assertEquals("已付款", paid.getString("status"));
		assertEquals("北京市北京市建设路88号", paid.getString("uaddress"));
		// The newest expense is the last in the list; it records the order id, pay type and title.
		JSONObject expense = (JSONObject) b.store.list("expenses").get(b.store.list("expenses").size() - 1);
		assertEquals(order.getId(), expense.getString("orderid"));
		assertEquals("267", expense.getString("paytype"));
		assertEquals(paid.getString("title"), expense.getString("title"));
	}

	/** Submits the order bought from {@code goodsid} with the given way to pay; returns the purchase screen. */
	private PurchaseDetailFragmentActivity submit(String goodsid, int wayId) throws Exception {
		// Gives the user a saved address, so submit is not refused for a missing one.
		user.put("uaddress", "唐山市建设路1号");
		PurchaseDetailFragmentActivity detail = Robolectric.buildActivity(PurchaseDetailFragmentActivity.class,
				buy(b, goodsid)).setup().get();
		// Picks the way to pay before submitting.
		detail.findViewById(wayId).performClick();
		tap(detail.findViewById(R.id.button_purchase_detail_submit));
		return detail;
	}

	@Test
	public void aWrongGestureThreeTimesLocksPaymentAndASmallBalanceIsRefused() throws Exception {
		PurchaseDetailFragmentActivity detail = submit("5", R.id.button_purchase_detail_huiyuan);
		Intent payIntent = awaitStarted(detail);
		String orderId = payIntent.getStringExtra("orderid");

		// Cells 0, 1, 2, 4 differ from the expected 0, 1, 2, 5, 8, so each draw is a miss; after
		// the first, two tries remain.
		PayUnlockPicFragmentActivity pay = payScreen(payIntent, 0, 1, 2, 4);
		assertEquals("密码错了，还可以输入2次", text(pay, R.id.tv_notify));
		LockPatternView lock = (LockPatternView) pay.findViewById(R.id.lockPatternView_edit_unlock_pic);
		Gestures.draw(lock, 0, 1, 2, 4);
		// leaving the app and coming back keeps the count
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(pay);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(pay);
		Gestures.draw(lock, 0, 1, 2, 4);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("输入3次密码错误，5分钟内无法输入！", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog disables the lock view and saves a positive time under "time" in
		// the preferences.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(lock.isEnabled());
		assertTrue(MyApplication.sp.getLong("time", -1) > 0);
		// The order stays unpaid while payment is locked.
		assertEquals("待付款", b.store.find("orders", orderId).getString("status"));

		// The lock outlives the screen; once it is over, the right gesture reaches the stand-in, which refuses a
		// balance smaller than the order.
		assertFalse(((LockPatternView) Robolectric.buildActivity(PayUnlockPicFragmentActivity.class, payIntent).setup().get()
				.findViewById(R.id.lockPatternView_edit_unlock_pic)).isEnabled());
		// Setting the stored time to -1 ends the lock for the next payment screen.
		MyApplication.sp.edit().putLong("time", -1).commit();
		String money = user.getString("money");
		pay = payScreen(payIntent, 0, 1, 2, 5, 8);
		// The right gesture now reaches the backend, which refuses because the balance is below
		// the order's total; the screen finishes without starting another one and the balance is
		// unchanged.
		TestBackend.idleUntil(() -> "余额不足，请先充值".equals(toast()));
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(money, user.getString("money"));
		assertEquals("待付款", b.store.find("orders", orderId).getString("status"));
	}

	@Test
	public void alipayAndUnionPayStayUnpaidUntilTheGatewayReportsPayment() throws Exception {
		// Goods 3 with the first gateway button: the backend has no payment for the order yet, so
		// the detail toasts that payment is unfinished and stays open.
		PurchaseDetailFragmentActivity detail = submit("3", R.id.button_purchase_detail_zhifubao);
		TestBackend.idleUntil(() -> "支付未完成".equals(toast()));
		assertFalse(detail.isFinishing());
		String orderId = ((OrderInfo2) detail.getIntent().getSerializableExtra("orderInfo")).getId();
		assertEquals("待付款", b.store.find("orders", orderId).getString("status"));

		String money = user.getString("money");
		// Marks the order as paid at the gateway, so the next submit, made with the other gateway
		// button, finds it paid.
		StoreRoutes.markGatewayPaid(b, orderId);
		detail.findViewById(R.id.button_purchase_detail_yinlian).performClick();
		tap(detail.findViewById(R.id.button_purchase_detail_submit));
		TestBackend.idleUntil(() -> "支付成功".equals(toast()));
		assertTrue(detail.isFinishing());
		assertEquals("已付款", b.store.find("orders", orderId).getString("status"));
		// The order records paytype 266, and the card balance is untouched.
		assertEquals("266", b.store.find("orders", orderId).getString("paytype"));
		assertEquals(money, user.getString("money"));
	}
}
