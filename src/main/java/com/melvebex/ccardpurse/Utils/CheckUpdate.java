/*
 * Checks a server for a newer app version, asks the user, then downloads, verifies and installs
 * the APK. checkversion reads the installed version name and posts a request. The response
 * callback compares the two versions and sends message 10 to the main-looper handler, which shows
 * the confirm dialog. Confirming starts a worker thread that streams the file to external storage
 * with progress, checks its package name and signatures against the installed app, and starts the
 * system installer. Download failures and unmounted storage reach the user as toasts through
 * handler messages 11 and 12.
 */
package com.melvebex.ccardpurse.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CheckUpdate {

	/**
	 * Loading dialog for user-started checks; it is cancelled when a newer version is found or the
	 * version is already current.
	 */
	protected Dialog mDialog;
	private String version;
	Activity activity;
	boolean isClicked = false;
	private String currentVersion;
	private Runnable runnable;
	/**
	 * The update prompt, stored only when it was actually shown, so dismissDialog can close it.
	 */
	private Dialog dialog;
	/** 是否已取消 */
	private boolean isCancel = false;

	/**
	 * When isClicked is true the check was started by the user, so a loading dialog is shown and an
	 * "already latest" toast is given.
	 */
	public CheckUpdate(Activity activity, boolean isClicked) {
		this.activity = activity;
		this.isClicked = isClicked;
	}

	/**
	 * The loading dialog goes up before the request is sent, because the response path is what
	 * cancels it.
	 */
	public void checkversion() {
		if (isClicked) {
			showRoundProcessDialog(activity);
		}
		currentVersion = getVersionName();
		Log.i("CWS", "currentVersion = " + currentVersion);
		getVersionData(currentVersion);
	}

	public void cancel() {
		runnable = null;
		isCancel = true;
	}

	/**
	 * Runs on the main thread through message 10 and closes the loading dialog first so it does
	 * not sit over the prompt; the prompt is not cancelable, so only its buttons close it.
	 */
	private void notifyUpdate() {
		showRoundProcessDialogCancel();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		AlertDialog alertDialog = builder
				.setMessage(
						"最新版本是" + "v" + version + "," + "是否更新版本?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = "http://203.0.113.10//home/api/upversion/token/YOUR_TOKEN";
						downLoadApk(url);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
		// The prompt is shown only when the class of the activity that started the check matches
		// the class of BaseActivity.currentActivity; otherwise it is built but dropped, and dialog
		// keeps its earlier value.
		if ((activity.getClass().getName()).equals((BaseActivity.currentActivity
				.getClass().getName()))) {
			dialog = alertDialog;
			alertDialog.show();
		}
	}
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * The callback runs after the request completes; showing the prompt goes through handler so
	 * the dialog opens on the main looper.
	 */
	private void getVersionData(final String currentVersion) {

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", "YOUR_TOKEN");
		final AjaxParams params = new AjaxParams(paramsMap);
		MyApplication.fh.post("http://203.0.113.10//home/api/checkversion", params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(MyApplication.mContext, R.string.net_exception,
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						Log.i("CWS", t);
						version = null;
						try {
							JSONObject object = new JSONObject(t);
							version = object.getString("version");
							// Drops the last character of the server's version before comparing,
							// so "1.2.3x" becomes "1.2.3"; an empty value makes substring throw,
							// which lands in the catch below and shows the network toast.
							version=version.substring(0, version.length()-1);
								Log.i("CWS","最新版本："+version);
							// Any difference counts as an update, not only a higher server
							// version.
							if (!currentVersion.equals(version)) {
								handler.sendEmptyMessage(10);
							} else {
								if (isClicked) {
									Toast.makeText(MyApplication.mContext, "当前已经是最新版本",
											Toast.LENGTH_SHORT).show();
									showRoundProcessDialogCancel();
								}
							}
						} catch (Exception e) {
							// A missing "version" key or malformed JSON also ends here, with the
							// same toast as a network failure.
							e.printStackTrace();
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext, R.string.net_exception,
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);

					}
				});
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = "";
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Download and install run on a separate thread so the network read stays off the main thread;
	 * the dialog is not cancelable, so it stays up until that thread dismisses it.
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setProgressNumberFormat("%1d M/%2d M");
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(url, pd);
					// Waits one second after the download before verifying and installing.
					sleep(1000);
					// A file that fails the signature check is deleted and reported through
					// message 11 instead of being installed.
					if (file != null && !hasMatchingSignature(file)) {
						file.delete();
						handler.sendEmptyMessage(11);
						pd.dismiss();
						return;
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					handler.sendEmptyMessage(11);
					pd.dismiss();
					Log.i("CWS", e.toString());
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * True only when the archive parses, carries at least one signature, names this app's package,
	 * and has a signature array equal to the installed app's, element by element; any exception
	 * gives false.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo archive = packageManager.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = packageManager.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return activity.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Bound to the main looper so messages from the network callback and the download thread run
	 * their UI work on the main thread: 10 shows the prompt, 11 reports a failed update, 12
	 * reports unavailable storage.
	 */
	public Handler handler = new Handler(MyApplication.getMainThreadLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				notifyUpdate();
				break;
			case 11:
				Toast.makeText(MyApplication.mContext, "更新异常！", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(MyApplication.mContext, "sd卡不可用！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns null after posting message 12 when external storage is not mounted; otherwise
	 * returns <external storage>/CcardPurse/CcardPurse.apk, which each download overwrites.
	 */
	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 300000 ms, that is five minutes, allowed for connecting.
			conn.setConnectTimeout(300000);
			// Asks for an unencoded body so the bytes read match the length header used for the
			// progress bar.
			conn.setRequestProperty("Accept-Encoding", "identity");
			System.out.println("conn.getContentLength() = "
					+ conn.getHeaderField("Accept-Length"));
			// The progress maximum is in whole megabytes: 5,242,880 bytes gives 5, and anything
			// under 1 MB gives 0. A missing Accept-Length header makes parseInt throw, which ends
			// the download as a failed update.
			pd.setMax(Integer.parseInt(conn.getHeaderField("Accept-Length"))
					/ 1024 / 1024);
			InputStream is = conn.getInputStream();
			String saveFilePathDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/CcardPurse";
			File file2 = getFilePath(saveFilePathDir, "/CcardPurse.apk");
			FileOutputStream fos = new FileOutputStream(file2);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Uses the same unit as the maximum, so the bar only moves once per full megabyte
				// read.
				pd.setProgress(total / 1024 / 1024);
			}
			fos.close();
			bis.close();
			is.close();
			return file2;
		} else {
			handler.sendEmptyMessage(12);
			return null;
		}
	}

	/**
	 * 安装新的apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		// Hands the file to the system package installer; NEW_TASK lets the installer start as its
		// own task.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * filePath is appended as is, so it must begin with a separator, as "/CcardPurse.apk" does.
	 */
	public File getFilePath(String dir, String filePath) {
		File file = null;
		makeRootDirectory(dir);
		try {
			file = new File(dir + filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last level, so the parent must already exist; any exception is
	 * ignored.
	 */
	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {

		}
	}

	public void showRoundProcessDialog(Context context) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes Home and Search key events so the dialog's default handling never sees
				// them; every other key, Back included, passes through.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// Set after show() so the dialog window exists and the custom layout replaces its content.
		mDialog.setContentView(R.layout.loading_process_dialog_icon);
	}

	public void showRoundProcessDialogCancel() {
		if (mDialog != null)
			mDialog.cancel();
	}
}
