/*
 * Collects a complaint or suggestion and posts it, with the user id, to a feedback endpoint. A
 * TextWatcher keeps a "length/240" counter in step with the text, and Enter key presses in the
 * field are swallowed. Submitting empty text only shows a toast. Otherwise the keyboard is hidden,
 * a loading dialog is shown, and the reply's "result" field decides between closing the screen and
 * showing a failure toast. Leaving by the back button or the back key goes straight back when the
 * trimmed text is empty, and otherwise asks through PromptUtils.isEdited.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintAdviceFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Loading dialog, rebuilt on each submit, so cancel always reaches the most recent one.
	 */
	private Dialog mDialog;
	private ImageButton ib_complaint_advice_back;
	private Button button_complaint_advice_submit;
	private EditText et_complaint_advice;
	/**
	 * Counter label updated on every text change.
	 */
	private TextView tv_complaint_advice_zishu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_complaint_advice);
		initView();
		initViewListener();
	}

	private void initView() {
		ib_complaint_advice_back = (ImageButton) findViewById(R.id.ib_complaint_advice_back);
		button_complaint_advice_submit = (Button) findViewById(R.id.button_complaint_advice_submit);

		et_complaint_advice = (EditText) findViewById(R.id.et_complaint_advice);
		tv_complaint_advice_zishu = (TextView) findViewById(R.id.tv_complaint_advice_zishu);
		
		
		/**
		 * 字数显示
		 */
		et_complaint_advice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s and counts UTF-16 chars; for example,
				// typing "hello" shows "5/240". The 240 is fixed label text, and this method only
				// reports the length.
				String text = et_complaint_advice.getText().toString();
				tv_complaint_advice_zishu.setText(text.length()+"/"+"240");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		/**
		 * 拦截回车键
		 */
		et_complaint_advice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// event is null for many IME actions, when the keyboard's action button sends no
				// key event; only a real Enter key is swallowed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// Returning true marks the action as handled, so Enter adds nothing to the
					// field.
					return true;
				} else {
					return false;
				}

			}
		});
	}

	private void initViewListener() {
		ib_complaint_advice_back.setOnClickListener(this);
		button_complaint_advice_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_complaint_advice_back:
			// The keyboard is hidden before either leaving or prompting.
			Util.hideSoftInput(this);
			// Whitespace-only text counts as empty here, so the screen closes without asking.
			if (TextUtils.isEmpty(et_complaint_advice.getText().toString()
					.trim())) {
				back();
			} else {
				PromptUtils.isEdited(this);
			}
			break;
		case R.id.button_complaint_advice_submit:
			// toString() on the text never returns null, so the length test decides; unlike the
			// back check this one does not trim, so text made only of spaces is still sent.
			if (et_complaint_advice.getText().toString()==null||et_complaint_advice.getText().toString().length()==0) {
				Toast.makeText(this, "请填写建议", Toast.LENGTH_SHORT).show();
				return;
			}
			// Uses the focused view's window token to close the keyboard before the dialog
			// appears.
			MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Shown before the post so that both callbacks can cancel it.
			showRoundProcessDialog(this);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("userid", MyApplication.UserId);
			ajaxParams.put("token", "YOUR_API_TOKEN");
			// The message is sent exactly as typed, without trimming.
			ajaxParams.put("message", et_complaint_advice.getText().toString());
			MyApplication.fh.post("http://203.0.113.1//Home/api/give_opinion", ajaxParams,new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// On failure the screen stays open with its text kept, so the user can submit
					// again.
					showRoundProcessDialogCancel();
					Log.i("TAG", "-onFailure>> " + strMsg);
					
					Toast.makeText(ComplaintAdviceFragmentActivity.this,
							R.string.net_exception, Toast.LENGTH_SHORT)
							.show();
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String result) {
					try {
					Log.i("TAG",result);
					showRoundProcessDialogCancel();
					// {"result":"true"}
					try {
						// Only the exact string "true" counts as success. For example,
						// {"result":"true"} shows the success toast and finishes, while
						// {"result":"false"} shows the failure toast and stays. A reply without a
						// result key throws JSONException, which is only printed, so no toast
						// appears.
						JSONObject jsonObject =new  JSONObject(result);
						String string = jsonObject.getString("result");
						if (string.equals("true")) {
							Toast.makeText(ComplaintAdviceFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(ComplaintAdviceFragmentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					// Still reached after a JSONException, because the inner catch swallows it.
					super.onSuccess(result);
					}
					catch (Exception e) {
						Log.i("CRASH", e.toString());
						Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
					}
				}

			});
			break;

		default:
			break;
		}
	}

	@Override
	public void showRoundProcessDialog(Context mContext) {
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

		// Each call creates a new dialog and overwrites the field.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_icon);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		mDialog.cancel();
	}

	/**
	 * 动态隐藏软键盘事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity hides the keyboard when a focused view has a
		// window token. The result of hideSoftInputFromWindow is then returned, and
		// super.onTouchEvent is skipped.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					return MyApplication.manager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the on-screen back button.
		Util.hideSoftInput(ComplaintAdviceFragmentActivity.this);
		if (TextUtils.isEmpty(et_complaint_advice.getText().toString().trim())) {
			back();
		} else {
			PromptUtils.isEdited(this);
		}
	}

}
