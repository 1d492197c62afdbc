/*
 * First step of the merchant application: the screen loads an application note from the server
 * into a text view and restricts what can be typed into four fields. When Next is pressed it
 * copies the four values into public static fields and opens Application2FragmentActivity.
 * onCreate must call initView before initData and initViewListener, because the network callback
 * and the click handlers use the views that initView looks up. The back button and the system back
 * key share one rule. If any field holds non-blank text, PromptUtils.isEdited is shown; otherwise
 * back() is called.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 申请商户第一页
 */

public class Application1FragmentActivity extends BaseActivity implements OnClickListener {

	private Button button_application1_next_step; // 下一步按钮
	private ImageButton ib_application1_back; // 后退按钮
	
	private EditText et_application1_merchant_name; // 商户名称
	private EditText et_application1_corporation_name; // 法人名
	private EditText et_application1_business_scope; // 经营范围
	private EditText et_application1_business_address; // 经营地址

	private TextView iv_road_side_assistance_field; // 申请说明


	/**
	 * These static fields stay empty until Next passes its checks. They are then filled from the
	 * fields and outlive this activity instance, so any class can read them after the screen
	 * closes.
	 */
	public static String merchant_name = null; // 商户名称
	public static String corporation_name = null; // 法人姓名
	public static String business_scope = null; // 经营范围
	public static String business_address = null; // 经营地址


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_application_1);
		initView();
		initData();
		initViewListener();
	}
	
	/**
	 * Posts the token and shows the field named "shenqingshuoming" from the JSON reply in the note
	 * view. A network failure and a reply that cannot be parsed or lacks that key both end in the
	 * same net_exception toast.
	 */
	private void initData() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(paramsMap);
		MyApplication.fh.post("http://203.0.113.31//Home/api/addcompanyinfo", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(Application1FragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				Log.i("CWS", result);
				try {
					String str = new JSONObject(result).getString("shenqingshuoming");
					iv_road_side_assistance_field.setText(str);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	private void initView() {

		iv_road_side_assistance_field = (TextView) this.findViewById(R.id.iv_road_side_assistance_field); // 申请说明
		button_application1_next_step = (Button) this.findViewById(R.id.button_application1_next_step); // 下一步按钮
		ib_application1_back = (ImageButton) this.findViewById(R.id.ib_application1_back); // 返回按钮

		et_application1_merchant_name = (EditText) this.findViewById(R.id.et_application1_merchant_name); // 商户名称
		// Each change re-checks the whole text, not just the inserted characters. If the check
		// fails, the span just inserted (start to start+count) is cut out. For example, with "abc"
		// typed and "!" added at index 3, start=3 and count=1, so "abc!" becomes "abc"+"" = "abc".
		et_application1_merchant_name.addTextChangedListener(new TextWatcher() { // EditText监听方法，只能输入字母、数字和汉字

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_detail = s.toString();
				// 判断字符
				boolean isChinese = RegularExpressionUtils.regularExpression_Chinese_num_english(str_detail);
				if (isChinese == false) { 
					Toast.makeText(Application1FragmentActivity.this,"输入不合法",Toast.LENGTH_SHORT).show();
					// setText fires onTextChanged again with the trimmed text; that pass succeeds
					// when the remaining text already matched, so the loop ends.
					et_application1_merchant_name.setText(str_detail.substring(0, start) + str_detail.substring(start + count));
					CharSequence text = et_application1_merchant_name.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						// setText puts the cursor at the start, so it is moved to the end to let
						// typing continue after the kept text.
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

		
		et_application1_corporation_name = (EditText) this.findViewById(R.id.et_application1_corporation_name); // 法人名
		// The legal-person name uses the stricter regularExpression_Chinese check. Otherwise it
		// uses the same remove-the-insertion and cursor-to-end steps as the merchant name.
		et_application1_corporation_name.addTextChangedListener(new TextWatcher() { // EditText监听方法，只能输入汉字

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_detail = s.toString();
				// 判断字符
				boolean isChinese = RegularExpressionUtils.regularExpression_Chinese(str_detail);
				if (isChinese == false) {
					Toast.makeText(Application1FragmentActivity.this,"输入不合法",Toast.LENGTH_SHORT).show();
					et_application1_corporation_name.setText(str_detail.substring(0, start) + str_detail.substring(start + count));
					CharSequence text = et_application1_corporation_name.getText();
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

		et_application1_business_scope = (EditText) this.findViewById(R.id.et_application1_business_scope); // 经营范围
		// Business scope uses the same Chinese, digit and letter check as the merchant name.
		et_application1_business_scope.addTextChangedListener(new TextWatcher() { // EditText监听方法，只能输入字母、数字和汉字

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_detail = s.toString();
				// 判断字符
				boolean isChinese = RegularExpressionUtils.regularExpression_Chinese_num_english(str_detail);
				if (isChinese == false) {
					Toast.makeText(Application1FragmentActivity.this,"输入不合法",Toast.LENGTH_SHORT).show();
					et_application1_business_scope.setText(str_detail.substring(0, start) + str_detail.substring(start + count));
					CharSequence text = et_application1_business_scope.getText();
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

		et_application1_business_address = (EditText) this.findViewById(R.id.et_application1_business_address); // 经营地址
		// Business address is filtered the same way as business scope.
		et_application1_business_address.addTextChangedListener(new TextWatcher() { // EditText监听方法，只能输入字母、数字和汉字

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_detail = s.toString();
				// 判断字符
				boolean isChinese = RegularExpressionUtils.regularExpression_Chinese_num_english(str_detail);
				if (isChinese == false) {
					Toast.makeText(Application1FragmentActivity.this,"输入不合法",Toast.LENGTH_SHORT).show();
					et_application1_business_address.setText(str_detail.substring(0, start) + str_detail.substring(start + count));
							CharSequence text = et_application1_business_address.getText();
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
	}

	/**
	 * Both views route to onClick, which tells them apart by view id.
	 */
	private void initViewListener() {
		button_application1_next_step.setOnClickListener(this); // 下一步按钮
		ib_application1_back.setOnClickListener(this); // 后退按钮
	}


	@Override
	public void onClick(View view) {
		Intent intent = null;
		boolean hasEdited = false;
		switch (view.getId()) {
		case R.id.ib_application1_back:
			// 隐藏软键盘
			Util.hideSoftInput(this);
			// A field counts as edited only if it holds text after trimming, so a field of spaces
			// alone does not trigger the prompt.
			if (!TextUtils.isEmpty(et_application1_merchant_name.getText().toString().trim()) || !TextUtils.isEmpty(et_application1_corporation_name.getText().toString().trim()) || !TextUtils.isEmpty(et_application1_business_scope.getText().toString().trim()) || !TextUtils.isEmpty(et_application1_business_address.getText().toString().trim())) {
				hasEdited = true;
			}
			if (hasEdited)
				PromptUtils.isEdited(this);
			else {
				back();
			}
			break;
		case R.id.button_application1_next_step:
			// 隐藏软键盘
			Util.hideSoftInput(this);
			// A second tap in quick succession is ignored, so only one
			// Application2FragmentActivity is started.
			if (!Util.isFastDoubleClick()) //防止快速双击
			{
				// Unlike the back check, this test does not trim, so any non-zero length counts as
				// filled.
				if (et_application1_merchant_name.getText().toString() == null || et_application1_merchant_name.getText().toString().length() == 0 || et_application1_corporation_name.getText().toString() == null || et_application1_corporation_name.getText().toString().length() == 0 ||
						et_application1_business_scope.getText().toString() == null || et_application1_business_scope.getText().toString().length() == 0 || et_application1_business_address.getText().toString() == null || et_application1_business_address.getText().toString().length() == 0) {
					Toast.makeText(this, "信息填写不完全", Toast.LENGTH_SHORT).show();
				} else {
					// The statics are written only on this success path; a failed Next leaves the
					// earlier values in place.
					merchant_name = et_application1_merchant_name.getText().toString();
					corporation_name = et_application1_corporation_name.getText().toString();
					business_scope = et_application1_business_scope.getText().toString();
					business_address = et_application1_business_address.getText().toString();

					// This activity is not finished here, so returning from step 2 shows these
					// fields with their text.
					intent = new Intent(this, Application2FragmentActivity.class);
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

	@Override
	public void onBackPressed() {
		Util.hideSoftInput(this);
		boolean hasEdited = false;
	
		// Uses the same edited test as the back button, so the system back key and the on-screen
		// button behave alike.
		if (!TextUtils.isEmpty(et_application1_merchant_name.getText().toString().trim()) || !TextUtils.isEmpty(et_application1_corporation_name.getText().toString().trim()) || !TextUtils.isEmpty(et_application1_business_scope.getText().toString().trim()) || !TextUtils.isEmpty(et_application1_business_address.getText().toString().trim())) {
			hasEdited = true;
		}
		if (hasEdited)
			PromptUtils.isEdited(this);
		else {
			back();
		}
	}
}
