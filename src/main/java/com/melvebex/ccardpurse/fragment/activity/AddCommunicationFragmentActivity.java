/*
 * Lets the user write a description and attach up to three pictures, then sends them to the server
 * as one multipart POST through the shared MyApplication.fh client, with the current
 * MyApplication.UserId. Each picture slot has a button, a pending camera path, a file and a camera
 * flag. A slot is filled either by the camera writing straight to a path, or by a gallery pick
 * followed by a 128 by 128 crop that is saved as a new JPEG. Showing a picture in a slot makes the
 * next slot visible, so pictures are added in order. Submit reads the slot fields to choose each
 * file; those fields survive recreation through onSaveInstanceState and onCreate, and a successful
 * post returns result code 200 with isAdd set to true.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.BitMapUtils;
import com.melvebex.ccardpurse.Utils.PromptUtils;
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
 * The screen registers itself in the ScreenManager stack in onCreate and leaves it in onDestroy.
 * For slot n (1 to 3) the picture flow is takePhotos, then camera code 117+n or gallery code
 * 114+n, then, for the gallery only, crop code 30+n; for example, slot 2 uses 119, 116 and 32.
 */
public class AddCommunicationFragmentActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_add_self_driving_travel_back;
	private Button button_add_add_self_driving_travel_submit;

	/**
	 * Picture slots in order; slots 2 and 3 are made visible when the slot before them shows a
	 * picture.
	 */
	private ImageButton button_add_self_driving_travel_pic1;
	private ImageButton button_add_self_driving_travel_pic2;
	private ImageButton button_add_self_driving_travel_pic3;


	/**
	 * Shows the description length as count/140.
	 */
	private TextView tv_add_self_driving_travel_zishu;
	private EditText et_add_self_driving_travel_miaoshu;
	private EditText et_add_self_driving_travel_chufadi;
	private EditText et_add_self_driving_travel_mudidi;
	private TextView tv_add_self_driving_travel_chufatime;
	private RelativeLayout relativeLayout_add_self_driving_travel_chufatime;
	private String time;
	/**
	 * File holding each slot's picture, either a camera photo's path or a saved crop, and null
	 * while the slot is empty; submit falls back to it when the slot's camera flag is false.
	 */
	private File f1;
	private File f2;
	private File f3;
	private LinearLayout linearLayout_add_self_driving_travel_editView;



	private int type;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for the crop started by startPhotoZoom, one per slot, matched in
	 * onActivityResult.
	 */
	public static final int PHOTORESOULT_1 = 31;
	public static final int PHOTORESOULT_2 = 32;
	public static final int PHOTORESOULT_3 = 33;

	/**
	 * Last cropped bitmap, shared by all three crop results; each result overwrites it before it
	 * is shown and saved.
	 */
	Bitmap photoimage;
	/**
	 * 拍照
	 */
	public static final int CONSULT_DOC_CAMERA = 1001;
	/**
	 * 相册
	 */
	public static final int CONSULT_DOC_PICTURE = 1000;

	//相机
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120;
	//相册
	private final int REQUEST_CODE_PICK_IMAGE_1 = 115;
	private final int REQUEST_CODE_PICK_IMAGE_2 = 116;
	private final int REQUEST_CODE_PICK_IMAGE_3 = 117;
	/**
	 * 拍照路径
	 */
	private String capturePath1 = null;
	/**
	 * Camera target paths are set when the camera is started, so a path can be non-null before any
	 * photo exists; submit also copies f's path into them when it sends a picture that did not
	 * come from the camera.
	 */
	private String capturePath2 = null;
	private String capturePath3 = null;

	/**
	 * True when the slot's current picture came from the camera; a gallery pick sets it back to
	 * false. Submit then reads capturePath instead of f. These flags are not written to the saved
	 * instance state.
	 */
	boolean isTakePhoto1 = false;
	boolean isTakePhoto2 = false;
	boolean isTakePhoto3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_publish_communication);
		/**在每个activity中进行初始化管理，并添加到栈进行管理*/
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.pushActivity(AddCommunicationFragmentActivity.this);
		// initView must run before initViewListener and before the restore below, since both use
		// the views it looks up.
		initView();
		initViewListener();
		//恢复拍照界面
		if(savedInstanceState != null){
			// Restores the pending camera paths when the activity is recreated while the camera is
			// open; without them the capture result could not find its file. The slots' files come
			// back too, each shown scaled down to the screen width, a filled slot showing the next.
			capturePath1 = savedInstanceState.getString("capturePath1");
			f1 = (File) savedInstanceState.getSerializable("f1");
			if(f1 != null){
				Bitmap bitmap = BitMapUtils.compressImage(f1.getPath(), 100, this);
				button_add_self_driving_travel_pic1.setImageBitmap(bitmap);
				button_add_self_driving_travel_pic2.setVisibility(View.VISIBLE);
			}
			capturePath2 = savedInstanceState.getString("capturePath2");
			f2 = (File) savedInstanceState.getSerializable("f2");
			if(f2 != null){
				Bitmap bitmap = BitMapUtils.compressImage(f2.getPath(), 100, this);
				button_add_self_driving_travel_pic2.setImageBitmap(bitmap);
				button_add_self_driving_travel_pic3.setVisibility(View.VISIBLE);
			}
			capturePath3 = savedInstanceState.getString("capturePath3");
			f3 = (File) savedInstanceState.getSerializable("f3");
			if(f3 != null){
				Bitmap bitmap = BitMapUtils.compressImage(f3.getPath(), 100, this);
				button_add_self_driving_travel_pic3.setImageBitmap(bitmap);
			}

		}

	}

	@Override
	protected void onDestroy() {
		/**在每个activity中进行销毁管理，并从管理栈中移除*/
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Pairs with the push in onCreate, so the ScreenManager stack drops this screen when it is
		// destroyed.
		screenManager.popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		ib_add_self_driving_travel_back = (ImageButton) this.findViewById(R.id.ib_add_self_driving_travel_back);
		//自驾游提交按钮
		button_add_add_self_driving_travel_submit = (Button) this.findViewById(R.id.button_add_add_self_driving_travel_submit);

		//自驾游界面图片
		button_add_self_driving_travel_pic1 = (ImageButton) this.findViewById(R.id.button_add_self_driving_travel_pic1);
		button_add_self_driving_travel_pic2 = (ImageButton) this.findViewById(R.id.button_add_self_driving_travel_pic2);
		button_add_self_driving_travel_pic3 = (ImageButton) this.findViewById(R.id.button_add_self_driving_travel_pic3);

		//自驾游字数
		tv_add_self_driving_travel_zishu = (TextView) this.findViewById(R.id.tv_add_self_driving_travel_zishu);
		//自驾游描述
		et_add_self_driving_travel_miaoshu = (EditText) this.findViewById(R.id.et_add_self_driving_travel_miaoshu);

		//自驾游初发地
		et_add_self_driving_travel_chufadi = (EditText) this.findViewById(R.id.et_add_self_driving_travel_chufadi);
		//自驾游目的地
		et_add_self_driving_travel_mudidi = (EditText) this.findViewById(R.id.et_add_self_driving_travel_mudidi);
		//自驾游具体概述
		et_add_self_driving_travel_miaoshu = (EditText) this.findViewById(R.id.et_add_self_driving_travel_miaoshu);

		et_add_self_driving_travel_miaoshu.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s,int start,int count,int after){

			}

			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count){
				String input = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s){
			}
		});
		et_add_self_driving_travel_miaoshu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes the Enter key in the description field, so the editor action does not
				// go on to its default handling. A soft keyboard action brings no key event.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) // 如果是回车键
				{
					return true;
				}
				return false;
			}
		});



	}

	private void initViewListener() {
		// Routes the back, submit and three picture buttons to onClick.
		ib_add_self_driving_travel_back.setOnClickListener(this);
		button_add_add_self_driving_travel_submit.setOnClickListener(this);

		button_add_self_driving_travel_pic1.setOnClickListener(this);
		button_add_self_driving_travel_pic2.setOnClickListener(this);
		button_add_self_driving_travel_pic3.setOnClickListener(this);

		et_add_self_driving_travel_miaoshu.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s,int start,int count,int after){

			}

			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count){
				// Reads the whole field after each change; for example, 12 characters show 12/140.
				// This listener only reports the length against the fixed 140.
				String input = et_add_self_driving_travel_miaoshu.getText().toString();
				tv_add_self_driving_travel_zishu.setText(input.length() + "/" + "140");
			}

			@Override
			public void afterTextChanged(Editable s){
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Hides the keyboard before handling any of the buttons.
		Util.hideSoftInput(AddCommunicationFragmentActivity.this);
		switch (v.getId()) {
		case R.id.ib_add_self_driving_travel_back: {
			// When the layout has a departure field, the screen closes at once only if departure,
			// destination and description are all blank and capturePath1 is null; otherwise
			// PromptUtils.isEdited is shown. Starting the camera for slot 1 sets capturePath1,
			// which counts as an edit unless that camera run was cancelled.
			if(et_add_self_driving_travel_chufadi != null){
				if(TextUtils.isEmpty(et_add_self_driving_travel_chufadi.getText().toString().trim()) && TextUtils.isEmpty(et_add_self_driving_travel_mudidi.getText().toString().trim())
						&& TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim()) && capturePath1 == null){
					back();
				}else{
					PromptUtils.isEdited(AddCommunicationFragmentActivity.this);
				}
			}else{
				// Without the departure field, the description alone decides.
				if(TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim())){
					back();
				}else{
					PromptUtils.isEdited(AddCommunicationFragmentActivity.this);
				}
			}
			break;
		}
		//图片添加一
		case R.id.button_add_self_driving_travel_pic1: {
			// takePhotos numbers slots 0 to 2, while the rest of the class numbers them 1 to 3.
			takePhotos(0);
			break;
		}
		//图片添加二
		case R.id.button_add_self_driving_travel_pic2: {
			takePhotos(1);
			break;
		}
		//图片添加三
		case R.id.button_add_self_driving_travel_pic3: {
			takePhotos(2);
			break;
		}
		//提交
		case R.id.button_add_add_self_driving_travel_submit: {
			// Submit needs a non-blank description; pictures are optional. Otherwise a toast asks
			// for more input and nothing is sent.
			if(!TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim())){
				// The progress dialog opened here is closed in both the failure and the success
				// callback.
				showRoundProcessDialog(AddCommunicationFragmentActivity.this);
				AjaxParams params = new AjaxParams();
				try {
					// The fields sent are userid, token, content, and photo1 to photo3 for each
					// slot that has a file.
					params.put("userid", MyApplication.UserId);
					params.put("token", "YOUR_API_TOKEN");
					params.put("content", et_add_self_driving_travel_miaoshu.getText().toString());
					Log.i("CWS", "http://203.0.113.10//Home/api/member_communication_send?userid="+MyApplication.UserId+"&description="+et_add_self_driving_travel_miaoshu.getText().toString());


					// For each slot, the camera flag decides the source. When it is true, the file
					// at capturePath is used; when it is false, the code falls back to f and
					// copies its path into capturePath. For example, if slot 2 was filled from the
					// gallery, isTakePhoto2 is false and f2 is the saved crop, so photo2 is that
					// file and capturePath2 becomes its absolute path.
					File file1 = null;
					if(isTakePhoto1){
						file1 = new File(capturePath1);
					}else{
						if(f1 != null){
							file1 = f1;
							capturePath1 = f1.getAbsolutePath();
						}

					}
					if(file1 != null){
						params.put("photo1", file1);
					}

					File file2 = null;
					if(isTakePhoto2){
						file2 = new File(capturePath2);
					}else{
						if(f2 != null){
							file2 = f2;
							capturePath2 = f2.getAbsolutePath();
						}
					}
					if(file2 != null){
						params.put("photo2", file2);
					}

					File file3 = null;
					if(isTakePhoto3){
						file3 = new File(capturePath3);
					}else{
						if(f3 != null){
							file3 = f3;
							capturePath3 = f3.getAbsolutePath();
						}
					}
					if(file3 != null){
						params.put("photo3", file3);
					}

				} catch (FileNotFoundException e) {
					// AjaxParams.put with a File throws this when the file cannot be opened. The
					// puts after it are skipped, but the post below still goes out with whatever
					// was already added.
					Log.i("SB", "我查");
					e.printStackTrace();
				}
				MyApplication.fh.post("http://203.0.113.10//Home/api/member_communication_send", params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(AddCommunicationFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
						showRoundProcessDialogCancel();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						try {
							Toast.makeText(AddCommunicationFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							showRoundProcessDialogCancel();
							Intent intent = new Intent();
							intent.putExtra("isAdd",true);
							// Result code 200 with isAdd true tells the calling screen that a post
							// was added; finish then closes this one.
							AddCommunicationFragmentActivity.this.setResult(200,intent);
							finish();
							super.onSuccess(t);
						} catch (Exception e) {
							// An exception in the success path is only logged and shown as a
							// toast, so the screen may stay open.
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				Toast.makeText(AddCommunicationFragmentActivity.this, "信息填写不完全", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		default:
			break;
		}
	}


	/**
	 * 自驾游行程提交时的图片加载
	 */
	public void takePhotos(final int where) {
		// Item 0 is the gallery and item 1 is the camera; the which index below follows this
		// order.
		CharSequence[] items = new String[] { "相册", "相机" };
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置Title的内容
		builder.setTitle("选择图片来源");
		// 设置列表项
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					intent2.addCategory(Intent.CATEGORY_OPENABLE);
					intent2.setType("image/jpeg");
					// A where of 0 to 2 picks gallery request code 115 to 117; any other value
					// starts nothing.
					switch (where) {
					case 0:
						startActivityForResult(intent2, REQUEST_CODE_PICK_IMAGE_1);
						break;
					case 1:
						startActivityForResult(intent2, REQUEST_CODE_PICK_IMAGE_2);
						break;
					case 2:
						startActivityForResult(intent2, REQUEST_CODE_PICK_IMAGE_3);
						break;
					}
					break;
				}

				case 1: {
					// 执行拍照前，应该先判断SD卡是否存在
					String SDState = Environment.getExternalStorageState();
					// The camera is started only when external storage is mounted; otherwise a
					// toast is shown and capturePath keeps its value.
					if (SDState.equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						String path = MyApplication.SAVED_IMAGE_DIR_PATH;
						File dir = new File(path);
						// Creates the target directory first, so the camera has a place to write
						// its file.
						if(!dir.exists()){
							dir.mkdirs();
						}
						switch (where) {
						case 0:
							// The target path is stored before the camera starts, because the
							// result intent carries no path. For example, where 0 at millisecond
							// count T gives SAVED_IMAGE_DIR_PATH/T.jpg and request code 118.
							capturePath1 = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator + System.currentTimeMillis() + ".jpg";
							// EXTRA_OUTPUT makes the camera write the full picture to this file
							// rather than return it in the result.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,android.net.Uri.fromFile(new File(capturePath1)));
							intent.putExtra("android.intent.extra.videoQuality", 1);
							startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA_1);
							break;
						case 1:
							capturePath2 = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,android.net.Uri.fromFile(new File(capturePath2)));
							intent.putExtra("android.intent.extra.videoQuality", 1);
							startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA_2);
							break;
						case 2:
							capturePath3 = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,android.net.Uri.fromFile(new File(capturePath3)));
							intent.putExtra("android.intent.extra.videoQuality", 1);
							startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA_3);
							break;
						}
					} else
						Toast.makeText(AddCommunicationFragmentActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
					break;
				}
				}
			}
		});
		dialog = builder.create();
		// 显示出该对话框
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored, including the super call at the end of this block, but
		// for the camera's: its slot's capturePath, set before the camera started, is turned back
		// to the slot's file (see the end).
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0: {
				time = data.getStringExtra("time");
				tv_add_self_driving_travel_chufatime.setText(time);
				break;
			}
			/**
			 * 相册返回isTakePhoto
			 */
			case REQUEST_CODE_PICK_IMAGE_1:{
				// A gallery pick clears the slot's camera flag and goes on to the crop; the slot's
				// file is replaced only when the crop returns a bitmap.
				isTakePhoto1 = false;
				startPhotoZoom(data.getData(), 1);
				break;
			}
			case REQUEST_CODE_PICK_IMAGE_2:{
				isTakePhoto2 = false;
				startPhotoZoom(data.getData(), 2);
				break;
			}
			case REQUEST_CODE_PICK_IMAGE_3:{
				isTakePhoto3 = false;
				startPhotoZoom(data.getData(), 3);
				break;
			}
			case REQUEST_CODE_CAPTURE_CAMEIA_1:{
				// Marks slot 1 as a camera photo, so submit reads the file at capturePath1; f1
				// names it too, so a cancelled retake or a recreated screen still has it.
				isTakePhoto1 = true;
				f1 = new File(capturePath1);
				Log.i("SEW", "相机" +capturePath1);
				Bitmap bitmap = BitMapUtils.compressImage(capturePath1, 100, AddCommunicationFragmentActivity.this);
				//显示图片
				if (bitmap != null) {
					button_add_self_driving_travel_pic1.setImageBitmap(bitmap);
					button_add_self_driving_travel_pic2.setClickable(true);
					button_add_self_driving_travel_pic2.setVisibility(View.VISIBLE);
				}
				break;
			}
			case REQUEST_CODE_CAPTURE_CAMEIA_2:{
				// Same as slot 1, but it makes slot 3 visible.
				isTakePhoto2 = true;
				f2 = new File(capturePath2);
				Bitmap bitmap = BitMapUtils.compressImage(capturePath2, 100, AddCommunicationFragmentActivity.this);
				//显示图片
				if (bitmap != null) {
					button_add_self_driving_travel_pic2.setImageBitmap(bitmap);
					button_add_self_driving_travel_pic3.setClickable(true);
					button_add_self_driving_travel_pic3.setVisibility(View.VISIBLE);
				}
				break;
			}
			case REQUEST_CODE_CAPTURE_CAMEIA_3:{
				// The last slot has no further slot to make visible.
				isTakePhoto3 = true;
				f3 = new File(capturePath3);
				Bitmap bitmap = BitMapUtils.compressImage(capturePath3, 100, AddCommunicationFragmentActivity.this);
				//显示图片
				if (bitmap != null) {
					button_add_self_driving_travel_pic3.setImageBitmap(bitmap);
				}
				break;
			}
			//裁剪返回

			case PHOTORESOULT_1:
				// Because startPhotoZoom sets return-data, the crop hands back the bitmap under
				// the data extra rather than as a file.
				Bundle extras = data.getExtras();
				if (extras != null) {
					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					if (photoimage != null) photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					if (photoimage != null) {
						// Shows the crop on slot 1 and makes slot 2 visible.
						button_add_self_driving_travel_pic1.setImageBitmap(photoimage);
						button_add_self_driving_travel_pic2.setClickable(true);
						button_add_self_driving_travel_pic2.setVisibility(View.VISIBLE);
					}
				}
				// 将Bitmap保存到SD卡. A result without a bitmap saves nothing, so f1 keeps the slot's
				// last picture and no bitmap of another slot is saved.
				if (extras != null && photoimage != null) saveBitmap(photoimage,1);
				break;
			case PHOTORESOULT_2:
				Bundle extras2 = data.getExtras();
				if (extras2 != null) {
					photoimage = extras2.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					if (photoimage != null) photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					if (photoimage != null) {
						button_add_self_driving_travel_pic2.setImageBitmap(photoimage);
						button_add_self_driving_travel_pic3.setClickable(true);
						button_add_self_driving_travel_pic3.setVisibility(View.VISIBLE);
					}
				}
				// 将Bitmap保存到SD卡
				if (extras2 != null && photoimage != null) saveBitmap(photoimage,2);
				break;
			case PHOTORESOULT_3:
				Bundle extras3 = data.getExtras();
				if (extras3 != null) {
					photoimage = extras3.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					if (photoimage != null) photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					if (photoimage != null) {
						button_add_self_driving_travel_pic3.setImageBitmap(photoimage);
					}
				}
				// 将Bitmap保存到SD卡
				if (extras3 != null && photoimage != null) saveBitmap(photoimage,3);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA_1) {
			// The camera wrote nothing: the slot keeps its last picture, f1, or none.
			capturePath1 = f1 == null ? null : f1.getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA_2) {
			capturePath2 = f2 == null ? null : f2.getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA_3) {
			capturePath3 = f3 == null ? null : f3.getAbsolutePath();
		}

	}

	// 将Bitmap保存到SD卡
	public void saveBitmap(Bitmap mBitmap,int index) {
		// Each index from 1 to 3 writes a new file in the external storage root, named by the
		// current millisecond count. For example, index 2 sets f2 to T.jpg, which replaces f2's
		// earlier file as the slot's picture. Write errors are only printed.
		try {
			FileOutputStream fOut = null;
			switch(index){
			case 1:
				f1 = new File(Environment.getExternalStorageDirectory(),  System.currentTimeMillis() + ".jpg");
				f1.createNewFile();
				fOut = new FileOutputStream(f1);
				break;
			case 2:
				f2 = new File(Environment.getExternalStorageDirectory(),  System.currentTimeMillis() + ".jpg");
				f2.createNewFile();
				fOut = new FileOutputStream(f2);
				break;
			case 3:
				f3 = new File(Environment.getExternalStorageDirectory(),  System.currentTimeMillis() + ".jpg");
				f3.createNewFile();
				fOut = new FileOutputStream(f3);
				break;
			}
			// Quality 100 writes the cropped bitmap as a JPEG into the stream opened above.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 剪切图片
	public void startPhotoZoom(Uri uri,int index) {
		// Maps slots 1 to 3 onto crop codes 31 to 33; for example, index 2 gives 32, so the result
		// reaches the PHOTORESOULT_2 case.
		int PHOTORESOULT = 0xffffffff;
		switch(index){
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
		// 调用Android系统自带的一个图片剪裁页面,
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

		// 进行修剪

		intent.putExtra("crop", "true");
		// Asks for a square crop; together with outputX and outputY, the returned bitmap is 128 by
		// 128.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// Asks for the cropped bitmap inside the result intent's extras, which onActivityResult
		// reads under data.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT);

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A null path is left out, so after a restore getString returns null for that slot and
		// onCreate skips it. The slots' files (a crop or a camera photo) are saved as they are.
		if(capturePath1 != null){
			outState.putString("capturePath1", capturePath1);
		}
		if(capturePath2 != null){
			outState.putString("capturePath2", capturePath2);
		}
		if(capturePath3 != null){
			outState.putString("capturePath3", capturePath3);
		}
		// The camera flags are not saved, so after a restore submit falls back to f, which for a
		// camera photo names the same file as capturePath.
		outState.putSerializable("f1", f1);
		outState.putSerializable("f2", f2);
		outState.putSerializable("f3", f3);
		super.onSaveInstanceState(outState);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach this method. A press hides the focused view's
		// keyboard and returns whether it was hidden; otherwise the event goes to the default
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				return MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onBackPressed() {
		// Same rule as the back button on this screen: it leaves at once when the description is
		// blank, and otherwise shows the edit prompt first.
		if(TextUtils.isEmpty(et_add_self_driving_travel_miaoshu.getText().toString().trim())){
			back();
		}else{
			PromptUtils.isEdited(AddCommunicationFragmentActivity.this);
		}
	}
}
