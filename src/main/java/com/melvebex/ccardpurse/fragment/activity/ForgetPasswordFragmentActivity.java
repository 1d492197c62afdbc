/*
 * Resets an account password using an SMS verification code. getVerificationCode validates the
 * phone number, starts a 60-second countdown on the code button through handler messages, and on a
 * worker thread posts the number to the sendcode endpoint, keeping the returned code and the phone
 * it was sent to. The next-step button validates the form, compares the typed code and phone
 * against those kept values, and only then posts the new password. A success result closes the
 * activity.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//忘记密码
public class ForgetPasswordFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_forget_password_back;
	private Button button_forget_password_get_verification_code,
			button_forget_password_next_step;
	private EditText et_forget_password_new_password,
			et_forget_password_verification_code, et_forget_password_phone_num;
	/**
	 * Marks a successful code-request message; it differs from SHOW_TIME so the handler can tell
	 * the two kinds apart.
	 */
	private final int CODE = 0x01;
	private String phone_num;
	protected static final int SHOW_TIME = 0x0a;
	/**
	 * Countdown seconds shown on the code button, decremented once per SHOW_TIME message.
	 */
	private int time = 60;
	/**
	 * Runs on the main thread and handles countdown ticks plus the code-request result that the
	 * worker thread reports through arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each tick reschedules itself one second later while time stays positive: 60 becomes
			// 59 and shows 获取验证码(59), and at 0 the plain label returns and the chain stops.
			if (msg.what == SHOW_TIME) {
				time--;
				if (time > 0) {
					sendEmptyMessageDelayed(SHOW_TIME, 1000);
					button_forget_password_get_verification_code.setText("获取验证码("
							+ time + ")");
				} else {
					button_forget_password_get_verification_code.setText("获取验证码");
				}
			}
			// Countdown ticks leave arg1 at 0 and fall to default; only the worker thread's
			// message sets 1 or 2.
			switch (msg.arg1) {
			case 1:// 成功
				if (msg.what == CODE) {
					Toast.makeText(ForgetPasswordFragmentActivity.this, "获取验证码成功",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 失败
				if (msg.what == CODE) {
					Toast.makeText(ForgetPasswordFragmentActivity.this, "获取验证码失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Code returned by the server for the last request; null until a response has been parsed.
	 */
	private Integer code;
	/**
	 * Phone number the code was issued for, so the code does not match once the number field is
	 * edited.
	 */
	private String codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_forget_password);
		initView();
		initViewListener();
	}

	private void initView() {
		button_forget_password_next_step = (Button) findViewById(R.id.button_forget_password_next_step);
		button_forget_password_get_verification_code = (Button) findViewById(R.id.button_forget_password_get_verification_code);
		ib_forget_password_back = (ImageButton) findViewById(R.id.ib_forget_password_back);
		et_forget_password_new_password = (EditText) findViewById(R.id.et_forget_password_new_password);
		et_forget_password_phone_num = (EditText) findViewById(R.id.et_forget_password_phone_num);
		et_forget_password_verification_code = (EditText) findViewById(R.id.et_forget_password_verification_code);
	}

	private void initViewListener() {
		button_forget_password_next_step.setOnClickListener(this);
		button_forget_password_get_verification_code.setOnClickListener(this);
		ib_forget_password_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_forget_password_back:
			back();
			break;
		case R.id.button_forget_password_get_verification_code:
			getVerificationCode();
			break;
		case R.id.button_forget_password_next_step:
			MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String new_password = et_forget_password_new_password.getText()
					.toString();
			phone_num = et_forget_password_phone_num.getText()
					.toString();
			String verification_code = et_forget_password_verification_code
					.getText().toString();
			// Checks run in order and stop at the first failure: password, phone presence, phone
			// format, code presence, then code match.
			if (TextUtils.isEmpty(new_password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phone_num)) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean isPASS = RegularExpressionUtils
					.regularExpression_Phone(phone_num);
			if (!isPASS) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(verification_code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// A code must have been received, the phone must still equal the one it was sent to,
			// and the typed text must equal the code's decimal form; code 4821 requires typing
			// 4821.
			if (code == null || !phone_num.equals(codePhone)
					|| !verification_code.equals(String.valueOf(code))) {
				Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both callbacks dismiss this progress dialog before showing a toast.
			showRoundProcessDialog(ForgetPasswordFragmentActivity.this);
			AjaxParams params = new AjaxParams();
			params.put("password",
					et_forget_password_new_password.getText().toString());
			params.put("mobile", et_forget_password_phone_num.getText()
					.toString());
			params.put("token", "YOUR_API_TOKEN");

			// The password, the mobile number and the token are sent as form parameters, and the
			// callbacks run once the post completes.
			MyApplication.fh.post("http://203.0.113.10//Home/api/edit_password", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>> " + strMsg);
							showRoundProcessDialogCancel();
							Toast.makeText(
									ForgetPasswordFragmentActivity.this,
									R.string.net_exception, Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String result) {
							Log.i("CWS", result);
							try {
								showRoundProcessDialogCancel();
								JSONObject jsonObject = new JSONObject(result);
								// The server reports success as result "1"; its message text is
								// shown in either case.
								boolean is_success = "1".equals(jsonObject
										.getString("result")) ? true : false;
								Toast.makeText(
										ForgetPasswordFragmentActivity.this,
										jsonObject.getString("message"), Toast.LENGTH_SHORT)
										.show();
								// Only a successful change closes the screen; otherwise the user
								// stays on it to retry.
								if (is_success)
									ForgetPasswordFragmentActivity.this.finish();
							} catch (Exception e) {
								Toast.makeText(
										ForgetPasswordFragmentActivity.this,
										R.string.net_exception, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(result);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the background closes the keyboard and consumes the event by returning the
		// hide result.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				return MyApplication.manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void getVerificationCode() {
		// Stored in the field so the worker thread can read it; validated the same way as in the
		// next-step path.
		phone_num = et_forget_password_phone_num.getText().toString();
		if (TextUtils.isEmpty(phone_num)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean isPASS = RegularExpressionUtils
				.regularExpression_Phone(phone_num);
		if (!isPASS) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}

		// HttpJSONClient.post blocks, so it runs off the main thread; results reach the UI only
		// through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The countdown starts as soon as the thread runs, whether or not the request
				// succeeds.
				handler.sendEmptyMessageDelayed(SHOW_TIME, 1000);
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone_num);
				params.put("token", "YOUR_API_TOKEN");
				String jsonString[] = HttpJSONClient.post("http://203.0.113.10//Home/api/sendcode", params);
				JSONObject jsonObject;
				try {
					// The first element of the returned array is parsed as the response body.
					jsonObject = new JSONObject(jsonString[0]);
					String result = jsonObject.getString("result");
					// The code comes from the integer message field and is stored, together with
					// its phone, before result is checked.
					code = jsonObject.getInt("message");
					codePhone = params.get("phone");
					Message message = handler.obtainMessage();
					// Result "1" builds a message with the code in arg2 and CODE as what; any
					// other result only sets arg1 to 2.
					if (result.equals("1")) {
						message.arg1 = 1;
						message.arg2 = code;
						message.what = CODE;
					} else {
						message.arg1 = 2;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
