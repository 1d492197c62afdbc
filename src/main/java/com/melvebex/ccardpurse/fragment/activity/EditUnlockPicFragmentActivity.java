/*
 * Opens on the current-pattern check and moves to EditUnlockPicFragment2 once the check passes.
 * The "isUpdate" intent extra defaults to true. When a caller passes false, the check is skipped
 * and the fragment is shown straight away. On a correct unlock, the fragment replaces the
 * container contents under the back-stack name "editUnlockPic2". A wrong unlock only shows a
 * toast. The back image button and the system back key both finish the activity.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.mView.LockPatternView;

public class EditUnlockPicFragmentActivity extends FragmentActivity implements View.OnClickListener{
	
	private ImageButton ib_edit_unlock_pic_back;
	private LockPatternView lockPatternView_edit_unlock_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_edit_unlockpic);
		// With no extra the value is true, so verification is required unless the caller passes
		// false explicitly.
		boolean isUpdate	=	getIntent().getBooleanExtra("isUpdate", true);
		if(!isUpdate){
			EditUnlockPicFragment2 editUnlockPicFragment2	=	new EditUnlockPicFragment2();
			this.getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_editUnlockPic_contianer, editUnlockPicFragment2).addToBackStack("editUnlockPic2").commit();
		}
		initView();
		initViewListener();
	}

	private void initView() {
		ib_edit_unlock_pic_back	=	(ImageButton) findViewById(R.id.ib_edit_unlock_pic_back);
		lockPatternView_edit_unlock_pic		=	(LockPatternView) findViewById(R.id.lockPatternView_edit_unlock_pic);
	}
	private void initViewListener() {
		ib_edit_unlock_pic_back.setOnClickListener(this);
		lockPatternView_edit_unlock_pic.setOnUnLockedListener(new LockPatternView.OnUnLockedListener() {
			
			@Override
			public void OnUnLocked(boolean isUnLock) {
				if(isUnLock){
					Toast.makeText(EditUnlockPicFragmentActivity.this, "解锁正确，请绘制新的图案锁", Toast.LENGTH_SHORT).show();
					EditUnlockPicFragment2 editUnlockPicFragment2	=	new EditUnlockPicFragment2();
					// Adding the fragment to the back stack lets the fragment's own back button
					// pop back to the verification view.
					EditUnlockPicFragmentActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_editUnlockPic_contianer, editUnlockPicFragment2).addToBackStack("editUnlockPic2").commit();
				}else{
					Toast.makeText(EditUnlockPicFragmentActivity.this, "解锁失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_edit_unlock_pic_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		// System back finishes the whole activity even while the fragment is showing, then applies
		// the slide-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
