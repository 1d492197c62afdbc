/*
 * Collects a contact name, phone and message for a meeting request with the shop whose id arrives
 * in the "shopId" extra, and posts them with that id to the meeting endpoint. A text watcher keeps
 * a character counter up to date as the message changes. Back leaves at once only when all three
 * fields are blank. Submit validates the fields before any request is sent, and a true result
 * closes the form.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 4sShopDetail 填写约见Activity
 * 
 */
public class _4sShopDetailMeetingFragmentActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton ib_back;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_content;
	private Button bt_submit;
	/**
	 * Sent as "id" in the request; it is null if the launching intent carried no "shopId" extra.
	 */
	private String shopId;
	private TextView tv_zishu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window. FEATURE_NO_TITLE );
		setContentView(R.layout.fragment_4s_shop_meeting);
		shopId = getIntent().getStringExtra("shopId");
		initView();
		initViewListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		tv_zishu = (TextView) findViewById(R.id.tv_zishu);
		
		// Shows the message length against 140, so 23 characters gives "23/140"; the watcher only
		// reports the count and does not cut the text.
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = et_content.getText().toString();
				tv_zishu.setText(content.length()+"/140");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	private void initViewListener() {
		ib_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			Util.hideSoftInput(this);
			// Fields are trimmed, so whitespace-only input counts as blank and the screen leaves
			// directly; anything else is handed to PromptUtils.isEdited.
			if(TextUtils.isEmpty(et_name.getText().toString().trim())&&
					TextUtils.isEmpty(et_phone.getText().toString().trim())&&
					TextUtils.isEmpty(et_content.getText().toString().trim())){
				back();
			}else{
				PromptUtils.isEdited(this);
			}
			break;

		case R.id.bt_submit:
			Util.hideSoftInput(this);
			submit();
			break;
		}
	}
	
	private void submit(){
		String content = et_content.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		
		// Checks run in order: all three fields must be non-empty after trimming, then the phone
		// must match the pattern. Each failure only shows a toast and sends nothing.
		if (!TextUtils.isEmpty(content) 
				&& !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(phone)) {
			if (RegularExpressionUtils.regularExpression_Phone(phone)) {
				// The dialog is dismissed in both callbacks.
				showRoundProcessDialog(this);
				AjaxParams params = new AjaxParams();
				params.put("token", "YOUR_API_TOKEN");
				params.put("lianxiren", name);
				params.put("lianxifangshi", phone);
				params.put("content", content);
				params.put("id", shopId);
				MyApplication.fh.post("http://203.0.113.10//Home/api/give_4s", 
						params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(MyApplication.mContext,R.string.net_exception, Toast.LENGTH_SHORT).show();
						showRoundProcessDialogCancel();
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String result) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onSuccess>> " + result);
						// The reply's "result" is read as a boolean. True shows success and closes
						// the form; false keeps the entered text so it can be sent again.
						boolean flag = JSONObject.parseObject(result).getBoolean("result");
						if (flag) {
							Toast.makeText(MyApplication.mContext,"提交成功", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(MyApplication.mContext,"提交失败", Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(result);
					}
				});
			}else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "信息填写不全", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
