/*
 * Shows the current sex from the "sex" extra as a check mark. When a row is tapped, it moves the
 * mark at once and posts the new value to the edit-sex endpoint. A true result shows a
 * confirmation and calls back(). A false result shows the server's info text and keeps the screen
 * open.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
 * 选择性别：257男 258女，进入时按"sex"选中，点选后提交edit_sex
 */
public class SelectUserSexFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_select_user_sex_back;
	private RelativeLayout relativeLayout_select_user_sex_man;
	private RelativeLayout relativeLayout_select_user_sex_woman;
	private ImageButton ib_select_user_sex_man_selected;
	private ImageButton ib_select_user_sex_woman_selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_select_user_sex);
		initView();
		initViewListener();
		// Any other value, including a missing extra, shows neither mark.
		showSelected(getIntent().getStringExtra("sex"));
	}

	private void initView() {
		ib_select_user_sex_back = (ImageButton) findViewById(R.id.ib_select_user_sex_back);
		relativeLayout_select_user_sex_man = (RelativeLayout) findViewById(R.id.relativeLayout_select_user_sex_man);
		relativeLayout_select_user_sex_woman = (RelativeLayout) findViewById(R.id.relativeLayout_select_user_sex_woman);
		ib_select_user_sex_man_selected = (ImageButton) findViewById(R.id.ib_select_user_sex_man_selected);
		ib_select_user_sex_woman_selected = (ImageButton) findViewById(R.id.ib_select_user_sex_woman_selected);
	}

	private void initViewListener() {
		ib_select_user_sex_back.setOnClickListener(this);
		relativeLayout_select_user_sex_man.setOnClickListener(this);
		relativeLayout_select_user_sex_woman.setOnClickListener(this);
	}

	// 选中标记
	private void showSelected(String sex) {
		ib_select_user_sex_man_selected.setVisibility("257".equals(sex) ? View.VISIBLE : View.INVISIBLE);
		ib_select_user_sex_woman_selected.setVisibility("258".equals(sex) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Each tap on a row starts its own request, because nothing here blocks a second tap while
		// the first request is in flight.
		switch (v.getId()) {
		case R.id.ib_select_user_sex_back:
			back();
			break;
		case R.id.relativeLayout_select_user_sex_man:
			submit("257");
			break;
		case R.id.relativeLayout_select_user_sex_woman:
			submit("258");
			break;
		default:
			break;
		}
	}

	// 提交性别，成功后关闭
	private void submit(String sex) {
		// The mark moves before the request is sent, and neither callback resets it.
		showSelected(sex);
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		params.put("sex", sex);
		MyApplication.fh.post(URLS.EDIT_SEX_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				// After a network failure the screen stays open with the new mark, so the user can
				// tap again.
				Toast.makeText(SelectUserSexFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.i("TAG", t);
				JSONObject jsonObject = JSON.parseObject(t);
				// fastjson's getBooleanValue reads a missing result as false, so such a reply
				// takes the error branch and shows info.
				if (jsonObject.getBooleanValue("result")) {
					Toast.makeText(SelectUserSexFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					back();
				} else {
					Toast.makeText(SelectUserSexFragmentActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}
		});
	}
}
