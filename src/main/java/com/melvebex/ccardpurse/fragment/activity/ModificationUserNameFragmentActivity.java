/*
 * Edits one user attribute on the server, picked by the int extra "type": 0 name, 1 ID card, 2
 * mobile, each with its own layout and error text. The text is submitted from the confirm button
 * or the keyboard's done action, and both paths meet in sendToService, which posts userid and
 * token plus one field to an endpoint matching the type. On success the screen closes, through
 * back() for names and finish() for the others; a mobile reply closes it only when its result flag
 * is true. Back with text in the field goes to PromptUtils.isEdited instead of leaving.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改用户信息
 */
public class ModificationUserNameFragmentActivity extends BaseActivity implements OnClickListener {

	private ImageButton ib_modification_user_name_back;
	private ImageButton ib_modification_user_name_delet;
	private ImageView iv_modification_user_name_config;
	private EditText et_modification_user_name;
	/**
	 * Chooses layout, error message and request in every later step; 0 when the extra is missing.
	 */
	private int type;
	private int len;
	/**
	 * Last text read by sendToService.
	 */
	private String name;
	/**
	 * Toast text shown by onClick when the input fails every check; set per type in onCreate.
	 */
	private String text;
	private TextView tv_modification_user_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		type = getIntent().getIntExtra("type", 0);
		// The layout is set before initView, whose lookups search it; since the same ids are
		// looked up for each type, every layout must contain them.
		switch (type) {
		case 0:
			setContentView(R.layout.fragment_modification_user_name);
			text = "请输入合法的姓名";
			break;
		case 1:
			setContentView(R.layout.fragment_modification_user_card);
			text = "请输入合法的身份证";
			len = 18;
			break;
		case 2:
			setContentView(R.layout.fragment_modification_user_phone);
			text = "请输入正确的手机号";
			len = 11;
			break;
		default:
			break;
		}
		
		initView();
		initViewListener();
	}

	private void initView() {
		ib_modification_user_name_back = (ImageButton) findViewById(R.id.ib_modification_user_name_back);
		ib_modification_user_name_delet = (ImageButton) findViewById(R.id.ib_modification_user_name_delet);
		et_modification_user_name = (EditText) findViewById(R.id.et_modification_user_name);
		tv_modification_user_info = (TextView) findViewById(R.id.tv_modification_user_info);
		

		iv_modification_user_name_config = (ImageView) findViewById(R.id.iv_modification_user_name_config);
		et_modification_user_name.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 根据actionId来判断点击的是什么按钮
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		            InputMethodManager imm = (InputMethodManager) v.getContext()
		                    .getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm.isActive())
		                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		            sendToService();
		            return true;
		        }
		        return false;
			}
		});
	}

	private void initViewListener() {
		ib_modification_user_name_back.setOnClickListener(this);
		iv_modification_user_name_config.setOnClickListener(this);
		ib_modification_user_name_delet.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Blank text leaves at once; anything else hands off to PromptUtils.isEdited, the same as
		// the back button in onClick.
		if (TextUtils.isEmpty(et_modification_user_name.getText().toString().trim())) {
			back();
		}else{
			PromptUtils.isEdited(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ib_modification_user_name_back:
			if (TextUtils.isEmpty(et_modification_user_name.getText().toString().trim())) {
				back();
			}else{
				PromptUtils.isEdited(this);
			}
			break;
		case R.id.iv_modification_user_name_config:
			MyApplication.manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String userString = et_modification_user_name.getText().toString();
			// The text passes if it matches any of the phone, card or name checks, whatever the
			// type, and type 0 passes unconditionally because sendToService checks names itself.
			if (RegularExpressionUtils.regularExpression_Phone(userString)
					||RegularExpressionUtils.regularExpression_Card(userString)
					||RegularExpressionUtils.regularExpression_Chinese_english(userString)
					||type==0) {
				sendToService();
			}else{
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			} 
			break;
		case R.id.ib_modification_user_name_delet:
			// Clears the field; the following default case only breaks.
			et_modification_user_name.setText(null);
		default:
			break;
		}
	}

	private void sendToService() {
		// Read untrimmed, so whitespace-only text counts as filled and is sent; an empty field
		// gives the incomplete-info toast and no request.
		name = et_modification_user_name.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("userid", MyApplication.UserId);
			ajaxParams.put("token", "YOUR_API_TOKEN");
			// One endpoint per type; type 3 posts the text as "time", and any other type sends
			// nothing.
			switch (type) {
			case 0:
				// Re-checked here because the done action reaches sendToService without onClick's
				// checks.
				if (RegularExpressionUtils.regularExpression_Chinese_english(name)) {
					ajaxParams.put("name", name);
					MyApplication.fh.post("http://203.0.113.1//Home/api/edit_name", ajaxParams, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							Log.i("TAG", "-onFailure>> "+strMsg);
							Toast.makeText(ModificationUserNameFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}
		                @Override
		                public void onSuccess(String t) {
		                	Log.i("TAG", t);
		                	Toast.makeText(ModificationUserNameFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							// Only the name branch leaves through back(); the other branches call
							// finish().
							back();
							super.onSuccess(t);
		                }
					 });
				}else{
					Toast.makeText(this, "请输入合法的姓名", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				ajaxParams.put("sfz", et_modification_user_name.getText().toString());
				MyApplication.fh.post("http://203.0.113.1//Home/api/edit_sfz", ajaxParams, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						Log.i("TAG", "-onFailure>> "+strMsg);
						Toast.makeText(ModificationUserNameFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						Log.i("TAG", t);
						Toast.makeText(ModificationUserNameFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
						super.onSuccess(t);
					}
				});
				break;
			case 2:
				ajaxParams.put("mobile", et_modification_user_name.getText().toString());
				MyApplication.fh.post("http://203.0.113.1//Home/api/edit_mobile", ajaxParams, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						Log.i("TAG", "-onFailure>> "+strMsg);
						Toast.makeText(ModificationUserNameFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						Log.i("TAG", t);
						// The reply's result flag decides whether the screen closes, and its info
						// message is shown either way; e.g. a reply with result false keeps the
						// form open showing info.
						boolean checkInfo = JSON.parseObject(t).getBoolean("result");
						if (checkInfo) {
							Toast.makeText(ModificationUserNameFragmentActivity.this, JSON.parseObject(t).getString("info"), Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(ModificationUserNameFragmentActivity.this, JSON.parseObject(t).getString("info"), Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);
					}
				});
				break;
			case 3:
				ajaxParams.put("time", et_modification_user_name.getText().toString());
				MyApplication.fh.post("http://203.0.113.1//Home/api/edit_time", ajaxParams, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						Log.i("TAG", "-onFailure>> "+strMsg);
						Toast.makeText(ModificationUserNameFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						Log.i("TAG", t);
						Toast.makeText(ModificationUserNameFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
						super.onSuccess(t);
					}
				});
				break;

			default:
				break;
			}
		}else{
			Toast.makeText(this, "信息填写不完全", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 点击非editText隐藏软键盘
	 */
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Same as the address screen: an unconsumed ACTION_DOWN hides the keyboard and returns
			// the hide result.
			if(ev.getAction()==MotionEvent.ACTION_DOWN){
				if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
					return MyApplication.manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return super.onTouchEvent(ev);
		}
	
	
}
