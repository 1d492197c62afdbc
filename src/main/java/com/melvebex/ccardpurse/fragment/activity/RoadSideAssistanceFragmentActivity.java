/*
 * Shows the road-side assistance number held in the static URLS.dljy and places a call to it when
 * its row is tapped. The activity adds itself to ScreenManager in onCreate and removes itself in
 * onDestroy.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.URLS;

/**
 * 道路救援：显示救援热线（URLS.dljy，首页的getallphone取得），点击热线一栏直接拨打
 */
public class RoadSideAssistanceFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_road_side_assistance_back;
	private LinearLayout iv_road_side_assistance_contact_number;
	private TextView tv_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_road_side_assistance);
		ScreenManager.getScreenManager().pushActivity(this);
		ib_road_side_assistance_back = (ImageButton) findViewById(R.id.ib_road_side_assistance_back);
		iv_road_side_assistance_contact_number = (LinearLayout) findViewById(R.id.iv_road_side_assistance_contact_number);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		// The number is read once here for display, but the tap handler reads URLS.dljy again, so
		// a later change is dialed without being shown.
		tv_tel.setText(URLS.dljy);
		ib_road_side_assistance_back.setOnClickListener(this);
		iv_road_side_assistance_contact_number.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_road_side_assistance_back:
			back();
			break;
		case R.id.iv_road_side_assistance_contact_number:
			// ACTION_CALL dials at once instead of opening the dialer for confirmation, and
			// Android requires the CALL_PHONE permission for it.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + URLS.dljy));
			startActivity(phoneIntent);
			break;
		default:
			break;
		}
	}
}
