/*
 * Second step of the merchant application collects a phone number and checks it against an SMS
 * code the server returns. Requesting a code starts a worker thread that posts the phone and token
 * to the server. That thread also starts a one-second countdown on the button label. It hands the
 * result back through the main-thread Handler, which records the returned code and the phone it
 * was sent for in sentCode and sentCodePhone. Next succeeds only after isCodeValid matches that
 * pair. It then stores phone_num and opens Application3FragmentActivity.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.HttpJSONClient;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请商户第二页
 */

public class Application2FragmentActivity extends BaseActivity implements OnClickListener {

	private Button button_application2_next_step;
	private Button button_application2_get_verification_code;
	private ImageButton ib_application2_back;

	private EditText et_application2_phone_num;
	private EditText et_application2_verification_code;

	/**
	 * phone_num is also written when a code is requested, so it can hold a number that never
	 * passed Next.
	 */
	public static String phone_num = null;
	public static String verification_code = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_application_2);
		initView();
		initViewListener();
	}

	@Override
	protected void onPause() {
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		super.onPause();
	}

	/**
	 * Setting time to 0 ends any running countdown. The next queued SHOW_TIME message decrements
	 * it to -1, takes the else branch, restores the label and schedules no further tick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		time = 0;
		button_application2_get_verification_code.setText("获取验证码");
	}

	private void initView() {
		button_application2_next_step = (Button) this.findViewById(R.id.button_application2_next_step);
		button_application2_get_verification_code = (Button) this.findViewById(R.id.button_application2_get_verification_code);
		ib_application2_back = (ImageButton) this.findViewById(R.id.ib_application2_back);

		et_application2_phone_num = (EditText) this.findViewById(R.id.et_application2_phone_num);
		et_application2_verification_code = (EditText) this.findViewById(R.id.et_application2_verification_code);
	}

	private String phone;
	/**
	 * Set only by the handler on the main thread after a successful send, so it stays null until a
	 * code arrives.
	 */
	private Integer sentCode;
	private String sentCodePhone;

	/**
	 * Returns false unless a code was received for exactly this phone string, so changing the
	 * number after a request invalidates the code. The entered text is trimmed and parsed as an
	 * int. With sentCode 4821, " 4821 " passes and "48a1" fails through NumberFormatException;
	 * leading zeros vanish in parsing, so "04821" also equals 4821.
	 */
	private boolean isCodeValid(String phoneNumber, String enteredCode) {
		if (sentCode == null || sentCodePhone == null || !sentCodePhone.equals(phoneNumber)) {
			return false;
		}
		try {
			return Integer.parseInt(enteredCode.trim()) == sentCode.intValue();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void initViewListener() {
		button_application2_get_verification_code.setOnClickListener(this);
		button_application2_next_step.setOnClickListener(this);
		ib_application2_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		boolean hasEdited = false;
		switch (view.getId()) {
		case R.id.ib_application2_back:
			// 隐藏软键盘
			Util.hideSoftInput(this);
			if (!TextUtils.isEmpty(et_application2_phone_num.getText().toString().trim()) || !TextUtils.isEmpty(et_application2_verification_code.getText().toString().trim())) {
				hasEdited = true;
			}
			if (hasEdited)
				PromptUtils.isEdited(this);
			else {
				back();
			}
			break;
		case R.id.button_application2_get_verification_code:
			getVerificationCode();
			break;

		case R.id.button_application2_next_step:
			// 隐藏软键盘
			Util.hideSoftInput(this);
			// The checks run in order: phone format, then non-empty fields, then the code. An
			// invalid number is reported before missing fields.
			if (!Util.isFastDoubleClick()) {
				phone = et_application2_phone_num.getText().toString(); //电话号码
				boolean isPhone = RegularExpressionUtils.regularExpression_Phone(phone);
				if (!isPhone) {
					Toast.makeText(this, "请输入合法的手机号", Toast.LENGTH_SHORT).show();
				} else if (et_application2_phone_num.getText().toString() == null || et_application2_phone_num.getText().toString().length() == 0 ||
						et_application2_verification_code.getText().toString() == null || et_application2_verification_code.getText().toString().length() == 0) {
					Toast.makeText(this, "信息填写不完全", Toast.LENGTH_SHORT).show();
				} else if (!isCodeValid(phone, et_application2_verification_code.getText().toString())) {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				} else {
					phone_num = et_application2_phone_num.getText().toString();

					intent = new Intent(Application2FragmentActivity.this, Application3FragmentActivity.class);
					startActivity(intent);

					// 页面切换动画
					this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * SHOW_TIME is the message what value for a countdown tick. CODE and NEXT travel in arg1 and
	 * mark a sent or failed code request; those messages carry what=1.
	 */
	final protected static int SHOW_TIME = 3;
	private final int CODE = 1;
	private final int NEXT = 2;
	private int time = 0;
	/**
	 * Countdown ticks come from sendEmptyMessageDelayed, whose arg1 is 0, so they fall to the
	 * default branch of the arg1 switch below.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SHOW_TIME) {
				// With time set to 60, the first tick shows 59 and reschedules itself. The tick
				// that reaches 0 restores the plain label, so 59 numbers are shown.
				time--;
				if (time > 0) {
					sendEmptyMessageDelayed(SHOW_TIME, 1000);
					button_application2_get_verification_code.setText("获取验证码(" + time + ")");
				} else {
					button_application2_get_verification_code.setText("获取验证码");
				}
			}

			switch (msg.arg1) {
			case CODE:
				if (msg.what == 1) {
					sentCode = Integer.valueOf(msg.arg2);
					sentCodePhone = (String) msg.obj;
					Toast.makeText(Application2FragmentActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case NEXT:
				if (msg.what == 1) {
					Toast.makeText(Application2FragmentActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	private Runnable timerRunnable;
	private void getVerificationCode() {
		phone_num = et_application2_phone_num.getText().toString();
		if (TextUtils.isEmpty(phone_num)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 判断输入是否合法
			boolean isPhone = RegularExpressionUtils.regularExpression_Phone(phone_num);
			if (!isPhone) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The button stays clickable during the countdown.
				time = 60;
				timerRunnable = new Runnable() {

					@Override
					public void run() {
						// This first tick is queued from the worker thread before the request, so
						// the countdown starts whether or not the send succeeds.
						handler.sendEmptyMessageDelayed(SHOW_TIME, 1000);
						Map<String, String> params = new HashMap<String, String>();
						String requestPhone = et_application2_phone_num.getText().toString();
						params.put("phone", requestPhone);
						params.put("token", "YOUR_API_TOKEN");
						String[] jsonString = HttpJSONClient.post("http://203.0.113.31//Home/api/sendcode", params);
						try {
							JSONObject jsonObject = new JSONObject(jsonString[0]);
							String result = jsonObject.getString("result");
							// The code itself is read from the "message" field as an int and
							// carried in arg2. requestPhone travels in obj so the code is tied to
							// the number actually sent, not to what the field holds later.
							int code = jsonObject.getInt("message");
							Message msg = handler.obtainMessage();
							if (result.equals("1")) {
								msg.arg1 = CODE;
								msg.arg2 = code;
								msg.obj = requestPhone;
								msg.what = 1;
							} else {
								msg.arg1 = NEXT;
								msg.what = 1;
							}
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				new Thread(timerRunnable).start();
			}
		}
	}

	@Override
	public void onBackPressed() {
		Util.hideSoftInput(this);
		boolean hasEdited = false;
		if (!TextUtils.isEmpty(et_application2_phone_num.getText().toString().trim()) || !TextUtils.isEmpty(et_application2_verification_code.getText().toString().trim())) {
			hasEdited = true;
		}
		if (hasEdited)
			PromptUtils.isEdited(this);
		else {
			back();
		}
	}

}
