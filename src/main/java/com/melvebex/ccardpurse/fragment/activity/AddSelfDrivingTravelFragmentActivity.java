/*
 * Builds a post for a self-driving trip (departure place, destination, departure time, a
 * description and up to three pictures) and sends it to the server as one multipart POST. The
 * departure time comes back from SelectVehicleTimeFragmentActivity through onActivityResult under
 * request code 0x00. A picture slot is filled either by the camera, which writes to a path chosen
 * before launch, or by a gallery pick followed by a 128×128 crop that saveBitmap writes to a file.
 * Each slot keeps a capturePath, an isTakePhoto flag and a File; submit reads them to choose what
 * to upload, and onSaveInstanceState and onCreate carry most of them across recreation. Leaving
 * goes straight to back() only when the text fields and slot one are empty.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.BitMapUtils;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the click listener for its own views and overrides BaseActivity's loading-dialog
 * methods; every per-slot field and handler exists three times, numbered 1 to 3.
 */
public class AddSelfDrivingTravelFragmentActivity extends BaseActivity implements OnClickListener{
	/**
	 * Read from the launching intent's "type" extra; 0 when the extra is absent.
	 */
	private int type;
	private RelativeLayout relativeLayout_add_self_driving_travel_chufatime;
	
	private LinearLayout linearLayout_add_self_driving_travel_editView;
	private EditText et_add_self_driving_travel_chufadi;
	private EditText et_add_self_driving_travel_mudidi;
	private TextView tv_add_self_driving_travel_chufatime;
	private EditText et_add_self_driving_travel_miaoshu;
	private TextView tv_add_self_driving_travel_zishu;
	private ImageButton button_add_self_driving_travel_pic1;
	private ImageButton button_add_self_driving_travel_pic2;
	private ImageButton button_add_self_driving_travel_pic3;
	private Button button_add_add_self_driving_travel_submit;
	private ImageButton ib_add_self_driving_travel_back;
	
	/**
	 * onActivityResult dispatches on the request code alone, so these (115–120), the crop codes
	 * 31–33 and the time picker's 0x00 must all stay distinct.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118;
    private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119;
    private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120;
    private final int REQUEST_CODE_PICK_IMAGE_1 = 115;
    private final int REQUEST_CODE_PICK_IMAGE_2 = 116;
    private final int REQUEST_CODE_PICK_IMAGE_3 = 117;
    /**
     * Camera target path for each slot, set just before the camera starts. The camera result reads
     * it, a cancelled camera result resets it from the slot's File, and submit uploads it when
     * isTakePhoto is set. Slot one's path being null is part of the test for leaving without a
     * prompt.
     */
    private String capturePath1 = null;
    private String capturePath2 = null;
    private String capturePath3 = null;
    /**
     * True when the slot's last picture came from the camera; a gallery result clears it. These
     * flags are not saved with the instance state, so after recreation they are false and submit
     * uploads the slot's File instead.
     */
    boolean isTakePhoto1 = false;
    boolean isTakePhoto2 = false;
    boolean isTakePhoto3 = false;
    
    /**
     * The picture file for each slot: either the crop written by saveBitmap or the camera capture.
     * These are saved with the instance state and redrawn into the buttons on recreation.
     */
    private File f1;
    private File f2;
    private File f3;
    
	/**
	 * Departure time text from the time picker. It stays null until one is chosen, and submit
	 * refuses to send while it is null.
	 */
	private String time;
	
    /**
     * Request codes for the crop activity, one per slot; startPhotoZoom picks one from the slot
     * number.
     */
    public static final int PHOTORESOULT_1 = 31;// 结果
    public static final int PHOTORESOULT_2 = 32;// 结果
    public static final int PHOTORESOULT_3 = 33;// 结果
    
    /**
     * Last cropped bitmap received. All three crop cases share it, so it holds whichever slot was
     * cropped most recently.
     */
    Bitmap photoimage;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int CONSULT_DOC_PICTURE = 1000;
    public static final int CONSULT_DOC_CAMERA = 1001;

    
	/**
	 * Sets up the screen and registers it on ScreenManager's stack; onDestroy pops it again. Views
	 * are bound before listeners are attached, and the restore runs last because it writes into
	 * the buttons and the time label.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can no longer be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_publish_self_driving_travel);
        if (getIntent()!=null) {
			type = getIntent().getIntExtra("type", 0);
		}
        ScreenManager.getScreenManager().pushActivity(AddSelfDrivingTravelFragmentActivity.this);
		initView();
		initViewListener();
		// On recreation, the three capture paths (a camera result may still be on its way), the
		// slots' files and the departure time come back from the bundle. Each saved file is
		// decoded, scaled down to the screen width, back into its button, and a filled slot shows
		// the next one, as the result handlers do.
		if(savedInstanceState != null) {
            capturePath1 = savedInstanceState.getString("capturePath1");
            f1 = (File) savedInstanceState.getSerializable("f1");
            if(f1 != null) {
            	Bitmap bitmap = BitMapUtils.compressImage(f1.getPath(), 100, this);
            	button_add_self_driving_travel_pic1.setImageBitmap(bitmap);
            	button_add_self_driving_travel_pic2.setVisibility(View.VISIBLE);
            }

            capturePath2 = savedInstanceState.getString("capturePath2");
            f2 = (File) savedInstanceState.getSerializable("f2");
            if(f2 != null) {
            	Bitmap bitmap = BitMapUtils.compressImage(f2.getPath(), 100, this);
            	button_add_self_driving_travel_pic2.setImageBitmap(bitmap);
            	button_add_self_driving_travel_pic3.setVisibility(View.VISIBLE);
            }
             
            capturePath3 = savedInstanceState.getString("capturePath3");
            f3 = (File) savedInstanceState.getSerializable("f3");
            if(f3 != null) {
            	Bitmap bitmap = BitMapUtils.compressImage(f3.getPath(), 100, this);
            	button_add_self_driving_travel_pic3.setImageBitmap(bitmap);
            }
            // The time is saved unconditionally, so it comes back null when none was chosen, and
            // the label then shows no text.
            time = savedInstanceState.getString("time");
            tv_add_self_driving_travel_chufatime.setText(time);
        }
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the push made in onCreate, so the ScreenManager stack does not keep a finished
		// activity.
		ScreenManager.getScreenManager().popActivity(AddSelfDrivingTravelFragmentActivity.this);
		super.onDestroy();
	}

	/**
	 * Binds the form's views. The two place fields get a watcher that refuses characters failing
	 * RegularExpressionUtils.regularExpression_Chinese_num_english, and the description field
	 * swallows hardware Enter.
	 */
	private void initView(){
		ib_add_self_driving_travel_back=((ImageButton)findViewById(R.id.ib_add_self_driving_travel_back));
		button_add_add_self_driving_travel_submit=((Button)findViewById(R.id.button_add_add_self_driving_travel_submit));
		button_add_self_driving_travel_pic1=((ImageButton)findViewById(R.id.button_add_self_driving_travel_pic1));
		button_add_self_driving_travel_pic2=((ImageButton)findViewById(R.id.button_add_self_driving_travel_pic2));
		button_add_self_driving_travel_pic3=((ImageButton)findViewById(R.id.button_add_self_driving_travel_pic3));
		
		
		tv_add_self_driving_travel_zishu=((TextView)findViewById(R.id.tv_add_self_driving_travel_zishu));
		tv_add_self_driving_travel_chufatime=((TextView)findViewById(R.id.tv_add_self_driving_travel_chufatime));
		
		
		et_add_self_driving_travel_chufadi=((EditText)findViewById(R.id.et_add_self_driving_travel_chufadi));
		et_add_self_driving_travel_chufadi.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check runs on the full current text, not just the inserted part, so any
				// change that leaves an invalid character is refused.
				String str = s.toString();
				if(!RegularExpressionUtils.regularExpression_Chinese_num_english(str)){
					Toast.makeText(AddSelfDrivingTravelFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();;
					// When the whole text fails the character check, the characters just entered
					// (count of them from start) are dropped, wherever they were put. For example,
					// typing "!" between "北" and "京" leaves "北京". setText fires this watcher again
					// with the text as it was, which passes. The cursor is then moved to the end,
					// because setText would otherwise leave it at the start.
					et_add_self_driving_travel_chufadi.setText(str.substring(0, start) + str.substring(start + count));
					CharSequence text = et_add_self_driving_travel_chufadi.getText();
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
		
		// Destination field, filtered by the same watcher logic as the departure field.
		et_add_self_driving_travel_mudidi=((EditText)findViewById(R.id.et_add_self_driving_travel_mudidi));
		et_add_self_driving_travel_mudidi.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if(!RegularExpressionUtils.regularExpression_Chinese_num_english(str)){
					Toast.makeText(AddSelfDrivingTravelFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();;
					// Same rule as the departure field; setText re-enters this watcher with the
					// text as it was before the refused entry.
					et_add_self_driving_travel_mudidi.setText(str.substring(0, start) + str.substring(start + count));
					CharSequence text = et_add_self_driving_travel_mudidi.getText();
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
		
		
		
		// Tapping this row opens the time picker; see the 0x00 case in onClick.
		relativeLayout_add_self_driving_travel_chufatime=((RelativeLayout)findViewById(R.id.relativeLayout_add_self_driving_travel_chufatime));
		
		et_add_self_driving_travel_miaoshu=((EditText)findViewById(R.id.et_add_self_driving_travel_miaoshu));
		et_add_self_driving_travel_miaoshu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String number = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_add_self_driving_travel_miaoshu.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Returning true consumes the Enter key action on the description field, so that
				// key press does no further editor action. A soft keyboard action brings no key
				// event and gets the default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					
					return true;
				}

				return false;
			}
		});
	}
	
	/**
	 * Registers this activity for the six clickable views (back, time row, submit and the three
	 * picture buttons). It also adds a second watcher to the description that keeps the character
	 * counter current.
	 */
	private void initViewListener(){
		ib_add_self_driving_travel_back.setOnClickListener(this);
		relativeLayout_add_self_driving_travel_chufatime.setOnClickListener(this);
		button_add_add_self_driving_travel_submit.setOnClickListener(this);
		button_add_self_driving_travel_pic1.setOnClickListener(this);
		button_add_self_driving_travel_pic2.setOnClickListener(this);
		button_add_self_driving_travel_pic3.setOnClickListener(this);
		et_add_self_driving_travel_miaoshu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = et_add_self_driving_travel_miaoshu.getText().toString();
				// Shows the current length over a fixed 140, e.g. 12 characters gives "12/140".
				// The field already holds the new text when onTextChanged runs.
				tv_add_self_driving_travel_zishu.setText(content.length()+"/"+"140");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.ib_add_self_driving_travel_back:
			// Whitespace-only fields count as empty because of trim(). Only slot one's capture
			// path is tested, the same test onBackPressed uses.
			if (TextUtils.isEmpty(et_add_self_driving_travel_chufadi.getText().toString().trim())
					&& TextUtils.isEmpty(et_add_self_driving_travel_mudidi.getText().toString().trim())
					&& TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim())
					&& capturePath1==null) {

				back();
			}else {
				// Otherwise PromptUtils.isEdited is called with this activity, and the soft
				// keyboard is hidden.
				PromptUtils.isEdited(this);
				Util.hideSoftInput(AddSelfDrivingTravelFragmentActivity.this);
			}
			break;
		case R.id.button_add_self_driving_travel_pic1:
			// takePhotos takes a zero-based slot index (0 to 2), while startPhotoZoom and
			// saveBitmap take 1 to 3.
			takePhotos(0);
			break;
		case R.id.button_add_self_driving_travel_pic2:
			takePhotos(1);
			break;
		case R.id.button_add_self_driving_travel_pic3:
			takePhotos(2);
			break;
		case R.id.button_add_add_self_driving_travel_submit:
			// Both places, the description and a chosen time are required, and pictures are
			// optional. For example, filled text with no time chosen only shows the toast and
			// sends nothing.
			if(TextUtils.isEmpty(et_add_self_driving_travel_chufadi.getText().toString().trim())
					||TextUtils.isEmpty(et_add_self_driving_travel_mudidi.getText().toString().trim())
					||TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim())
					||time==null)
			{
        		Toast.makeText(this, "信息填写不完全", Toast.LENGTH_SHORT).show();;
        	}else{
        		// The loading dialog opened here is cancelled in both request callbacks.
        		showRoundProcessDialog(AddSelfDrivingTravelFragmentActivity.this);
        		AjaxParams params = new AjaxParams();
        		try {
        			params.put("userid", MyApplication.UserId);
        			params.put("token", "YOUR_API_TOKEN");
        			// The text values are sent as typed, untrimmed, even though the emptiness
        			// check trimmed them.
        			params.put("chufadi", et_add_self_driving_travel_chufadi.getText().toString());
        			params.put("mudidi", et_add_self_driving_travel_mudidi.getText().toString());
        			params.put("chufashijian", time);
        			params.put("description", et_add_self_driving_travel_miaoshu.getText().toString());

        			// Each slot picks its upload file the same way. If the last source was the
        			// camera (isTakePhoto true), the full-size capture at capturePath is sent.
        			// Otherwise the slot's file (f1..f3: the crop written by saveBitmap, or a
        			// camera photo kept across a recreation) is sent, and
        			// capturePath is pointed at it so the back-press check and the saved state see
        			// the slot as filled. A slot with neither is simply left out of the request.
        			File f = null;
        			if(isTakePhoto1){
        				f = new File(capturePath1);
        			}else if(f1!=null){
        				f = f1;
        				capturePath1=f1.getAbsolutePath();
        			}
        			if (f!=null) {
        				params.put("photo1", f);
        			}
        			f=null;
        			if(isTakePhoto2){
        				f = new File(capturePath2);
        			}else if(f2!=null){
        				f = f2;
        				capturePath2=f2.getAbsolutePath();
        			}
        			if (f!=null) {
        				params.put("photo2", f);
        			}
        			f=null;
        			if(isTakePhoto3){
        				f = new File(capturePath3);
        			}else if(f3!=null){
        				f = f3;
        				capturePath3=f3.getAbsolutePath();
        			}
        			if (f!=null) {
        				params.put("photo3", f);
        			}
        			
        		} catch (FileNotFoundException e1) {
        			Log.i("SB", "我查");
        			e1.printStackTrace();
        		}
        		// Both callbacks close the dialog, set result code 200 with "isAdd" true and
        		// finish; a failure also shows the network-error toast.
        		MyApplication.fh.post("http://203.0.113.1//Home/api/self_traveling_please", params, new AjaxCallBack<String>() {
        			@Override
        			public void onFailure(Throwable t, int errorNo, String strMsg) {
        				Log.i("TAG", "-onFailure>> " + strMsg);
        				Toast.makeText(AddSelfDrivingTravelFragmentActivity.this, R.string.net_exception,Toast.LENGTH_SHORT).show();
        				showRoundProcessDialogCancel();
        				Intent intent = new Intent();
        				intent.putExtra("isAdd", true);
        				setResult(200, intent);
        				finish();
        				super.onFailure(t, errorNo, strMsg);
        			}

        			@Override
        			public void onSuccess(String result) {
        				// If anything in the success path throws, the error is logged and a
        				// network-error toast is shown through the application context instead.
        				try {
        					Toast.makeText(AddSelfDrivingTravelFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        					showRoundProcessDialogCancel();
        					Intent intent = new Intent();
        					intent.putExtra("isAdd", true);
        					setResult(200, intent);
        					finish();
        					super.onSuccess(result);
        				} catch (Exception e) {
        					Log.i("CRASH", e.toString());
        					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
        				}
        			}
        		});
        	}
			break;
		case R.id.relativeLayout_add_self_driving_travel_chufatime:
			// Opens the time picker with "timerType" 0; its "time" extra is read in the 0x00 case
			// of onActivityResult.
			Intent intent=new Intent(AddSelfDrivingTravelFragmentActivity.this,SelectVehicleTimeFragmentActivity.class);
			intent.putExtra("timerType", 0);
			startActivityForResult(intent, 0x00);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Offers two sources in a dialog: item 0 is the gallery and item 1 is the camera. The request
	 * code is chosen from where, so the result lands on the right slot. A where outside 0 to 2
	 * starts nothing.
	 */
	public void takePhotos(final int where){
        CharSequence[] items = { "相册", "相机" };
        Builder dialog = new AlertDialog.Builder(this)
        .setTitle("选择图片来源")
        .setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    // Asks for any openable JPEG; its URI comes back in the gallery cases and is
                    // handed to the crop.
                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                    getImage.setType("image/jpeg");
                    switch (where) {
					case 0:
						startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE_1);
						break;
					case 1:
						startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE_2);
						break;
					case 2:
						startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE_3);
						break;
					}
                    break;
                case 1:
                    // The camera is only started when external storage is mounted. Otherwise a
                    // toast is shown and the slot's state is left as it was.
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;
                        // The output directory is created first so that the camera has somewhere
                        // to write the capture.
                        File dir = new File(out_file_path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        switch (where) {
						case 0:
							// A new path named by the current milliseconds
							// (SAVED_IMAGE_DIR_PATH/<millis>.jpg) is stored before launch. The
							// camera result reads it back, and a cancel restores it from f1.
							capturePath1 = MyApplication.SAVED_IMAGE_DIR_PATH
		                            + File.separator + System.currentTimeMillis()
		                            + ".jpg";
		                    // EXTRA_OUTPUT makes the camera write the full image to this file, so
		                    // the result handler decodes from capturePath rather than from the
		                    // returned intent.
		                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath1)));
		                    getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		                    startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_1);
							break;
						case 1:
							capturePath2 = MyApplication.SAVED_IMAGE_DIR_PATH
		                            + File.separator + System.currentTimeMillis()
		                            + ".jpg";
		                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath2)));
		                    getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		                    startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_2);
							break;
						case 2:
							capturePath3 = MyApplication.SAVED_IMAGE_DIR_PATH
		                            + File.separator + System.currentTimeMillis()
		                            + ".jpg";
		                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath3)));
		                    getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		                    startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_3);
							break;
						}
                        
                    } else {
                        Toast toast = Toast.makeText(AddSelfDrivingTravelFragmentActivity.this, "请确认已经插入SD卡",
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                default:
                    break;
                }
            }
        });
        dialog.create().show();
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK results are handled below. If the picker or cropper is cancelled, the
        // isTakePhoto flags and files stay as they were; if the camera is, its slot's capturePath,
        // set before the camera was launched, is turned back to the slot's file (see the end).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Time picker result; the same string is shown and later sent as "chufashijian".
            case 0x00:
            	time=data.getStringExtra("time");
				tv_add_self_driving_travel_chufatime.setText(time);
            	break;
			case PHOTORESOULT_1:// 图片裁切结果
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photoimage = extras.getParcelable("data");
                    // 将Bitmap转换成二进制数据
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if(photoimage != null) photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    if(photoimage != null)
                    {
                    	button_add_self_driving_travel_pic1.setImageBitmap(photoimage);
                    	// A filled slot makes the next slot's button clickable and visible.
                    	button_add_self_driving_travel_pic2.setClickable(true);
                    	button_add_self_driving_travel_pic2.setVisibility(View.VISIBLE);
                    }
                    
                }
                // The cropped image is written to a file that submit can upload as f1. A result
                // without a bitmap saves nothing, so f1 keeps the slot's last picture.
                if (extras != null && photoimage != null) saveBitmap(photoimage,1);
                break;
            case PHOTORESOULT_2:// 图片裁切结果
                Bundle extras2 = data.getExtras();
                if (extras2 != null) {
                    photoimage = extras2.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if(photoimage != null) photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    if(photoimage != null)
                    {
                    	button_add_self_driving_travel_pic2.setImageBitmap(photoimage);
                    	button_add_self_driving_travel_pic3.setClickable(true);
                    	button_add_self_driving_travel_pic3.setVisibility(View.VISIBLE);
                    }
                    
                }
                // Saves slot two's crop into f2 under the same rule as slot one.
                if (extras2 != null && photoimage != null) saveBitmap(photoimage,2);
                break;
            case PHOTORESOULT_3:// 图片裁切结果
                Bundle extras3 = data.getExtras();
                if (extras3 != null) {
                    photoimage = extras3.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if(photoimage != null) photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    if(photoimage != null)
                    {
                    	button_add_self_driving_travel_pic3.setImageBitmap(photoimage);
                    }
                    
                }
                // Slot three has no next button to reveal; only its own image and file change.
                if (extras3 != null && photoimage != null) saveBitmap(photoimage,3);
                break;    
            case REQUEST_CODE_PICK_IMAGE_1:
            	// The gallery becomes the slot's source, but the picture and file only change once
            	// the crop returns with a bitmap.
            	isTakePhoto1=false;
                startPhotoZoom(data.getData(),1);
                break;
            case REQUEST_CODE_PICK_IMAGE_2:
            	isTakePhoto2=false;
                startPhotoZoom(data.getData(),2);
                break;
            case REQUEST_CODE_PICK_IMAGE_3:
            	isTakePhoto3=false;
                startPhotoZoom(data.getData(),3);
                break;
                
            // Choosing the camera sets the flag so that submit uploads the full capture at
            // capturePath1 instead of a cropped file; f1 names the capture too, so a cancelled
            // retake or a recreated screen still has it. The preview is a compressed decode of that
            // file; when decoding yields null, the next slot is not revealed.
            case REQUEST_CODE_CAPTURE_CAMEIA_1:
            	isTakePhoto1=true;
            	f1 = new File(capturePath1);
            	Log.i("SEW", "相机"+capturePath1);
            	Bitmap bitmap = BitMapUtils.compressImage(capturePath1,100,this);
            	if(bitmap != null)
                {
            		button_add_self_driving_travel_pic1.setImageBitmap(bitmap);
            		button_add_self_driving_travel_pic2.setClickable(true);
                	button_add_self_driving_travel_pic2.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CODE_CAPTURE_CAMEIA_2:
            	isTakePhoto2=true;
            	f2 = new File(capturePath2);
            	Bitmap bitmap2 = BitMapUtils.compressImage(capturePath2,100,this);
            	if(bitmap2 != null)
                {
            		button_add_self_driving_travel_pic2.setImageBitmap(bitmap2);
            		button_add_self_driving_travel_pic3.setClickable(true);
                	button_add_self_driving_travel_pic3.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CODE_CAPTURE_CAMEIA_3:
            	isTakePhoto3=true;
            	f3 = new File(capturePath3);
            	Bitmap bitmap3 = BitMapUtils.compressImage(capturePath3,100,this);
            	if(bitmap3 != null)
                {
            		button_add_self_driving_travel_pic3.setImageBitmap(bitmap3);
                }
                break;
            }
            // Called only for RESULT_OK, after the slot state has been updated.
            super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA_1) {
			// The camera wrote nothing: the slot keeps its last picture, f1, or none.
			capturePath1 = f1 == null ? null : f1.getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA_2) {
			// Cancelled camera for slot two; same reset as slot one.
			capturePath2 = f2 == null ? null : f2.getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA_3) {
			capturePath3 = f3 == null ? null : f3.getAbsolutePath();
		}
	}
	/**
	 * Writes a bitmap as a quality-100 JPEG named by the current milliseconds in the external
	 * storage root, and makes it the file of slot i (1 to 3). Any other i writes nothing. The
	 * slot's File is replaced before the file is created, so after an I/O error it names a file
	 * that may be missing or incomplete; the error is only printed.
	 */
	public void saveBitmap(Bitmap mBitmap,int i) {
        FileOutputStream fOut;
        try {
        	switch (i) {
			case 1:
				f1 = new File(Environment.getExternalStorageDirectory()
	                    + "/" + System.currentTimeMillis() + ".jpg");
	            f1.createNewFile();
	            fOut = new FileOutputStream(f1);
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	            fOut.flush();
	            fOut.close();
				break;
			case 2:
				f2 = new File(Environment.getExternalStorageDirectory()
	                    + "/" + System.currentTimeMillis()  + ".jpg");
	            f2.createNewFile();
	            fOut = new FileOutputStream(f2);
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	            fOut.flush();
	            fOut.close();
				break;
			case 3:
				f3 = new File(Environment.getExternalStorageDirectory()
	                    + "/" + System.currentTimeMillis() + ".jpg");
	            f3.createNewFile();
	            fOut = new FileOutputStream(f3);
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	            fOut.flush();
	            fOut.close();
				break;
			}
            
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	//图片裁切
    public void startPhotoZoom(Uri uri, int i) {
        // Maps slot 1 to 3 to its crop request code. Any other value leaves -1, and a negative
        // request code starts the crop without any result coming back.
        int PHOTORESOULT = -1;
        switch (i) {
        case 1:
        	PHOTORESOULT = PHOTORESOULT_1;
			break;
        case 2:
        	PHOTORESOULT = PHOTORESOULT_2;
			break;
        case 3:
        	PHOTORESOULT = PHOTORESOULT_3;
			break;
		}
        // Starts the system crop action on the picked URI, asking for a square 128×128 output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // type(设置数据源和类型)

        intent.putExtra("crop", "true");
        // crop(发送裁剪信号)
        intent.putExtra("aspectX", 1);
        //aspectX aspectY(宽高比例)
        intent.putExtra("aspectY", 1);
        // outputX outputY(裁切图片宽高)
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        // return-data makes the cropper put the bitmap into the result extras under "data", which
        // is where the PHOTORESOULT cases read it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
    
    /**
     * Loading dialog shared between the show and cancel methods. Cancel dereferences it, so it
     * must have been shown first.
     */
    private Dialog mDialog; 
	
	/**
	 * The key listener consumes HOME and SEARCH; other keys get default dialog handling, and
	 * outside touches do not close it.
	 */
	@Override
	public  void showRoundProcessDialog(Context mContext) {
		OnKeyListener keyListener = new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.show();
		// The content view is set after show(), because the AlertDialog builds its own content
		// when first shown and would otherwise replace this layout.
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}
	
	@Override
	public  void showRoundProcessDialogCancel() {
		// Throws if called before showRoundProcessDialog has created the dialog.
		mDialog.cancel();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // A path is saved only when set, so restoring reads null for slots never used and skips
	    // them. The slots' files (a crop or a camera photo) and the time are saved as they are.
	    if(capturePath1 != null) {
	        // Save a capture path that if the activity gets destroyed we can retrieve it.
	        outState.putString("capturePath1", capturePath1);
	    }
	    if(capturePath2 != null) {
	        // Save a capture path that if the activity gets destroyed we can retrieve it.
	        outState.putString("capturePath2", capturePath2);
	    }
	    if(capturePath3 != null) {
	        // Save a capture path that if the activity gets destroyed we can retrieve it.
	        outState.putString("capturePath3", capturePath3);
	    }
	    // File is Serializable, so each slot's file, or null, round-trips through the bundle and
	    // is read back with getSerializable in onCreate.
	    outState.putSerializable("f1", f1);
	    outState.putSerializable("f2", f2);
	    outState.putSerializable("f3", f3);
	    outState.putString("time", time);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that no child view consumed hides the soft keyboard of the focused view.
        // The result of hideSoftInputFromWindow becomes the return value, so the event counts as
        // handled only when the keyboard was hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    return MyApplication.manager.hideSoftInputFromWindow(
                            this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }
	
	@Override
	public void onBackPressed() {
		// Uses the same empty-form rule as the on-screen back button. super.onBackPressed is never
		// called, so leaving happens only through back().
		if (TextUtils.isEmpty(et_add_self_driving_travel_chufadi.getText().toString().trim())
				&&TextUtils.isEmpty(et_add_self_driving_travel_mudidi.getText().toString().trim())
				&&TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim())
				&&capturePath1==null
				) {
			back();
		}else {
			PromptUtils.isEdited(this);
			Util.hideSoftInput(AddSelfDrivingTravelFragmentActivity.this);
		}
	}
}
