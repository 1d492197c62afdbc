/*
 * Collects a delivery address (two city levels, street text, receiver name and phone) and returns
 * it to the calling screen as a result. onCreate reads an optional Address extra to prefill name
 * and phone, while the city labels start from values stored under "city_position". The city row
 * swaps a SelectCityFragment into a container on the back stack, and its listener copies the
 * fragment's static city_1/city_2 into the labels. The confirm button checks every field, then
 * sets RESULT_OK with uaddress, uname and uphone extras and finishes. The activity is pushed onto
 * ScreenManager in onCreate and popped in onDestroy.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Address;
import com.melvebex.ccardpurse.fragment.activity.SelectCityFragment.OnselectedListener2;

/**
 * 收货地址
 */
public class ModificationAddressFragmentActivity extends FragmentActivity implements OnClickListener{

	private ImageButton ib_modification_user_address_back;
	private ImageView iv_modification_user_address_config;
	private EditText et_modification_user_address;
	private EditText et_modification_user_name;
	private EditText et_modification_user_phone;
	private LinearLayout linearLayout_modification_user_address_city;
	/**
	 * Saved city values read in initView; the given defaults apply when nothing is stored under
	 * the keys.
	 */
	private String city_1;
	private String city_2;
	public TextView tv_city_1;
	public TextView tv_city_2;
	/**
	 * Address passed by the caller; only its name and phone prefill the form, and it stays null
	 * when no extra was sent.
	 */
	private Address address;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_modification_user_address);
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Paired with popActivity in onDestroy, so ScreenManager's stack holds this screen only
		// while it is alive.
		screenManager.pushActivity(this);
		
		if (getIntent()!=null) {
			// Read before initView, which uses it to prefill the form.
			address = (Address) getIntent().getSerializableExtra("address");
		}
		
		// initView must run first, because initViewListener attaches listeners to the views it
		// looks up.
		initView();
		initViewListener();
	}
	
	private void initView() {
		SharedPreferences sp = getSharedPreferences("city_position", MODE_PRIVATE);
		city_1 = sp.getString("city_1", "北京市");
		city_2 = sp.getString("city_2", "北京市");
		
		tv_city_1 = (TextView) findViewById(R.id.tv_city_1);
		tv_city_2 = (TextView) findViewById(R.id.tv_city_2);
		
		tv_city_1.setText(city_1);
		tv_city_2.setText(city_2);
		iv_modification_user_address_config = (ImageView) findViewById(R.id.iv_modification_user_address_config);
		et_modification_user_address = (EditText) findViewById(R.id.et_modification_user_address);
		et_modification_user_name = (EditText) findViewById(R.id.et_modification_user_name);
		et_modification_user_phone = (EditText) findViewById(R.id.et_modification_user_phone);
		
		// Only name and phone are prefilled; the street field starts empty.
		if (address!=null) {
			et_modification_user_name.setText(address.getUname());
			et_modification_user_phone.setText(address.getUphone());
		}
		linearLayout_modification_user_address_city = (LinearLayout) findViewById(R.id.linearLayout_modification_user_address_city);
		ib_modification_user_address_back = (ImageButton) findViewById(R.id.ib_modification_user_address_back);
		
		et_modification_user_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The field text equals s here, with the new characters already in it.
				String name = et_modification_user_name.getText().toString();
				if (!RegularExpressionUtils.regularExpression_Chinese_english(name)) {
					Toast.makeText(ModificationAddressFragmentActivity.this,
							"请输入中文或英文字符", Toast.LENGTH_SHORT)
							.show();
					// Removes just the characters this change inserted, from start to start+count;
					// e.g. typing "1" after "ab" gives start 2 and count 1, so "ab1" becomes "ab"
					// + "" = "ab". Setting the text fires this watcher again, with the whole
					// shortened text reported as the change.
					et_modification_user_name.setText(name.substring(0, start)
							+ name.substring(start + count));
					// setText resets the cursor, so it is moved back to the end of the remaining
					// text.
					CharSequence text = et_modification_user_name.getText();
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
		et_modification_user_address.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same removal of the inserted characters as the name field, with
				// regularExpression_Chinese_num_english as the check.
				String addressText = et_modification_user_address.getText().toString();
				if (!RegularExpressionUtils.regularExpression_Chinese_num_english(addressText)) {
					Toast.makeText(ModificationAddressFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					et_modification_user_address.setText(addressText.substring(0, start)
							+ addressText.substring(start + count));
					CharSequence text = et_modification_user_address.getText();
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
		
		/*
		 * 限制回车
		 */
		et_modification_user_address.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter key events are consumed so the street field gets no newline or action;
				// other actions and null events return false and get default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}else{
					return false;
				}
			}
		});
	}
	
	
	private void initViewListener() {
		ib_modification_user_address_back .setOnClickListener(this);
		iv_modification_user_address_config.setOnClickListener(this);
		linearLayout_modification_user_address_city.setOnClickListener(this);
	}


	@Override
	public void onBackPressed() {
		// When the city picker is on the back stack, back only pops it and the form stays;
		// otherwise the screen closes with the slide-right animation.
		Util.hideSoftInput(this);
		if (getSupportFragmentManager().popBackStackImmediate()) {
			return;
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_modification_user_address_back:
			Util.hideSoftInput(this);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.linearLayout_modification_user_address_city:
			// Hides the keyboard before the picker covers the form.
			MyApplication.manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			SelectCityFragment city = SelectCityFragment.newInstance(
					0, 0, -1);
			city.setOnselectedListener2(new OnselectedListener2() {
				
				@Override
				public void Onselected(boolean next) {
					// Labels change only when the picker reports next as true, and a null static
					// city leaves its label as it was.
					if (next) {
						if (SelectCityFragment.city_1 != null) {
							tv_city_1.setText(SelectCityFragment.city_1);
						}
						if (SelectCityFragment.city_2 != null) {
							tv_city_2.setText(SelectCityFragment.city_2);
						}
					}
				}
			});
			// addToBackStack lets onBackPressed pop the picker and return to the form instead of
			// finishing.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.relativeLayout_modification_user_address_container,
							city).addToBackStack("selectCity").commit();
			break;
		case R.id.iv_modification_user_address_config:
			// All five values must be non-empty after trimming; otherwise the incomplete-info
			// toast shows and nothing is returned.
			if (!TextUtils.isEmpty(tv_city_1.getText().toString().trim())&&!TextUtils.isEmpty(tv_city_2.getText().toString().trim())&&
					!TextUtils.isEmpty(et_modification_user_address.getText().toString().trim())&&!TextUtils.isEmpty(et_modification_user_name.getText().toString().trim())&&
					!TextUtils.isEmpty(et_modification_user_phone.getText().toString().trim())) {
				// A phone failing regularExpression_Phone keeps the screen open; break leaves the
				// switch before any result is set.
				if (!RegularExpressionUtils.regularExpression_Phone(et_modification_user_phone.getText().toString().trim())) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					break;
				}
				
				MyApplication.manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent();
				// The cities are trimmed and joined with no separator, and the street text is
				// appended untrimmed; e.g. "A", "B" and "Road 5" give "ABRoad 5".
				intent.putExtra("uaddress", tv_city_1.getText().toString().trim()+tv_city_2.getText().toString().trim()+et_modification_user_address.getText().toString());
				intent.putExtra("uname", et_modification_user_name.getText().toString());
				intent.putExtra("uphone", et_modification_user_phone.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Toast.makeText(this, "信息填写不全", Toast.LENGTH_SHORT).show();
			}
			break;


		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();
	}


/*
 * 点击非editText隐藏软键盘
 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only touches no view consumed reach here; on ACTION_DOWN with a focused window the
		// keyboard is hidden and the hide result is returned as the handled flag.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				return MyApplication.manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(ev);
	}
}
