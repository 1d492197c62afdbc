/*
 * Checks the user's current unlock pattern before letting them set a new one in
 * EditUnlockPicActivity2. Wrong attempts are counted in memory; the third opens a dialog whose
 * button disables the pattern view, stores the lockout start in MyApplication.sp under "time" and
 * schedules message 0 to lift it after five minutes. onResume reads that timestamp so the
 * remaining lockout survives leaving and reopening the screen, and resetState puts "time" back to
 * -1, which means no lockout.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.mView.LockPatternView;

public class EditUnlockPicActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_edit_unlock_pic_back;
	private LockPatternView lockPatternView_edit_unlock_pic;
	/**
	 * Failed attempts since the last reset; it is not persisted, so each new instance starts again
	 * at 0.
	 */
	private int count;
	private TextView tv_notify;
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			// Only message 0 is sent, to end the lockout; any other what value is ignored.
			switch (msg.what) {
			case 0:
				resetState();
				break;
			default:
				break;
			}
		};
	};
	
	private void resetState()
	{
		count=0;
		tv_notify.setText("");
		lockPatternView_edit_unlock_pic.setEnabled(true);
		MyApplication.sp.edit().putLong("time", -1l).commit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_edit_unlockpic);
		// Defaults to true; when false the editor is started at once, but this screen is still
		// built and stays underneath it.
		boolean isUpdate = getIntent().getBooleanExtra("isUpdate", true);
		if (!isUpdate) {
			
			Intent intent = new Intent(this, EditUnlockPicActivity2.class);
			startActivity(intent);
		}
		initView();
		initViewListener();

	}

	protected void onResume() {
		super.onResume();
		// Keep the pattern input locked for 5 minutes after 3 failed attempts
		long time = MyApplication.sp.getLong("time", -1l);
		if(time!=-1l&& System.currentTimeMillis()-time<=5*60*1000)
		{
			tv_notify.setVisibility(View.VISIBLE);
			tv_notify.setText("输入3次密码错误，5分钟内无法输入！");
			lockPatternView_edit_unlock_pic.setEnabled(false);
			// Schedules the reset for the time left, e.g. a lockout stored 120000 ms ago gives
			// 300000 - 120000 = 180000 ms; an expired stored time takes the branch below and is
			// cleared.
			handler.sendEmptyMessageDelayed(0, 5*60*1000-(System.currentTimeMillis()-time));
		}
		else if(time!=-1l)
		{
			resetState();
		}
	};
	
	private void initView() {
		tv_notify =(TextView) findViewById(R.id.tv_notify);
		ib_edit_unlock_pic_back = (ImageButton) findViewById(R.id.ib_edit_unlock_pic_back);
		lockPatternView_edit_unlock_pic = (LockPatternView) findViewById(R.id.lockPatternView_edit_unlock_pic);
	}

	private void initViewListener() {
		ib_edit_unlock_pic_back.setOnClickListener(this);
		lockPatternView_edit_unlock_pic
				.setOnUnLockedListener(new LockPatternView.OnUnLockedListener() {

					@Override
					public void OnUnLocked(boolean isUnLock) {
						if (isUnLock) {
							Toast.makeText(EditUnlockPicActivity.this,
									"解锁正确，请绘制新的图案锁", Toast.LENGTH_SHORT).show();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							// Finishes before starting the editor so that backing out of the new
							// screen does not return to this check.
							finish();
							Intent intent = new Intent(
									EditUnlockPicActivity.this,
									EditUnlockPicActivity2.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
						else
						{
							count++;
							// Example: the first miss gives count 1 and shows 3 - 1 = 2 tries
							// left; the third miss reaches 3 and opens the dialog instead.
							if(count>=3)
							{
								// The dialog cannot be cancelled, so the lockout is written only
								// when its button is pressed.
								AlertDialog.Builder builder = new AlertDialog.Builder(EditUnlockPicActivity.this);
						        builder.setMessage("输入3次密码错误，5分钟内无法输入！")
						               .setCancelable(false)
						               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						                   public void onClick(DialogInterface dialog, int id) {
						                	   tv_notify.setText("输入3次密码错误，5分钟内无法输入！");
						                	   lockPatternView_edit_unlock_pic.setEnabled(false);
						                	   MyApplication.sp.edit().putLong("time", System.currentTimeMillis()).commit();
						                	   handler.sendEmptyMessageDelayed(0, 5*60*1000);
						                   }
						               })
						              ;
						        builder.create().show();
							}
							else
							{
								tv_notify.setVisibility(View.VISIBLE);
								tv_notify.setText("密码错了，还可以输入"+(3 - count)+"次");
							}
							
						}
						
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_edit_unlock_pic_back:
			finish();

			Intent intent = new Intent(getApplicationContext(),
					PersonalSettingFragmentActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the on-screen back button, the system back key only finishes and does not reopen
	 * PersonalSettingFragmentActivity.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	  
}
