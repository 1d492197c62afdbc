/*
 * Shows the personal settings screen and sends taps on its rows to other screens. onCreate must
 * inflate the layout before initView looks up the views, and initView must run before
 * initViewListener, which calls methods on the fields it fills. Each navigation row opens its
 * target with a slide-left animation and then finishes this screen. The membership status label is
 * set in onResume, not in onCreate, so it is refreshed every time the screen comes to the front.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

public class PersonalSettingFragmentActivity extends BaseActivity implements
View.OnClickListener {
	private ImageButton ib_personal_setting_back;// 返回
	private ImageButton ib_personal_setting_opening_of_the_member;// 开通会员



	private SharedPreferences preferences;
	private boolean messageFlag;

	private RelativeLayout relativeLayout_personal_setting_opening_of_the_member;

	private ImageButton ib_personal_setting_open_message;
	private ImageButton ib_personal_setting_change_the_login_pattern;
	private ImageButton ib_personal_setting_forget_the_login_pattern;

	private RelativeLayout relativeLayout_personal_setting_change_the_login_pattern;
	private RelativeLayout relativeLayout_personal_setting_forget_the_login_pattern;

	private TextView tv_open_member_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before setContentView, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_personal_setting);
		preferences = getSharedPreferences("Setting", MODE_PRIVATE);
		// A missing key yields true, so a fresh install reads the flag as on.
		messageFlag = preferences.getBoolean("messageFlag", true);
		initView();
		initViewListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// These casts only succeed if the layout declares each id with a matching widget type; a
		// mismatch throws ClassCastException here at startup.
		ib_personal_setting_back = (ImageButton) findViewById(R.id.ib_personal_setting_back);
		ib_personal_setting_opening_of_the_member = (ImageButton) findViewById(R.id.ib_personal_setting_opening_of_the_member);
		relativeLayout_personal_setting_change_the_login_pattern=(RelativeLayout) findViewById(R.id.relativeLayout_personal_setting_change_the_login_pattern);
		relativeLayout_personal_setting_forget_the_login_pattern=(RelativeLayout) findViewById(R.id.relativeLayout_personal_setting_forget_the_login_pattern);
		relativeLayout_personal_setting_opening_of_the_member=(RelativeLayout) findViewById(R.id.relativeLayout_personal_setting_opening_of_the_member);
		tv_open_member_tag=(TextView) findViewById(R.id.tv_open_member_tag);
		ib_personal_setting_change_the_login_pattern=(ImageButton) findViewById(R.id.ib_personal_setting_change_the_login_pattern);
		ib_personal_setting_forget_the_login_pattern=(ImageButton) findViewById(R.id.ib_personal_setting_forget_the_login_pattern);
	}

	/**
	 * 初始化事件
	 */
	private void initViewListener() {
		// Only the back button and the three rows get this listener. Any other view that reaches
		// onClick falls through to the default branch.
		ib_personal_setting_back.setOnClickListener(this);
		relativeLayout_personal_setting_opening_of_the_member.setOnClickListener(this);
		relativeLayout_personal_setting_change_the_login_pattern.setOnClickListener(this);
		relativeLayout_personal_setting_forget_the_login_pattern.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Views are told apart by resource id, so each case must match an id registered in
		// initViewListener.
		switch (v.getId()) {
		case R.id.ib_personal_setting_back:
			back();
			break;
		case R.id.relativeLayout_personal_setting_opening_of_the_member:
			Intent intent=new Intent(PersonalSettingFragmentActivity.this,OpeningOfTheMemberFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Finishing takes this screen off the back stack, so going back from the opened screen
			// skips it.
			finish();
			break;
		case R.id.relativeLayout_personal_setting_change_the_login_pattern:
			Intent intents=new Intent(PersonalSettingFragmentActivity.this,EditUnlockPicActivity.class);
			startActivity(intents);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.relativeLayout_personal_setting_forget_the_login_pattern:
			Intent intentss=new Intent(PersonalSettingFragmentActivity.this,ForgetUnlockPicFragmentActivity.class);
			startActivity(intentss);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		// Reads the shared "isOpened" string on every resume and falls back to a fixed default
		// text when the key is absent.
		tv_open_member_tag.setText(MyApplication.sp.getString("isOpened", "未开通"));
		super.onResume();
	}

}
