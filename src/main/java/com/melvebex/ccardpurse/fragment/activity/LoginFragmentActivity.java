/*
 * Login screen that checks the name and password against the server and, on success, stores the
 * session data and opens the main screen. In onCreate it registers with the ScreenManager stack,
 * and in onDestroy it unregisters. The name field is prefilled from MyApplication.UserName. On a
 * "true" result it starts MainActivity, finishes, and saves the user id, unlock pattern,
 * head-picture URL, share code and user name in MyApplication fields and the private "User"
 * preferences. Other results show an error toast, and network failures show the net-exception
 * string.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragmentActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_login_back; // 返回按钮
	private TextView tv_to_signin; // 跳转到注册Activity
	private TextView tv_forget_password; // 跳转到忘记密码Activity
	private Button button_login; // 登录按钮
	private EditText et_login_name, et_login_password; // 用户名和密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.fragment_login);
		ScreenManager manager=ScreenManager.getScreenManager();
		// Pairs with popActivity in onDestroy, so the ScreenManager stack never keeps this
		// activity after it is destroyed.
		manager.pushActivity(this);
		initView();
		initViewListener();
	}

	@Override	
	protected void onDestroy() {
		ScreenManager manager=ScreenManager.getScreenManager();
		manager.popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		tv_to_signin = (TextView) findViewById(R.id.tv_to_signin);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		button_login = (Button) findViewById(R.id.button_login);
		ib_login_back = (ImageButton) findViewById(R.id.ib_login_back);

		et_login_name = (EditText) findViewById(R.id.et_login_name);
		// A value of "-1" is treated the same as null, meaning no remembered user, so the name
		// field is left blank.
		if (MyApplication.UserName != null
				&& !"-1".equals(MyApplication.UserName)) {
			et_login_name.setText(MyApplication.UserName);
		}
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		// 按回车键时隐藏软键盘
		et_login_password.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key action is not checked, so this runs on both the down and up events of Enter.
				// Returning false lets the EditText still process the key normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager1.isActive()) {
						inputManager1.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}
				return false;
			}
		});
	}

	private void initViewListener() {
		tv_to_signin.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		ib_login_back.setOnClickListener(this);
		button_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_login_back: // 返回按钮
			back();
			break;
		case R.id.tv_to_signin: // 跳转到注册
			intent = new Intent(LoginFragmentActivity.this,
					Signin1FragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_forget_password: // 忘记密码 跳转
			intent = new Intent(LoginFragmentActivity.this,
					ForgetPasswordFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.button_login: // 登录 跳转
			login();
			break;
		default:
			break;
		}
	}
	// 登录请求服务器,返回一个String类型的Json
	private void login() {
		// Neither field is trimmed here, so a value made only of spaces passes this check and is
		// sent to the server.
		if (!TextUtils.isEmpty(et_login_name.getText().toString()) && !TextUtils.isEmpty(et_login_password.getText().toString())) {
			MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			showRoundProcessDialog(LoginFragmentActivity.this);
			AjaxParams params = new AjaxParams();
			params.put("username", et_login_name.getText().toString());
			params.put("token", "YOUR_API_TOKEN");
			params.put("password", et_login_password.getText().toString());
			MyApplication.fh.post("http://203.0.113.10//Home/api/check_login", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>>"
									+ strMsg);
							showRoundProcessDialogCancel();
							Toast.makeText(LoginFragmentActivity.this,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String resultJson) {
							// The outer catch turns any runtime exception in the success handling
							// into a logged message and a network-error toast instead of a crash.
							try {
								showRoundProcessDialogCancel();
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(resultJson);
									// A missing "result" key throws JSONException, which skips
									// everything below up to the inner catch.
									String result = jsonObject.getString("result");
									if (result.equals("true")) { // 登录成功
										// Each of these getString calls throws if its key is
										// absent. In that case navigation and saving are both
										// skipped, and the user stays on the login screen.
										String info = jsonObject.getString("message");
										String useid = jsonObject.getString("data");
										String unlockpassword = jsonObject
												.getString("unlockpassword");// 开锁密码
										String headpic = jsonObject.getString("headpic");// 头像
										String sharecode = jsonObject
												.getString("sharecode");//sharecode

										Toast.makeText(
												LoginFragmentActivity.this,
												info, Toast.LENGTH_SHORT)
												.show();
										Intent intent = new Intent(
												LoginFragmentActivity.this, MainActivity.class);
										startActivity(intent); // 跳转到主页
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out);
										// finish() runs right after startActivity, so back from
										// MainActivity does not return to the login screen.
										finish();
										overridePendingTransition(
												R.anim.push_right_in,
												R.anim.push_right_out);
										// The session is kept twice: in static MyApplication
										// fields for immediate use and in preferences for later
										// launches.
										MyApplication.UserId = useid;
										MyApplication.UserName = et_login_name
												.getText().toString();
										// 保存用户ID和手机开屏密码
										SharedPreferences preferences = LoginFragmentActivity.this
												.getSharedPreferences("User",MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("UserId", useid); // 存放该用户的ID
										editor.putString("AppsLock",
												unlockpassword);
										// The unlock pattern is also cached in memory, so the lock
										// check does not need to reread preferences.
										MyApplication.mLockPattern = unlockpassword;
										editor.putString(
												"UserHeadPicUrlNet",
												"http://203.0.113.10/"+headpic);
										editor.putString(
												"sharecode",sharecode);
										editor.putString(
												"UserName",et_login_name.getText().toString());
										// commit() writes synchronously and returns a success
										// flag, which is ignored here.
										editor.commit();
									} else {// 登录失败
										// The value is discarded, but a missing "info" key throws
										// here and the error toast below is then not shown.
										jsonObject.getString("info");
										Log.i("CWS", "用户名或密码错误");
										Toast.makeText(LoginFragmentActivity.this,
												"用户名或密码错误", Toast.LENGTH_SHORT).show();
									}
									Log.i("DSA", result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(resultJson);
							}catch (Exception e) {
								Log.i("CRASH",e.toString());
								Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(MyApplication.mContext, "用户名或密码不能为空",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 触摸屏幕时自动隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method. On ACTION_DOWN it hides the
		// keyboard and reports the hide call's result as whether the event was handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Without a focused view there is no window token to pass, so the event goes to
			// default handling instead.
			if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
				return super.onTouchEvent(event);
			return MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			return super.onTouchEvent(event);
		}
	}
}
