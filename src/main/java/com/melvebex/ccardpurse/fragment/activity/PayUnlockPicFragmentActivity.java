/*
 * Asks the user to draw their gesture pattern to confirm a card payment for the order id passed in
 * the intent. LockPatternView reports each attempt: a match calls pay(), while a miss increments
 * count. At three misses the view is disabled and the lockout start is recorded under the
 * shared-preferences key "time". onResume reads that key back, so a lockout survives leaving and
 * reopening the screen, and the handler's message 0 ends it through resetState. pay() shows a
 * loading dialog until the reply, and on a result other than "0" opens the screen chosen by the
 * intent's type.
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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.activity.PersonActivity;
import com.melvebex.ccardpurse.activity.StoreActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.mView.LockPatternView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 输入手势密码界面
 */
public class PayUnlockPicFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private LockPatternView lockPatternView_edit_unlock_pic;
	private ImageButton ib_edit_unlock_pic_back;
	private TextView tv_notify;
	private TextView tv_new_unlock;
	private String orderid;
	/**
	 * Values 1, 2 and 3 pick the store, person or main screen after payment; -1 when the extra is
	 * absent, which opens nothing.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_edit_unlockpic);
		if (getIntent() != null) {
			orderid = getIntent().getStringExtra("orderid");
			type = getIntent().getIntExtra("type",-1);
		}
		initView();
		initViewListener();
	}

	/**
	 * Message 0 is posted with a delay when a lockout starts or resumes; it is handled on the main
	 * thread, so resetState can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				resetState();
				break;
			default:
				break;
			}
		}
	};
	private Dialog mDialog;
	/**
	 * Counts failed attempts in this instance only and is not saved, so a new instance starts at
	 * zero.
	 */
	private int count;

	/**
	 * Writing -1 clears the lockout, so onResume treats the next visit as unlocked.
	 */
	private void resetState() {
		count = 0;
		tv_notify.setText("");
		lockPatternView_edit_unlock_pic.setEnabled(true);
		MyApplication.sp.edit().putLong("time", -1).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		long time = MyApplication.sp.getLong("time", -1);
		// Five minutes is 300000 ms. Example: locked 120000 ms ago, the check passes and the
		// message is delayed 300000 - 120000 = 180000 ms, the time still left.
		if (time != -1 && System.currentTimeMillis() - time <= 5 * 60 * 1000) {
			tv_notify.setVisibility(View.VISIBLE);
			tv_notify.setText("输入3次密码错误，5分钟内无法输入！－－");
			lockPatternView_edit_unlock_pic.setEnabled(false);
			Log.i("TQX", System.currentTimeMillis() + " :: " + time);
			handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000
					- (System.currentTimeMillis() - time));
		} else if (time != -1) {
			resetState();
		}
	}

	private void initView() {
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		ib_edit_unlock_pic_back = (ImageButton) findViewById(R.id.ib_edit_unlock_pic_back);
		lockPatternView_edit_unlock_pic = (LockPatternView) findViewById(R.id.lockPatternView_edit_unlock_pic);
		tv_new_unlock = (TextView) findViewById(R.id.tv_new_unlock);
	}

	private void initViewListener() {
		ib_edit_unlock_pic_back.setOnClickListener(this);
		lockPatternView_edit_unlock_pic
				.setOnUnLockedListener(new LockPatternView.OnUnLockedListener() {
					@Override
					public void OnUnLocked(boolean isUnLock) {
						if (isUnLock) {
							pay();
						} else {
							count++;
							// The lockout only starts when the dialog's button is pressed; until
							// then the preference is unchanged, and setCancelable(false) leaves no
							// other way to close the dialog.
							if (count >= 3) {
								new AlertDialog.Builder(
										PayUnlockPicFragmentActivity.this)
										.setMessage("输入3次密码错误，5分钟内无法输入！")
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														tv_notify
																.setText("输入3次密码错误，5分钟内无法输入！");
														lockPatternView_edit_unlock_pic
																.setEnabled(false);
														MyApplication.sp
																.edit()
																.putLong(
																		"time",
																		System
																				.currentTimeMillis())
																.commit();
														handler.sendEmptyMessageDelayed(
																0,
																5 * 60 * 1000);
													}
												}).create().show();
							} else {
								tv_notify.setVisibility(View.VISIBLE);
								// After one miss this shows 2 tries left, after two misses 1.
								tv_notify.setText("密码错了，还可以输入"
										+ (3 - count) + "次");
							}
						}
					}
				});

	}

	/**
	 * The loading dialog shown first is cancelled in both onFailure and onSuccess, so it must be
	 * shown before any reply arrives.
	 */
	protected void pay() {
		showRoundProcessDialog(PayUnlockPicFragmentActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		Log.i("TQX", "orderid=" + orderid);
		map.put("id", orderid);
		map.put("userid", MyApplication.UserId);
		map.put("lockpass", MyApplication.mLockPattern);
		map.put("token", "YOUR_API_TOKEN");

		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//Home/api/cardpay", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showRoundProcessDialogCancel();
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(PayUnlockPicFragmentActivity.this,
						R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
				
			}

			@Override
			public void onSuccess(String t) {
				try {
					super.onSuccess(t);
					showRoundProcessDialogCancel();
					Log.i("TQX", t);
					String data = JSONObject.parseObject(t).getString("result");
					String msg = JSONObject.parseObject(t).getString("message");
					Toast.makeText(PayUnlockPicFragmentActivity.this, msg,
							Toast.LENGTH_SHORT).show();
					System.out.println("data = " + data);
					// finish() runs before any new activity starts, so this screen closes whatever
					// the result; a result of "0" closes it without opening another.
					finish();
					if(!data.equals("0")){
						switch (type) {
						case 1:
							//返回商城
							Intent storeIntent = new Intent(PayUnlockPicFragmentActivity.this,StoreActivity.class);
							startActivity(storeIntent);
							break;
						case 2:
							//返回个人
							Intent personIntent = new Intent(PayUnlockPicFragmentActivity.this,PersonActivity.class);
							startActivity(personIntent);
							break;
						case 3:
							//返回主页
							Intent mainIntent = new Intent(PayUnlockPicFragmentActivity.this,MainActivity.class);
							startActivity(mainIntent);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					// Reached for any exception in parsing or navigating, for example a reply
					// without "result", which leaves data null at the equals call.
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext,
							R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}

		});


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_edit_unlock_pic_back:
			Util.hideSoftInput(this);	
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Util.hideSoftInput(this);	
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

	}
	/**
	 * Returning true for HOME and SEARCH makes the dialog consume those keys; every other key goes
	 * to the dialog's default handling.
	 */
	private void showRoundProcessDialog(Context mContext) {        
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) 
				{     
					return true;  
				} else 
				{      
					return false; //默认返回 false
				}  
			} 
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();   
		// Called after show(), this replaces the AlertDialog's content with the loading layout.
		mDialog.setContentView(R.layout.loading_process_dialog_icon);   
	}

	/**
	 * Depends on mDialog having been set by showRoundProcessDialog; if that never ran, the field
	 * is still null here.
	 */
	private void showRoundProcessDialogCancel() 
	{        
		mDialog.cancel();    	
	}

}
