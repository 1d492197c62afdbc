package com.melvebex.ccardpurse.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;

//基本Activity：登记到MyApplication的Activity栈，提供加载对话框和返回
public class BaseActivity extends FragmentActivity {

	// 当前显示在前台的Activity，CheckUpdate据此决定是否弹出更新提示
	public static Activity currentActivity;

	protected Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity2Stack(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		MyApplication.removeActivityFromStack(this);
		super.onDestroy();
	}

	// 显示加载对话框
	public void showRoundProcessDialog(Context mContext) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_icon);
	}

	// 关闭加载对话框
	public void showRoundProcessDialogCancel() {
		if (null != mDialog) {
			mDialog.cancel();
		}
	}

	// 返回：隐藏软键盘，关闭当前页面
	public void back() {
		Util.hideSoftInput(this);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
