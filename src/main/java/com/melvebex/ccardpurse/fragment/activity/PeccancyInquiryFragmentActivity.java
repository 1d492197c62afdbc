/*
 * Shows a full-screen web page for looking up traffic violations, with one back button. The
 * activity registers itself with ScreenManager in onCreate and removes itself in onDestroy, so the
 * stack holds it only while it exists.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.base.BaseActivity;

/**
 * 违章查询列表
 */
public class PeccancyInquiryFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ib_peccancy_inquiry_back;
	private WebView webView_peccancy_inquiry_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_peccancy_inquiry);
		// 把当前Activity放入ActivityStack（这个Stack可以理解成一个容器）
		ScreenManager sManager = ScreenManager.getScreenManager();
		sManager.pushActivity(PeccancyInquiryFragmentActivity.this);
		initView();
		initViewListener();
	}

	@Override
	protected void onDestroy() {
		// 从ActivityStack中移除当前Activity
		ScreenManager sManager = ScreenManager.getScreenManager();
		sManager.popActivity(PeccancyInquiryFragmentActivity.this);
		super.onDestroy();
	}

	private void initView() {
		ib_peccancy_inquiry_back = (ImageButton) findViewById(R.id.ib_peccancy_inquiry_back);
		webView_peccancy_inquiry_list = (WebView) findViewById(R.id.webView_peccancy_inquiry_list);
		// Focus is requested so the page can take key input before the user taps it.
		webView_peccancy_inquiry_list.requestFocus();
		webView_peccancy_inquiry_list.loadUrl("http://m.hbgajg.com");
	}

	private void initViewListener() {
		ib_peccancy_inquiry_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_peccancy_inquiry_back:
			// back() is inherited from BaseActivity, so the effect of this button is set there.
			back();
			break;
		default:
			break;
		}
	}

}
