/*
 * Runs the second registration step, where the user picks a username and password. A text watcher
 * undoes username edits that fail RegularExpressionUtils.regularExpression_Chinese_num_english.
 * login checks both fields and a username of 2 to 20 characters, then posts only the username to
 * set_password. On result "1" it stores the username and password in the static fields and opens
 * Signin3FragmentActivity; otherwise it shows the server message. A progress dialog opens before
 * the post and is cancelled in both callbacks.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册2
 */
public class Signin2FragmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Public static and set only after the server accepts the username, so they hold the last
	 * accepted values at class level.
	 */
	public static String name = null;
	public static String password = null;
	private Button button_signin2_next_step;// 下一步按钮
	private ImageButton ib_signin2_back;// 返回按钮
	private EditText et_signin2_name;// 用户名输入框
	private EditText et_signin2_password;// 密码输入框
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_signin_2);
		// Joins the screen stack here; onDestroy pops it.
		ScreenManager.getScreenManager().pushActivity(this);
		initView();
		initViewListener();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		button_signin2_next_step = (Button) findViewById(R.id.button_signin2_next_step);
		ib_signin2_back = (ImageButton) findViewById(R.id.ib_signin2_back);
		et_signin2_name = (EditText) findViewById(R.id.et_signin2_name);
		et_signin2_password = (EditText) findViewById(R.id.et_signin2_password);
		et_signin2_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String name = s.toString();
				// The whole current text is tested, and on failure the characters just inserted
				// (count of them from start) are cut out. Example: a rejected character typed
				// after "ab" gives start 2 and count 1, leaving "ab".
				if (!RegularExpressionUtils
						.regularExpression_Chinese_num_english(name)) {
					Toast.makeText(Signin2FragmentActivity.this,
							"输入不合法", Toast.LENGTH_SHORT).show();
					// setText fires this watcher again with the shortened text, which is then
					// tested the same way.
					et_signin2_name.setText(name.substring(0, start)
							+ name.substring(start + count));
					// setText leaves the cursor at the start, so it is moved to the end.
					CharSequence text = et_signin2_name.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Enter in the password field hides the keyboard and submits without the double-click
		// check. Returning false lets the key also reach default handling.
		et_signin2_password.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					login();
				}
				return false;
			}

		});
	}

	/**
	 * The empty and length checks use trimmed text, so "  a  " has length 1 and gets the 2-20
	 * message. The untrimmed text is what gets sent and stored.
	 */
	protected void login() {
		if (TextUtils
				.isEmpty(et_signin2_name.getText().toString().trim())
				|| TextUtils
						.isEmpty(et_signin2_password.getText().toString()
								.trim())) {
			Toast.makeText(Signin2FragmentActivity.this, "用户名和密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (et_signin2_name.getText().toString().trim()
				.length() >= 2
				&& et_signin2_name.getText().toString().trim()
						.length() <= 20) {
			// getCurrentFocus must return a view here, since its window token is read directly.
			MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			showRoundProcessDialog(Signin2FragmentActivity.this);
			AjaxParams params = new AjaxParams();
			// 注册网络请求接口
			params.put("username", et_signin2_name.getText().toString());
			params.put("token", "YOUR_API_TOKEN");
			MyApplication.fh.post("http://203.0.113.10//Home/api/set_password",
					params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>>" + strMsg);
							showRoundProcessDialogCancel();
							Toast.makeText(Signin2FragmentActivity.this,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String resultJson) {
							showRoundProcessDialogCancel();
							Log.i("CWS", resultJson);
							try {
								JSONObject jsonObject = new JSONObject(
										resultJson);
								String result = jsonObject.getString("result");
								String info = jsonObject.getString("message");
								// Values are re-read from the fields, so they match the screen
								// when the reply arrives rather than when the request was sent.
								if (result.equals("1")) {
									name = et_signin2_name.getText()
											.toString();
									password = et_signin2_password.getText()
											.toString();
									Intent intent = new Intent(
											Signin2FragmentActivity.this,
											Signin3FragmentActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(
											Signin2FragmentActivity.this, info,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(resultJson);
						}
					});
		} else {
			Toast.makeText(Signin2FragmentActivity.this, "用户名应输入2-20个字符",
					Toast.LENGTH_SHORT).show();

		}
	}

	private void initViewListener() {
		button_signin2_next_step.setOnClickListener(this);
		ib_signin2_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_signin2_back:// 返回按钮
			back();
			break;
		case R.id.button_signin2_next_step:// 下一步按钮
			// A click for which Util.isFastDoubleClick returns true is ignored by the empty
			// branch.
			if (Util.isFastDoubleClick()) {

			} else {
				login();
			}
			break;
		}
	}

	@Override
	public void showRoundProcessDialog(final Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Consumes Home and Search presses while the dialog shows; Back and other keys
				// pass on to default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}

			}
		};

		// Each call replaces mDialog, so showRoundProcessDialogCancel reaches only the newest
		// dialog.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Requires showRoundProcessDialog to have run first; mDialog is null until then.
		mDialog.cancel();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down that reaches the activity hides the focused view's keyboard and returns
		// whether it was hidden; otherwise default handling applies.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (Signin2FragmentActivity.this.getCurrentFocus() != null) {
				if (Signin2FragmentActivity.this.getCurrentFocus()
						.getWindowToken() != null) {
					return MyApplication.manager.hideSoftInputFromWindow(
							Signin2FragmentActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return super.onTouchEvent(event);
		}

		return super.onTouchEvent(event);

	}
}
