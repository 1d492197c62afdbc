/*
 * Funds-management screen that shows the account balance and links to the recharge-records,
 * expense-calendar and recharge screens. The balance comes from the "funds" string extra of the
 * launching Intent and falls back to a zero amount when that extra is missing or empty. getFunds
 * can instead fetch the balance from the money_management endpoint by user id and write the
 * response's "data" field into the same label, with BaseActivity's progress dialog covering the
 * request. The two record rows and the recharge button open their screens with a left-push
 * animation.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的资金管理
 * 
 */
public class FundsManagementFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_funds_management_back;
	private ImageButton ib_funds_management_prepaid_phone_records;
	private ImageButton ib_funds_management_expense_calendar;
	private Button button_funds_management_to_recharge;
	private TextView tv_funds_management_balance;
	private RelativeLayout relativeLayout_funds_management_prepaid_phone_records;
	private RelativeLayout relativeLayout_funds_management_expense_calendar;

	/**
	 * Balance text supplied by the launching screen; it is null when the Intent carries no "funds"
	 * extra.
	 */
	private String funds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_funds_management);
		if (getIntent() != null) {
			// Read before initView, which uses this value to fill the balance label.
			funds = getIntent().getStringExtra("funds");
		}
		initView();
		initViewListener();
	}

	// 从网络获取当前余额
	@SuppressWarnings("unused")
	private void getFunds() {
		// The progress dialog methods are inherited from BaseActivity; the dialog is closed in
		// both callbacks.
		showRoundProcessDialog(FundsManagementFragmentActivity.this);
		AjaxParams params = new AjaxParams();
		// The balance is looked up by the user id held in MyApplication, so a login must already
		// have set it.
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		MyApplication.fh.post("http://203.0.113.10//Home/api/money_management", params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(FundsManagementFragmentActivity.this,
								"请保持网络流畅", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						Log.i("TAG", "-onSssss>> " + result);
						showRoundProcessDialogCancel();
						// The data field is shown as-is, so any currency sign must come from the
						// server, unlike the fallback in initView, which adds one itself.
						String data = JSON.parseObject(result).getString("data");
						tv_funds_management_balance.setText("当前余额："+data);
						super.onSuccess(result);
					}
				});
	}

	private void initView() {
		ib_funds_management_back = (ImageButton) findViewById(R.id.ib_funds_management_back);
		ib_funds_management_prepaid_phone_records = (ImageButton) findViewById(R.id.ib_funds_management_prepaid_phone_records);
		ib_funds_management_expense_calendar = (ImageButton) findViewById(R.id.ib_funds_management_expense_calendar);
		button_funds_management_to_recharge = (Button) findViewById(R.id.button_funds_management_to_recharge);
		tv_funds_management_balance = (TextView) findViewById(R.id.tv_funds_management_balance);
		// Example: a funds value of "￥12.50" shows "当前余额：￥12.50"; a null or empty value shows
		// "当前余额：￥0".
		if (!TextUtils.isEmpty(funds)) {
			tv_funds_management_balance.setText("当前余额："+funds);
		}else {
			tv_funds_management_balance.setText("当前余额：￥"+"0");
		}
		relativeLayout_funds_management_prepaid_phone_records = (RelativeLayout) findViewById(R.id.relativeLayout_funds_management_prepaid_phone_records);
		relativeLayout_funds_management_expense_calendar = (RelativeLayout) findViewById(R.id.relativeLayout_funds_management_expense_calendar);
	}

	private void initViewListener() {
		ib_funds_management_back.setOnClickListener(this);
		ib_funds_management_prepaid_phone_records.setOnClickListener(this);
		ib_funds_management_expense_calendar.setOnClickListener(this);
		button_funds_management_to_recharge.setOnClickListener(this);
		relativeLayout_funds_management_prepaid_phone_records
				.setOnClickListener(this);
		relativeLayout_funds_management_expense_calendar
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_funds_management_back:
			// Delegates to BaseActivity's back handling rather than calling finish directly.
			back();
			break;
		case R.id.relativeLayout_funds_management_prepaid_phone_records:
			intent = new Intent(FundsManagementFragmentActivity.this,
					PrepaidPhoneRecordsFragmentActivity.class);
			startActivity(intent);
			// The left-push animation pairs with the right-push animation used when returning.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.relativeLayout_funds_management_expense_calendar:
			intent = new Intent(FundsManagementFragmentActivity.this,
					ExpenseCalendarFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.button_funds_management_to_recharge:
			intent = new Intent(FundsManagementFragmentActivity.this,
					RechargeFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

}
