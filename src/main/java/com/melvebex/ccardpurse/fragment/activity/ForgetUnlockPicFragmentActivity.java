/*
 * Asks the logged-in user to re-enter their account password before the unlock pattern can be set
 * again. Tapping next posts the trimmed password and the user name held in MyApplication to the
 * login-check endpoint, with a blocking progress dialog shown while the request runs. The callback
 * closes the dialog. If the JSON "result" field is "true", it opens EditUnlockPicActivity and
 * finishes; otherwise it shows a wrong-password toast. showRoundProcessDialog must run before
 * showRoundProcessDialogCancel, because the cancel acts on the dialog stored in mDialog.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetUnlockPicFragmentActivity extends FragmentActivity implements View.OnClickListener {
	// my顶部TitleBar的UI
	private ImageButton ib_verify_back;
	private EditText et_verify_password;
	// 下一步的按钮
	private Button button_verify_next;
	/**
	 * Holds the most recent progress dialog created by showRoundProcessDialog, so the request
	 * callbacks can close it later.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.fragment_verify_password);
		// initView must come first, because initViewListener attaches listeners to the views it
		// looks up.
		initView();
		initViewListener();
	}

	private void initViewListener() {
		ib_verify_back.setOnClickListener(this);
		button_verify_next.setOnClickListener(this);
	}

	private void initView() {
		ib_verify_back = (ImageButton) findViewById(R.id.ib_verify_back);
		et_verify_password = (EditText) findViewById(R.id.et_verify_password);
		button_verify_next = (Button) findViewById(R.id.button_verify_next);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before finishing so it does not stay open over the previous screen.
		Util.hideSoftInput(this);
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 返回
		case R.id.ib_verify_back:
			Util.hideSoftInput(this);
			// Unlike the system back key, the title-bar back button explicitly opens the personal
			// settings screen before finishing this one.
			Intent intent = new Intent(getApplicationContext(),
					PersonalSettingFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.button_verify_next:
			// The input is trimmed, so input made only of spaces counts as empty and is rejected
			// with a toast.
			final String password = et_verify_password.getText().toString()
					.trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				MyApplication.manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				showRoundProcessDialog(ForgetUnlockPicFragmentActivity.this);
				// 网络检测密码是否正确完成后执行
				AjaxParams params = new AjaxParams();
				// Only the password is typed here; the account name comes from the shared
				// MyApplication field filled at login.
				params.put("username", MyApplication.UserName);
				params.put("token", "YOUR_API_TOKEN");
				params.put("password", password);
				MyApplication.fh.post("http://203.0.113.10//Home/api/check_login", params,
						new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Log.i("TAG", "-onFailure>>"
										+ strMsg);
								showRoundProcessDialogCancel();
								Toast.makeText(
										ForgetUnlockPicFragmentActivity.this,
										"请保持网络流畅", Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String resultJson) {
								// The dialog is cancelled before parsing, so it closes even when
								// the response is not valid JSON.
								showRoundProcessDialogCancel();
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(resultJson);
									// A missing "result" key throws JSONException, which is only
									// logged, so the user stays on this screen with no message.
									String result = jsonObject.getString("result");
									if (result.equals("true")) {
										Intent intent = new Intent(
												ForgetUnlockPicFragmentActivity.this,
												EditUnlockPicActivity.class);
										intent.putExtra("isUpdate", false);
										startActivity(intent);
										// Finishing removes the password check from the back
										// stack, so backing out of the pattern editor skips it.
										finish();
									} else {
										Toast.makeText(
												ForgetUnlockPicFragmentActivity.this,
												"密码错误", Toast.LENGTH_SHORT).show();
									}
									Log.i("DSA", result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(resultJson);
							}
						});

			}
			break;
		default:
			break;
		}
	}
	// 可取消进度对话框
			public void showRoundProcessDialog(Context mContext) {
				// Consumes HOME and SEARCH key events by returning true. Other keys, including
				// BACK, return false and keep their default handling, so BACK still cancels the
				// dialog.
				DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

						if (keyCode == KeyEvent.KEYCODE_HOME
								|| keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				};

				mDialog = new AlertDialog.Builder(mContext).create();
				mDialog.setOnKeyListener(keyListener);
				mDialog.show();
				// The custom layout is set after show(), because AlertDialog installs its own
				// layout when it is first shown, and that would overwrite an earlier
				// setContentView.
				mDialog.setContentView(R.layout.loading_process_dialog_color);
			}

			public void showRoundProcessDialogCancel() {
				// Precondition: showRoundProcessDialog has already run, since mDialog is only
				// assigned there.
				mDialog.cancel();
			}
}
