/*
 * Lets the user pick a recharge amount, either a preset button or a typed value, plus a payment
 * method, and posts both to the recharge endpoint. Taps on the preset and method buttons only
 * store state in money and paytype and recolour their group. The pay button reads that state,
 * checks it and sends the request. When the reply's result is "1", it marks the card as opened in
 * shared preferences, returns RESULT_OK with isAdd=true and calls back().
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.URLS;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 会员充值：选金额（100/200/500或其他金额）和支付方式（支付宝/银联），
 * 充值成功后返回"isAdd"=true，个人中心据此刷新余额
 */
public class RechargeFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_recharge_back;
	private Button button_recharge_amount_100;
	private Button button_recharge_amount_200;
	private Button button_recharge_amount_500;
	private EditText et_recharge_amount_other;
	private Button button_recharge_way_zhifibao;
	private Button button_recharge_way_yinlian;
	private Button button_recharge_way_zhifu;

	/**
	 * Holds the preset amount with the currency suffix removed. It is null until a preset is
	 * tapped, and typing an amount does not clear it.
	 */
	private String money;	// 选中的金额
	/**
	 * Stays null until a method button is tapped, and pay() will not send the request without it.
	 */
	private String paytype;	// 265支付宝 266银联

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_recharge);
		initView();
		initViewListener();
	}

	private void initView() {
		ib_recharge_back = (ImageButton) findViewById(R.id.ib_recharge_back);
		button_recharge_amount_100 = (Button) findViewById(R.id.button_recharge_amount_100);
		button_recharge_amount_200 = (Button) findViewById(R.id.button_recharge_amount_200);
		button_recharge_amount_500 = (Button) findViewById(R.id.button_recharge_amount_500);
		et_recharge_amount_other = (EditText) findViewById(R.id.et_recharge_amount_other);
		button_recharge_way_zhifibao = (Button) findViewById(R.id.button_recharge_way_zhifibao);
		button_recharge_way_yinlian = (Button) findViewById(R.id.button_recharge_way_yinlian);
		button_recharge_way_zhifu = (Button) findViewById(R.id.button_recharge_way_zhifu);
	}

	private void initViewListener() {
		ib_recharge_back.setOnClickListener(this);
		button_recharge_amount_100.setOnClickListener(this);
		button_recharge_amount_200.setOnClickListener(this);
		button_recharge_amount_500.setOnClickListener(this);
		button_recharge_way_zhifibao.setOnClickListener(this);
		button_recharge_way_yinlian.setOnClickListener(this);
		button_recharge_way_zhifu.setOnClickListener(this);
	}

	// 选中的按钮文字变绿
	private void select(Button chosen, Button... group) {
		for (Button b : group) {
			b.setTextColor(getResources().getColor(b == chosen ? R.color.milk_green : R.color.dark_gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_recharge_back:
			back();
			break;
		case R.id.button_recharge_amount_100:
		case R.id.button_recharge_amount_200:
		case R.id.button_recharge_amount_500:
			// For example, a label of 100元 gives "100", so each preset label must be a plain
			// number followed by that suffix.
			money = ((Button) v).getText().toString().replace("元", "");
			// The typed amount is cleared here because pay() lets any text in that field override
			// the preset.
			et_recharge_amount_other.setText(null);
			select((Button) v, button_recharge_amount_100, button_recharge_amount_200, button_recharge_amount_500);
			break;
		case R.id.button_recharge_way_zhifibao:
			paytype = "265";
			select(button_recharge_way_zhifibao, button_recharge_way_zhifibao, button_recharge_way_yinlian);
			break;
		case R.id.button_recharge_way_yinlian:
			paytype = "266";
			select(button_recharge_way_yinlian, button_recharge_way_zhifibao, button_recharge_way_yinlian);
			break;
		case R.id.button_recharge_way_zhifu:
			pay();
			break;
		default:
			break;
		}
	}

	// 其他金额优先于选中的金额
	private void pay() {
		String other = et_recharge_amount_other.getText().toString().trim();
		// Input that is only whitespace trims to empty, so the preset amount is used instead.
		String amount = TextUtils.isEmpty(other) ? money : other;
		if (TextUtils.isEmpty(amount)) {
			Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only whole amounts from 1 to 999999 pass. "500" is accepted, while "050", "12.5", "-5"
		// and "1000000" are rejected.
		if (!amount.matches("[1-9]\\d{0,5}")) {
			Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (paytype == null) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both callbacks dismiss this dialog, so it closes on either outcome of the request.
		showRoundProcessDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		params.put("money", amount);
		params.put("paytype", paytype);
		MyApplication.fh.post(URLS.RECHANGER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(RechargeFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.i("TAG", t);
				showRoundProcessDialogCancel();
				JSONObject jsonObject = JSON.parseObject(t);
				// The server's message is shown for every parsed reply, including replies that
				// report a failure.
				Toast.makeText(RechargeFragmentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				// Any result other than the string "1" leaves the screen open, so the user can try
				// again.
				if ("1".equals(jsonObject.getString("result"))) {
					// 充值即开通会员卡
					MyApplication.sp.edit().putString("isOpened", "已开通").commit();
					setResult(RESULT_OK, new Intent().putExtra("isAdd", true));
					back();
				}
				super.onSuccess(t);
			}
		});
	}
}
