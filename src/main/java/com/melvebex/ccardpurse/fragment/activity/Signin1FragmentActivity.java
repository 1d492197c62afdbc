/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, then
 * types it with an optional share code. getVerificationCode checks the number and runs a
 * background thread. That thread posts to sendcode, stores the returned code and its phone, and
 * starts a 60-second button countdown through SHOW_TIME messages. login checks the fields and
 * posts to get_code. On result "1" it sends a message that makes the handler compare the typed
 * code and phone with the stored ones, and it opens Signin2FragmentActivity only on a match.
 * Network results reach the views only through the handler.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.HttpJSONClient;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册1
 */
public class Signin1FragmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Public static, so the last phone number is held at class level; login, getVerificationCode
	 * and the handler's verify branch each overwrite it.
	 */
	public static String phone_num;// 手机号
	private String verification_code;// 验证码
	/**
	 * Set from the share code field only in the handler's verify branch, just before the code
	 * comparison.
	 */
	public static String sharecode;// 分享码
	private Button button_signin1_get_verification_code;// 获取验证码按钮
	private Button button_signin1_next_step;// 下一步按钮
	private ImageButton ib_signin1_back;// 返回按钮
	private EditText et_signin1_phone_num;// 手机号输入框
	private EditText et_signin1_share_code;// 分享码输入框
	private EditText et_signin1_verification_code;// 验证码输入框
	private Dialog mDialog;

	/**
	 * Both constants serve as message what and arg1 values. The handler tells a sendcode reply
	 * (arg1 CODE, what CODE) from a get_code success (arg1 CODE, what NEXT) by the pair.
	 */
	private final int CODE = 1;
	private final int NEXT = 2;

	/**
	 * Holds the sendcode job built by getVerificationCode, which is run on a new Thread rather
	 * than posted to the handler.
	 */
	private Runnable timerRunnable;
	/**
	 * 倒计时消息标识
	 */
	protected static final int SHOW_TIME = 10;
	/**
	 * Seconds left in the resend countdown; 0 means no countdown is running.
	 */
	private int time = 0;
	/**
	 * Read from the sendcode reply's message field; while it is null the handler rejects any typed
	 * code.
	 */
	private Integer code;// 验证码
	/**
	 * Lets the handler refuse a code once the phone field no longer matches the number the code
	 * was requested for.
	 */
	private String codePhone;// 验证码发往的手机号

	/**
	 * Built in a field initializer on the UI thread, so messages sent from the request thread are
	 * handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_TIME) {
				// Example: getVerificationCode sets time to 60. The first tick arrives a second
				// later, lowers it to 59, shows (59) and queues the next tick. The tick that
				// brings it to 0 restores the label and re-enables the button instead of queuing
				// another.
				time--;
				/**
				 * 如果时间大于0，那么就每隔一秒再次发送一条空消息对象，也就是相当于每隔一秒再次回调这个方法对TextView的text进行赋值操作
				 */
				if (time > 0) {
					sendEmptyMessageDelayed(SHOW_TIME, 1000);
					button_signin1_get_verification_code.setText("获取验证码("
							+ time + ")");
					button_signin1_get_verification_code.setClickable(false);
				} else {
					button_signin1_get_verification_code.setClickable(true);
					button_signin1_get_verification_code.setText("获取验证码");
				}
			}
			// Countdown messages leave arg1 at 0, so they match no case. A failed sendcode reply
			// arrives with arg1 NEXT and what 0, which matches no inner branch, so nothing is
			// shown for it.
			switch (msg.arg1) {
			case CODE:
				if (msg.what == CODE) {
					Toast.makeText(Signin1FragmentActivity.this, "获取验证码成功",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == NEXT) {
					// Fields are re-read here, so the comparison uses what is on screen when the
					// get_code reply arrives.
					phone_num = et_signin1_phone_num.getText().toString();
					sharecode = et_signin1_share_code.getText().toString();
					String code = et_signin1_verification_code.getText()
							.toString();
					showRoundProcessDialogCancel();
					// All three must hold: a code was received, the phone still equals the one it
					// was sent to, and the typed text equals its decimal form. For example, a
					// stored 4821 matches only the text "4821".
					if (Signin1FragmentActivity.this.code != null && phone_num.equals(codePhone)
							&& code.equals(String.valueOf(Signin1FragmentActivity.this.code))) {
						Intent intent = new Intent(Signin1FragmentActivity.this,
								Signin2FragmentActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(Signin1FragmentActivity.this, "验证码不正确",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case NEXT:
				if (msg.what == CODE) {
					Toast.makeText(Signin1FragmentActivity.this, "获取验证码成功",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_signin_1);
		ScreenManager.getScreenManager().pushActivity(this);
		initView();
		initViewListener();
	}

	@Override
	protected void onPause() {
		// Removes any posting of the job from the handler and drops the reference; queued
		// SHOW_TIME messages are separate and are not removed here.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Leaves the screen stack that onCreate joined.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		button_signin1_next_step = (Button) findViewById(R.id.button_signin1_next_step);
		button_signin1_get_verification_code = (Button) findViewById(R.id.button_signin1_get_verification_code);
		ib_signin1_back = (ImageButton) findViewById(R.id.ib_signin1_back);
		et_signin1_phone_num = (EditText) findViewById(R.id.et_signin1_phone_num);

		et_signin1_share_code = (EditText) findViewById(R.id.et_signin1_share_code);

		et_signin1_verification_code = (EditText) findViewById(R.id.et_signin1_verification_code);
		// Enter in the code field hides the keyboard and submits like the next-step button,
		// without the double-click check. Returning false lets the key also reach the field's
		// default handling.
		et_signin1_verification_code
				.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(v
										.getApplicationWindowToken(), 0);
							}
							login();
						}
						return false;
					}

				});
	}

	 @Override
	protected void onResume() {
		super.onResume();
		// Resets the countdown on each return to the screen. A tick still queued then takes time
		// below 1 and lands in the branch that re-enables the button.
		time = 0;
		button_signin1_get_verification_code.setText("获取验证码");
	}

	/**
	 * Checks run in order (empty phone, phone format, empty code), and only the first failure is
	 * shown, with nothing sent. A get_code success does not check the code here but hands it to
	 * the handler.
	 */
	protected void login() {
		Util.hideSoftInput(this);
		phone_num = et_signin1_phone_num.getText().toString();
		verification_code = et_signin1_verification_code.getText().toString();
		if (TextUtils.isEmpty(phone_num)) {
			Toast.makeText(Signin1FragmentActivity.this, "手机号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!RegularExpressionUtils
				.regularExpression_Phone(phone_num)) {
			Toast.makeText(Signin1FragmentActivity.this, "请输入正确的手机号",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verification_code)) {
			Toast.makeText(Signin1FragmentActivity.this, "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		}  else {
			showRoundProcessDialog(Signin1FragmentActivity.this);
			AjaxParams params = new AjaxParams();
			// 登录网络请求接口
			params.put("mobile", phone_num);
			params.put("token", "YOUR_API_TOKEN");
			MyApplication.fh.post("http://203.0.113.10//Home/api/get_code",
					params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>>" + strMsg);
							showRoundProcessDialogCancel();
							Toast.makeText(Signin1FragmentActivity.this,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String resultJson) {
							try {
								showRoundProcessDialogCancel();
								Log.i("CWS", "resultJson1:" + resultJson);
								try {
									JSONObject jsonObject = new JSONObject(
											resultJson);
									String result = jsonObject
											.getString("result");
									// Result "1" sends arg1 CODE with what NEXT, the pair the
									// handler treats as a verify request. Any other result shows
									// the server message and clears the code field.
									if ("1".equals(result)) {
										Message msg = Message.obtain();
										msg.arg1 = CODE;
										msg.what = NEXT;
										handler.sendMessage(msg);
									} else {
										Toast.makeText(
												Signin1FragmentActivity.this,
												jsonObject.getString("message"),
												Toast.LENGTH_SHORT).show();
										et_signin1_verification_code.setText("");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(resultJson);
							} catch (Exception e) {
								Log.i("CRASH", e.toString());
								Toast.makeText(MyApplication.mContext,
										R.string.net_exception,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private void initViewListener() {
		button_signin1_next_step.setOnClickListener(this);
		ib_signin1_back.setOnClickListener(this);
		button_signin1_get_verification_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_signin1_back:// 返回按钮
			back();
			break;
		case R.id.button_signin1_get_verification_code:// 获取验证码按钮
			getVerificationCode();
			break;
		case R.id.button_signin1_next_step:// 下一步按钮
			// A click for which Util.isFastDoubleClick returns true is ignored by the empty
			// branch.
			if (Util.isFastDoubleClick()) {

			} else {
				login();
			}
			break;
		}
	}

	/**
	 * time is set to 60 before the phone checks, but the countdown only moves once the started
	 * thread queues its first tick. The job is started only when the number passes the empty and
	 * format checks. It runs off the UI thread because HttpJSONClient.post returns its result
	 * synchronously.
	 */
	private void getVerificationCode() {
		time = 60;
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// The first tick is queued before the request, so the countdown runs whether or
				// not sendcode succeeds.
				handler.sendEmptyMessageDelayed(SHOW_TIME, 1000);
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", et_signin1_phone_num.getText().toString());
				params.put("token", "YOUR_API_TOKEN");
				// The first element of the returned array is parsed as the JSON reply body.
				String[] jsonString = HttpJSONClient.post(
						"http://203.0.113.10//Home/api/sendcode", params);
				try {
					JSONObject jsonObject = new JSONObject(jsonString[0]);
					// 响应中含验证码，只记录结果
					Log.i("CWS", "sendcode result:" + jsonObject.optString("result"));
					String result = jsonObject.getString("result");
					// The code and its phone are stored before result is checked, so they are kept
					// even when result is not "1".
					code = jsonObject.getInt("message");
					codePhone = params.get("phone");
					Message message = handler.obtainMessage();
					if (result.equals("1")) {
						message.arg1 = CODE;
						message.arg2 = code;
						message.what = CODE;
					} else {
						message.arg1 = NEXT;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		phone_num = et_signin1_phone_num.getText().toString();
		if (TextUtils.isEmpty(phone_num)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (!RegularExpressionUtils
				.regularExpression_Phone(phone_num)) {

			Toast.makeText(this, "请输入正确的手机号",
					Toast.LENGTH_SHORT).show();
		} else {
			new Thread(timerRunnable).start();
		}
	}

	@Override
	public void showRoundProcessDialog(final Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Consumes Home and Search presses while the dialog shows; other keys, Back
				// included, pass on to default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		};

		// Each call replaces mDialog, so showRoundProcessDialogCancel reaches only the most recent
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
		// whether it was hidden. Without a focused view that has a window token, the event goes to
		// default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (Signin1FragmentActivity.this.getCurrentFocus() != null) {
				if (Signin1FragmentActivity.this.getCurrentFocus()
						.getWindowToken() != null) {
					return MyApplication.manager.hideSoftInputFromWindow(
							Signin1FragmentActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return super.onTouchEvent(event);
		}

		return super.onTouchEvent(event);

	}
}
