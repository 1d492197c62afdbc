/*
 * Shows short or long toasts through a chain of overloads that all end in showToast(Context, int,
 * String), which builds the toast with Toast.makeText and shows it. Overloads without a Context
 * use MyApplication.mContext. showToast overloads use LENGTH_SHORT unless given a duration, and
 * showLongToast overloads use LENGTH_LONG. An int argument is read as a string resource through
 * ctx.getString before display. showToastOnUiThread posts a short toast to the activity's UI
 * thread.
 */
package com.melvebex.ccardpurse.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.melvebex.ccardpurse.application.MyApplication;

public class ToastUtils {

	public static void showToast(int resID) {
		showToast(MyApplication.mContext, Toast.LENGTH_SHORT, resID);
	}

	public static void showToast(String text) {
		showToast(MyApplication.mContext, Toast.LENGTH_SHORT, text);
	}

	public static void showToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_SHORT, resID);
	}

	public static void showToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_SHORT, text);
	}

	public static void showLongToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_LONG, resID);
	}

	public static void showLongToast(int resID) {
		showToast(MyApplication.mContext, Toast.LENGTH_LONG, resID);
	}

	public static void showLongToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_LONG, text);
	}

	public static void showLongToast(String text) {
		showToast(MyApplication.mContext, Toast.LENGTH_LONG, text);
	}

	public static void showToast(Context ctx, int duration, int resID) {
		showToast(ctx, duration, ctx.getString(resID));
	}

	public static void showToast(Context ctx, int duration, String text) {
		Toast toast = Toast.makeText(ctx, text, duration);
		toast.getView();
		toast.show();
	}

	public static void showToastOnUiThread(final Activity ctx, final String text) {
		// With a null activity nothing is shown and no exception is thrown.
		if (ctx != null)
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, text);
				}
			});
	}

}
