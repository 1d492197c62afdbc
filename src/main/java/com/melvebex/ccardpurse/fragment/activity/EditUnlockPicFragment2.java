/*
 * Lets the user draw a new unlock pattern, confirm it with the server, and save it on the device.
 * The LockPatternView reports each finished pattern into mLockPattern. When a pattern is done, the
 * view also locks input and shows the repaint and confirm buttons. Repaint clears the view and
 * reopens it for drawing. Confirm shows a loading dialog and posts the pattern together with the
 * user id. On a result of "1", the pattern is written to the "User" preferences under "AppsLock"
 * and to MyApplication.mLockPattern, the back stack is popped, and an
 * EditUnlockPicFragmentActivity host is finished.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.mView.LockPatternView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
 * 绘制新的解锁图案解锁
 */
public class EditUnlockPicFragment2 extends Fragment implements View.OnClickListener,View.OnTouchListener{

	//控件
	private ImageButton ib_edit_unlock_pic_back;
	/**
	 * These two buttons are visible and clickable only while a finished pattern is waiting to be
	 * confirmed; repaint hides them again.
	 */
	private Button button_edit_unlock_pic_repaint,button_edit_unlock_pic_confirm;
	private LockPatternView lockPatternView_edit_unlock_pic;
	/**
	 * Holds the last pattern string reported by the record listener; it stays null until one is
	 * recorded, and it is both sent on confirm and stored locally on success.
	 */
	private String mLockPattern;
	private TextView tv_new_unlock;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view	=	inflater.inflate(R.layout.fragment_edit_unlockpic, container, false);
		initView(view);
		initViewListener();
		// The root view consumes every touch, so taps on empty areas of this fragment do not reach
		// the views laid out beneath it.
		view.setOnTouchListener(this);
		return view;
	}
	private void initView(View view) {
		tv_new_unlock	=	(TextView) view.findViewById(R.id.tv_new_unlock);
		// Sets the prompt text in code, replacing whatever the shared layout shows.
		tv_new_unlock.setText("绘制解锁图案");
		button_edit_unlock_pic_repaint	=	(Button)view.findViewById(R.id.button_edit_unlock_pic_repaint);
		button_edit_unlock_pic_confirm	=	(Button)view.findViewById(R.id.button_edit_unlock_pic_confirm);
		ib_edit_unlock_pic_back	=	(ImageButton) view.findViewById(R.id.ib_edit_unlock_pic_back);
		lockPatternView_edit_unlock_pic		=	(LockPatternView) view.findViewById(R.id.lockPatternView_edit_unlock_pic);
	}
	private void initViewListener() {
		button_edit_unlock_pic_confirm.setOnClickListener(this);
		ib_edit_unlock_pic_back.setOnClickListener(this);
		button_edit_unlock_pic_repaint.setOnClickListener(this);
		// The record callback only stores the pattern; sending it waits until the user presses
		// confirm.
		lockPatternView_edit_unlock_pic.setOnRecordListener(new LockPatternView.OnRecordListener() {
			
			@Override
			public void OnRecord(String pattern) {
				mLockPattern	=	pattern;
				
			}
		});
		lockPatternView_edit_unlock_pic.setOnPattenChagedListener(new LockPatternView.OnPattenChangedListener() {
			
			@Override
			public void OnPattenChaged(boolean isChanged) {
				// Only a reported change reveals the buttons; disableInput freezes the drawn
				// pattern so it cannot change before it is confirmed or repainted.
				if(isChanged){
					button_edit_unlock_pic_repaint.setVisibility(View.VISIBLE);
					button_edit_unlock_pic_confirm.setVisibility(View.VISIBLE);
					button_edit_unlock_pic_repaint.setClickable(true);
					button_edit_unlock_pic_confirm.setClickable(true);
					lockPatternView_edit_unlock_pic.disableInput();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_edit_unlock_pic_repaint:
			// 绘制新解锁图案,则重置
			lockPatternView_edit_unlock_pic.clearPattern();
			button_edit_unlock_pic_repaint.setVisibility(View.INVISIBLE);
			button_edit_unlock_pic_confirm.setVisibility(View.INVISIBLE);
			
			button_edit_unlock_pic_repaint.setClickable(false);
			button_edit_unlock_pic_confirm.setClickable(false);
			
			lockPatternView_edit_unlock_pic.enableInput();
			break;
		case R.id.button_edit_unlock_pic_confirm:
			// The dialog is shown before the request, and both callbacks cancel it whatever the
			// result.
			showRoundProcessDialog(getActivity());
			AjaxParams params	=	new AjaxParams();
			params.put("unlockpassword",mLockPattern);
			params.put("token", "YOUR_API_TOKEN");
			params.put("userid", MyApplication.UserId);
            // The request carries three fields: unlockpassword, token and userid.
            MyApplication.fh.post("http://203.0.113.10//Home/api/edit_login_image", params, new AjaxCallBack<String>() {
                
                @Override  
                public void onFailure(Throwable t, int errorNo, String strMsg) {  
                	Log.i("TAG", "-onFailure>>"+strMsg);
                	showRoundProcessDialogCancel();
                	Toast.makeText(MyApplication.mContext,"请保持网络流畅", Toast.LENGTH_SHORT).show();
                    super.onFailure(t, errorNo, strMsg);  
                }
                  
                @Override  
                public void onSuccess(String result) {
                	Log.i("TAG", "-onSuccess>>"+result);
            		   	
                	showRoundProcessDialogCancel();
                	// Any result other than "1" shows the server's message and returns, so nothing
                	// is saved and the page stays open.
                	JSONObject answer = JSONObject.parseObject(result);
                	if (!"1".equals(answer.getString("result"))) {
                		Toast.makeText(MyApplication.mContext, answer.getString("message"), Toast.LENGTH_SHORT).show();
                		return;
                	}
                	Toast.makeText(MyApplication.mContext, "提交成功", Toast.LENGTH_SHORT).show();
                	super.onSuccess(result);  
                	// Both stores are updated before the page check below, so the new pattern
                	// takes effect even if the fragment has already left its activity.
                	SharedPreferences sp= MyApplication.mContext.getSharedPreferences("User",   Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor =sp.edit();  
                    editor.putString("AppsLock",mLockPattern); 
                    editor.commit();
                    MyApplication.mLockPattern = mLockPattern;
                    if (getActivity() == null) // 已离开本页，无页面可关
                    	return;
                    getFragmentManager().popBackStack();
                	getFragmentManager().popBackStack();
                	Toast.makeText(getActivity(), "解锁图案更新成功", Toast.LENGTH_SHORT).show();
                	// When the host is the edit activity, the whole flow closes after the pops.
                	if(getActivity() instanceof EditUnlockPicFragmentActivity){
                		((EditUnlockPicFragmentActivity)getActivity()).finish();
                	}
                }

            });
			break;
		case R.id.ib_edit_unlock_pic_back:
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
 
	/**
	 * Set by showRoundProcessDialog and cancelled by showRoundProcessDialogCancel, so cancel must
	 * come after a show.
	 */
	private Dialog mDialog;
    /** 
     * 显示LoadingDialog 
     *  
     * @param mContext 
     */  
    public void showRoundProcessDialog(Context mContext) {  
  
        // Returning true consumes HOME and SEARCH; every other key, including BACK, returns false
        // and gets the dialog's default handling.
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
        // A new dialog is built on each call and replaces the previous reference.
        mDialog = new AlertDialog.Builder(mContext).create();  
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();  
        // 注意此处要放在show之后 否则会报异常  
        mDialog.setContentView(R.layout.loading_process_dialog_color);  
        
        
    }  
  
    
    /**
     * 隐藏loading
     */
    public void showRoundProcessDialogCancel(){
    	mDialog.cancel();
    }  
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
