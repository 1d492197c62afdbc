package com.melvebex.ccardpurse.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.melvebex.ccardpurse.R;

public class PromptUtils {
	// 表单已编辑时询问是否放弃编辑并退出
	public static void isEdited(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("您填写的内容尚未提交，确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}).setNegativeButton("取消", null).show();
	}

	// 页面(Fragment)已编辑时询问是否放弃编辑并返回上一页
	public static void isEdited2(Activity activity, final FragmentManager fragmentManager) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("您填写的内容尚未提交，确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragmentManager.popBackStack();
					}
				}).setNegativeButton("取消", null).show();
	}
}
