/*
 * Shows the user's current points and links to points detail, reward and recharge screens. A value
 * passed as the "credits" extra, or 0, is shown first, then getCredits fetches the live value from
 * the server and overwrites the label. Each clickable row opens its screen with a left slide
 * animation.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 我的积分
 */
public class MyCreditsFragmentActivity extends BaseActivity implements OnClickListener {

	private ImageButton ib_my_credits_back;
	private ImageButton ib_my_credits_the_integral_subsidiary;
	private ImageButton ib_my_credits_point_reward;
	private RelativeLayout relativeLayout_my_credits_the_integral_subsidiary;
	private RelativeLayout relativeLayout_my_credits_point_reward;
	private TextView tv_my_credits_credits;
	/**
	 * Points passed by the caller; only used for the first label before the request returns.
	 */
	private String credits;
	private Button button_my_credits_to_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_my_credits);
		if (getIntent()!=null) {
			credits = getIntent().getStringExtra("credits");
		}
		initView();
		initViewListener();
		// Called after initView because its success callback writes to tv_my_credits_credits.
		getCredits();
	}

	/**
	 * 获取积分
	 */
	private void getCredits() {
		// The progress dialog is dismissed in both callbacks, so it stays up until the request
		// ends either way.
		showRoundProcessDialog(this);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userid", MyApplication.UserId);
		ajaxParams.put("token", "YOUR_API_TOKEN");
		MyApplication.fh.post("http://203.0.113.1//Home/api/plope_integral",
				ajaxParams, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.i("TAG", "-onSssss>> " + t);
						showRoundProcessDialogCancel();
						// Takes the "data" field of the JSON reply as a string; e.g. a reply whose
						// data is "120" sets the label to the points prefix followed by 120.
						String data = JSON.parseObject(t).getString(
								"data");
						tv_my_credits_credits.setText("当前积分："+data);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onFailure>> "+strMsg);
						// On failure the label keeps the value from the extra or 0.
						Toast.makeText(MyCreditsFragmentActivity.this, "请保持网络流畅", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void initView() {
		ib_my_credits_back = (ImageButton) findViewById(R.id.ib_my_credits_back);
		ib_my_credits_the_integral_subsidiary = (ImageButton) findViewById(R.id.ib_my_credits_the_integral_subsidiary);
		ib_my_credits_point_reward = (ImageButton) findViewById(R.id.ib_my_credits_point_reward);
		tv_my_credits_credits = (TextView) findViewById(R.id.tv_my_credits_credits);
		button_my_credits_to_recharge = (Button) findViewById(R.id.button_my_credits_to_recharge);
		// A null or empty extra shows 0 until getCredits replies.
		if (!TextUtils.isEmpty(credits)) {
			tv_my_credits_credits.setText("当前积分："+credits);
		}else{
			tv_my_credits_credits.setText("当前积分：0");
		}
		relativeLayout_my_credits_the_integral_subsidiary = (RelativeLayout) findViewById(R.id.relativeLayout_my_credits_the_integral_subsidiary);
		relativeLayout_my_credits_point_reward = (RelativeLayout) findViewById(R.id.relativeLayout_my_credits_point_reward);
	}

	private void initViewListener() {
		ib_my_credits_back.setOnClickListener(this);
		// Clicks are taken on the rows, not on the image buttons looked up in initView.
		relativeLayout_my_credits_the_integral_subsidiary
				.setOnClickListener(this);
		relativeLayout_my_credits_point_reward.setOnClickListener(this);
		button_my_credits_to_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_my_credits_back:
			// back() comes from BaseActivity.
			back();
			break;
		case R.id.relativeLayout_my_credits_the_integral_subsidiary:
			Intent intent1 = new Intent(this,
					TheIntegralSubsidiaryFragmentActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.relativeLayout_my_credits_point_reward:
			Intent intent2 = new Intent(this,
					PointRewardFragmentActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.button_my_credits_to_recharge:
			Intent intent = new Intent(MyCreditsFragmentActivity.this,RechargeFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
}
