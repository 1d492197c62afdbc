/*
 * Lets a user pick the amount button and one of two payment buttons, then submit a
 * membership-opening request. onClick stores the choices in money and paytype and colours the
 * selected buttons. The submit button checks that both were chosen, amount first, before open()
 * posts userid, token, money and paytype. Every parsed reply's message is toasted. When result is
 * "1", the flag isOpened is written to shared preferences, PersonalSettingFragmentActivity is
 * started and this screen goes back.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
 * 开通会员：充值100元（支付宝/银联）开通会员卡，开通后设置页显示"已开通"
 */
public class OpeningOfTheMemberFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_opening_of_the_member_back;
	private Button button_zhifubao;
	private Button button_yinlian;
	private Button button_chongzhi100;
	private Button button_letter;

	/**
	 * Both fields start as null, which the submit branch uses to tell that no choice has been made
	 * yet.
	 */
	private String money;	// 开通金额
	private String paytype;	// 265支付宝 266银联

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_opening_of_the_member);
		ib_opening_of_the_member_back = (ImageButton) findViewById(R.id.ib_opening_of_the_member_back);
		button_zhifubao = (Button) findViewById(R.id.button_zhifubao);
		button_yinlian = (Button) findViewById(R.id.button_yinlian);
		button_chongzhi100 = (Button) findViewById(R.id.button_chongzhi100);
		button_letter = (Button) findViewById(R.id.button_letter);
		ib_opening_of_the_member_back.setOnClickListener(this);
		button_zhifubao.setOnClickListener(this);
		button_yinlian.setOnClickListener(this);
		button_chongzhi100.setOnClickListener(this);
		button_letter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_opening_of_the_member_back:
			// The settings screen is started before back(), so the back icon here opens settings
			// as well as closing this screen.
			startActivity(new Intent(this, PersonalSettingFragmentActivity.class));
			back();
			break;
		case R.id.button_chongzhi100:
			money = "100";
			// Only the text colour changes. Tapping again keeps money at "100", and nothing resets
			// it to null afterwards.
			button_chongzhi100.setTextColor(getResources().getColor(R.color.milk_green));
			break;
		case R.id.button_zhifubao:
		case R.id.button_yinlian:
			// Both payment buttons share one case; comparing v with each field picks the code and
			// recolours both buttons. For example, tapping the second gives paytype "266", turns
			// it green and turns the first gray.
			paytype = v == button_zhifubao ? "265" : "266";
			button_zhifubao.setTextColor(getResources().getColor(v == button_zhifubao ? R.color.milk_green : R.color.dark_gray));
			button_yinlian.setTextColor(getResources().getColor(v == button_yinlian ? R.color.milk_green : R.color.dark_gray));
			break;
		case R.id.button_letter:
			// The amount is checked before the payment type, so with neither chosen only the
			// amount prompt appears.
			if (money == null) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
			} else if (paytype == null) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else {
				open();
			}
			break;
		default:
			break;
		}
	}

	private void open() {
		// The dialog is cancelled in both callbacks, so each request shows and hides it once.
		showRoundProcessDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		params.put("money", money);
		params.put("paytype", paytype);
		MyApplication.fh.post(URLS.OPEN_MEMBER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(OpeningOfTheMemberFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.i("TAG", t);
				showRoundProcessDialogCancel();
				JSONObject jsonObject = JSON.parseObject(t);
				// The server message is shown for every parsed reply, whether or not result is
				// "1".
				Toast.makeText(OpeningOfTheMemberFragmentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				if ("1".equals(jsonObject.getString("result"))) {
					// commit() finishes the write before the next line runs, so the settings
					// screen started right after can read the stored isOpened value.
					MyApplication.sp.edit().putString("isOpened", "已开通").commit();
					startActivity(new Intent(OpeningOfTheMemberFragmentActivity.this, PersonalSettingFragmentActivity.class));
					back();
				}
				super.onSuccess(t);
			}
		});
	}
}
