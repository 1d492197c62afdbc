/*
 * Runs the last step of a merchant application: the user supplies one credential photo, and it is
 * uploaded together with the fields kept in static members of Application1FragmentActivity and
 * Application2FragmentActivity. The photo comes either from the camera, which writes to the file
 * at capturePath, or from the gallery. A gallery image is first cropped, and the cropped bitmap is
 * saved to f by saveBitmap. isTakePhoto records which of the two sources was used last, and the
 * submit handler uses it to pick the file to send. A non-null capturePath also marks the screen as
 * edited for back navigation, and it is carried across recreation through the saved instance
 * state.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.BitMapUtils;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.activity.PersonActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件照片
 * 
 */
public class Application3FragmentActivity extends BaseActivity implements View.OnClickListener {
	private Button button_application3_submit;
	private ImageButton ib_application3_back, ib_application3_credentials_picture;
	public static final int CONSULT_DOC_PICTURE = 1000;
	public static final int CONSULT_DOC_CAMERA = 1001;
	/**
	 * Request code for the camera capture intent, matched in onActivityResult.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 118;
	/**
	 * Request code for the gallery pick intent; its result is then sent on to the crop intent.
	 */
	private final int REQUEST_CODE_PICK_IMAGE = 115;
	private Dialog mDialog;
	/**
	 * Absolute path of the camera output file, set just before the camera is launched. While it is
	 * non-null, leaving the screen shows PromptUtils.isEdited instead of going straight back.
	 */
	private String capturePath = null;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Name of the cropped image saved in the external storage root, so each new crop overwrites
	 * the previous one.
	 */
	private static final String IMAGE_FILE_NAME = "face.jpg";

	// data-intent返回照片地址标识去
	public static final int PHOTORESOULT = 3;

	/**
	 * True after a camera result and false after a gallery pick, so the most recent source decides
	 * which file is uploaded.
	 */
	boolean isTakePhoto = false;
	Bitmap photoimage;
	/**
	 * File written by saveBitmap from the cropped gallery image; it stays null until a crop
	 * succeeds.
	 */
	private File f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_application_3);
		initView();
		initViewListener();
		// 恢复相机拍摄的照片
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
			if (capturePath != null) {
				Bitmap saved = BitmapFactory.decodeFile(capturePath);
				if (saved != null) {
					ib_application3_credentials_picture.setImageBitmap(saved);
				}
			}
		}
	}

	private void initView() {
		button_application3_submit = (Button) findViewById(R.id.button_application3_submit);
		ib_application3_back = (ImageButton) findViewById(R.id.ib_application3_back);
		ib_application3_credentials_picture = (ImageButton) findViewById(R.id.ib_application3_credentials_picture);
	}

	private void initViewListener() {
		button_application3_submit.setOnClickListener(this);
		ib_application3_credentials_picture.setOnClickListener(this);
		ib_application3_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_application3_back:
			// With no capture path the screen closes directly; otherwise the user is prompted
			// first.
			if (capturePath == null) {
				back();
			} else {
				PromptUtils.isEdited(this);
			}
			break;
		case R.id.ib_application3_credentials_picture:
			takePhotos();
			break;
		case R.id.button_application3_submit:
			// A camera photo takes priority. Otherwise the saved crop is used, and its path is
			// copied into capturePath so that back navigation also treats the screen as edited.
			File file = null;
			if (isTakePhoto) {
				file = new File(capturePath);
			}else if(f != null) {
				file = f;
				capturePath = f.getAbsolutePath();
			}
			if (file == null) {
				Toast.makeText(this, "证件照不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The loading dialog opened here is cancelled in both callbacks, so every
				// completed request closes it.
				showRoundProcessDialog(this);
				AjaxParams params = new AjaxParams();
			
				try {
					params.put("userid", MyApplication.UserId);
					params.put("token", "YOUR_API_TOKEN");
					params.put("shangjia", Application1FragmentActivity.merchant_name);
					params.put("faren", Application1FragmentActivity.corporation_name);
					params.put("fanwei", Application1FragmentActivity.business_scope);
					params.put("adr", Application1FragmentActivity.business_address);
					params.put("mobile", Application2FragmentActivity.phone_num);
					params.put("photo", file);
	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				MyApplication.fh.post("http://203.0.113.10//Home/api/add_businesses_three", params,
						new AjaxCallBack<String>() {
	
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								Log.i("TAG", "-onFailure>> " + strMsg);
								showRoundProcessDialogCancel();
								Toast.makeText(Application3FragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}
	
							@Override
							public void onSuccess(String result) {
								showRoundProcessDialogCancel();
								Log.i("TAG", result);
								try {
									JSONObject json = new JSONObject(result);
									String result1 = json.getString("result");
									// Only the value "1" moves on to PersonActivity; any other
									// value just leaves the dialog closed with no message.
									// Malformed JSON is printed and otherwise ignored.
									if (result1.equals("1")) {
										Toast.makeText(Application3FragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(Application3FragmentActivity.this,PersonActivity.class);
										startActivity(intent);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										finish();
										// Called after finish() so the exit animation applies to
										// this activity closing, while the earlier call animates
										// PersonActivity coming in.
										overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
	
								super.onSuccess(result);
							}
	
						});
	
			}
			break;
		}
	}
	
	public void takePhotos() {
		
		// The position in this array is the which value below: 0 opens the gallery and 1 opens the
		// camera.
		CharSequence[] items = { "相册", "相机"};
		new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);

							break;
						case 1:// 打开相机
							// The camera writes into MyApplication.SAVED_IMAGE_DIR_PATH, so it is
							// only launched when external storage is mounted.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
								String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;
								File dir = new File(out_file_path);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								// 把文件地址转换成Uri格式
								capturePath = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator
										+ System.currentTimeMillis() + ".jpg";
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
								// A value of 1 in this extra requests high quality.
								getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
								// 激活相机
								startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
							} else {
								Toast.makeText(Application3FragmentActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
							}
							break;
						}
					}
				}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing, so a capturePath assigned before launching the camera
		// stays set.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Crop result: because startPhotoZoom sets return-data, the cropped bitmap arrives in the
		// "data" extra and is then persisted by saveBitmap.
		case PHOTORESOULT:
			Bundle extras = data.getExtras();
			if (extras != null) {
				photoimage = (Bitmap) extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				if (photoimage != null) {
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					ib_application3_credentials_picture.setImageBitmap(photoimage);
				}
			}
			if (photoimage != null)
				saveBitmap(photoimage);
			break;
		case REQUEST_CODE_CAPTURE_CAMEIA:
			isTakePhoto = true;
			Log.i("SEW", "相机" + capturePath);
			// Only the preview shown on the button comes from BitMapUtils; the upload sends the
			// file at capturePath itself.
			Bitmap bit = BitMapUtils.compressImage(capturePath, 100, this);
			if (bit != null) {
				ib_application3_credentials_picture.setImageBitmap(bit);
			}
			break;
		case REQUEST_CODE_PICK_IMAGE:
			isTakePhoto = false;
			// A gallery pick is not shown directly. Its URI goes to the crop intent, and the image
			// only reaches the button in the PHOTORESOULT case.
			Uri uri = data.getData();
			startPhotoZoom(uri);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** * 保存方法 */
	public void saveBitmap(Bitmap mBitmap) {
		f = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
		try {
			// createNewFile does nothing if face.jpg already exists, and the output stream then
			// truncates it before the bitmap is written.
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square crop (aspect 1:1) scaled to 128 by 128 pixels and returned inline as a
		// bitmap, not as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void showRoundProcessDialog(Context mContext) {
		// Swallows HOME and SEARCH key events while loading. Every other key, including back, is
		// passed on to the dialog's default handling.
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
		mDialog = new AlertDialog.Builder(mContext).create();

		mDialog.setOnKeyListener(keyListener);
		// The custom layout has to be set after show(), as the inline note below says.
		mDialog.show();// 必须写在 setContentView 前面
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Cancels the dialog created by the most recent showRoundProcessDialog call.
		mDialog.cancel();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the camera path is kept. The gallery crop survives as face.jpg on disk, but f is
		// not restored.
		if (capturePath != null) {
			outState.putString("capturePath", capturePath);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back image button in onClick.
		if (capturePath == null) {
			back();
		} else {
			PromptUtils.isEdited(this);
		}
	}

}
