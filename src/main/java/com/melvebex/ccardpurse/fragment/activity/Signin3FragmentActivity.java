/*
 * Final sign-up screen: the user draws an unlock pattern, then either redraws it or confirms it.
 * Confirming posts the pattern together with the phone number, share code, user name and password
 * held in static fields of Signin1FragmentActivity and Signin2FragmentActivity. The pattern view
 * reports each finished pattern through OnRecord, which caches it in mLockPattern, and sends a
 * change notification that reveals the two buttons and freezes input. On a server result of "1",
 * the user's id, name, phone and pattern are written to the "User" preferences and the
 * MyApplication statics, and MainActivity is started. mDialog is shared between the show and
 * cancel methods that bracket the request.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.mView.LockPatternView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;


public class Signin3FragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ib_signin3_back;

	private Button button_signin3_repaint;
	private Button button_signin3_confirm;
	private LockPatternView lockPatternView_signin;
	/**
	 * Last pattern reported by OnRecord; it is sent as unlockpassword on confirm and saved again
	 * on success. It stays null until the first pattern is recorded.
	 */
	private String mLockPattern;
	/**
	 * Only the most recently created loading dialog is kept, so each showRoundProcessDialog must
	 * be matched by one cancel before the next show.
	 */
	private Dialog mDialog;


	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_signin_3);

		// Registers this activity with the shared activity stack; onDestroy pops it again.
		ScreenManager.getScreenManager().pushActivity(this);

		initView();
		initViewListener();
	};

	private void initView() {
		button_signin3_repaint = (Button) findViewById(R.id.button_signin3_repaint);
		button_signin3_confirm = (Button) findViewById(R.id.button_signin3_confirm);
		ib_signin3_back = (ImageButton) findViewById(R.id.ib_signin3_back);
		lockPatternView_signin = (LockPatternView) findViewById(R.id.lockPatternView_signin);
	}

	private void initViewListener() {
		button_signin3_confirm.setOnClickListener(this);
		ib_signin3_back.setOnClickListener(this);
		button_signin3_repaint.setOnClickListener(this);

		lockPatternView_signin
				.setOnRecordListener(new LockPatternView.OnRecordListener() {

					@Override
					public void OnRecord(String pattern) {

						mLockPattern = pattern;

						// Every recorded pattern is written to the "User" preferences under
						// "AppsLock" at once, before the user confirms; commit writes
						// synchronously on this thread.
						SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("AppsLock", mLockPattern);
						editor.commit();
					}
				});

		lockPatternView_signin
				.setOnPattenChagedListener(new LockPatternView.OnPattenChangedListener() {

					@Override
					public void OnPattenChaged(boolean isChanged) {
						Log.i("SESFR", "OnPattenChangedListener-------->"
								);
						// Only a change reveals the redraw and confirm buttons. Input is then
						// disabled so the pattern cannot change while it waits for a choice.
						if (isChanged) {
							Log.i("SESFR", "OnPattenChangedListener-------->2"
									);
							button_signin3_repaint.setVisibility(Button.VISIBLE);
							button_signin3_confirm.setVisibility(Button.VISIBLE);
							button_signin3_repaint.setClickable(true);
							button_signin3_confirm.setClickable(true);
							lockPatternView_signin.disableInput();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_signin3_back:
			back();
			break;
		case R.id.button_signin3_repaint:
			// Redraw undoes the change handler: it clears the drawing, hides and disarms both
			// buttons, and accepts input again so a new OnRecord can replace mLockPattern.
			lockPatternView_signin.clearPattern();

			button_signin3_repaint.setVisibility(Button.INVISIBLE);
			button_signin3_confirm.setVisibility(Button.INVISIBLE);
			button_signin3_repaint.setClickable(false);
			button_signin3_confirm.setClickable(false);

			lockPatternView_signin.enableInput();
			break;
		case R.id.button_signin3_confirm:

			// The dialog opened here is closed in both onFailure and onSuccess.
			showRoundProcessDialog(this);

			Log.i("CWS", "mLockPattern set="
					+ (MyApplication.mLockPattern != null));
			AjaxParams params = new AjaxParams();
			// Null sign-up fields are left out of the request rather than sent empty; the token
			// and pattern are always added.
			if (Signin1FragmentActivity.phone_num != null) {
				params.put("mobile", Signin1FragmentActivity.phone_num);
			}
			if (Signin1FragmentActivity.sharecode != null) {
				params.put("sharecode", Signin1FragmentActivity.sharecode);
			}
			if (Signin2FragmentActivity.name != null) {
				params.put("username", Signin2FragmentActivity.name);
			}
			if (Signin2FragmentActivity.password != null) {
				params.put("password", Signin2FragmentActivity.password);
			}
			params.put("token", "YOUR_API_TOKEN");
			params.put("unlockpassword", mLockPattern);
			MyApplication.fh.post("http://203.0.113.10//Home/api/set_unlock_password", params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>>" + strMsg);

							// After a failure the user stays on this screen with both buttons
							// still shown, so confirm can be pressed again.
							showRoundProcessDialogCancel();

							Toast.makeText(Signin3FragmentActivity.this,
									"请保持网络畅通", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String resultJson) {
							Log.i("CWS", resultJson);

							showRoundProcessDialogCancel();

							try {
								JSONObject jsonObject = new JSONObject(
										resultJson);

								// getString throws JSONException when either key is missing, which
								// skips every login step below. The exception is only printed, so
								// the screen stays as it is.
								String result = jsonObject.getString("result");
								String useid = jsonObject.getString("data");
								// Any result other than "1" closes the dialog without a message or
								// navigation.
								if (result.equals("1")) {
									Toast.makeText(Signin3FragmentActivity.this,
											"提交成功", Toast.LENGTH_SHORT).show();

									MyApplication.UserId = useid;
									MyApplication.UserName = Signin2FragmentActivity.name;

									SharedPreferences sp = getSharedPreferences(
											"User", MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("UserId", useid);
									editor.putString("UserName",
											Signin2FragmentActivity.name);
									editor.putString("UserTel",
											Signin1FragmentActivity.phone_num);
									editor.putString("AppsLock",
											mLockPattern);
									// Stores an empty head picture URL for the newly registered
									// account.
									editor.putString("UserHeadPicUrlNet", "");
									editor.commit();
									MyApplication.mLockPattern = mLockPattern;

									Intent intent = new Intent(
											Signin3FragmentActivity.this,
											MainActivity.class);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							super.onSuccess(resultJson);
						}

					});
			break;

		}
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void showRoundProcessDialog(Context mContext) {
		// Consumes HOME and SEARCH key events while the dialog is up. Returning false for every
		// other key, BACK included, leaves those keys to the dialog's normal handling.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// The layout is applied after show(), so it replaces the content the AlertDialog sets up
		// when shown.
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Precondition: showRoundProcessDialog has already run, since mDialog is only assigned
		// there.
		mDialog.cancel();
	}

}
