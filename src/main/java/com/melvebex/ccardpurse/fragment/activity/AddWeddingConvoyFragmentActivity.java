/*
 * Collects a car entry with three text fields and up to three photos, and posts them to a remote
 * endpoint. Each photo button opens a source chooser. A gallery pick goes through a system crop
 * that returns a small square bitmap, which saveBitmap writes to a file kept in f1 to f3. A camera
 * shot is written straight to cameraPath, which becomes capturePathN, and the isTakePhotoN flags
 * tell submit which of the two sources to upload for each slot. The slot state survives recreation
 * through the saved instance bundle. Both back routes check the inputs and photo paths before
 * leaving.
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
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class AddWeddingConvoyFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The three inputs are sent on submit as the chexing, lianxiren and lianxifangshi parameters.
	 * Only the last one is checked as a phone number, and it has no text watcher.
	 */
	private EditText et_add_wedding_convoy_chexing;
	private EditText et_add_wedding_convoy_lianxiren;
	private EditText et_add_wedding_convoy_lianxifashi;

	/**
	 * The loading dialog is created on each submit by showRoundProcessDialog, and the request
	 * callbacks close it through showRoundProcessDialogCancel.
	 */
	private Dialog mDialog;

	private Button button_add_wedding_convoy_submit;

	private ImageButton button_add_wedding_convoy_photo1;
	private ImageButton button_add_wedding_convoy_photo2;
	private ImageButton button_add_wedding_convoy_photo3;

	private ImageButton ib_add_wedding_convoy_back;

	/**
	 * The paths of this screen's photos. The back and leave checks treat a non-null path as unsaved
	 * work.
	 */
	private String capturePath1 = null;
	private String capturePath2 = null;
	private String capturePath3 = null;
	/** Where the running camera writes; it becomes a slot's path once the shot decodes. */
	private String cameraPath = null;

	/**
	 * These hold the cropped gallery pictures written by saveBitmap. Submit uploads one only while
	 * the matching isTakePhoto flag is false.
	 */
	private File f1;
	private File f2;
	private File f3;

	/**
	 * Each of the three crop cases writes this field, so it only ever holds the most recently
	 * cropped bitmap.
	 */
	Bitmap photoimage;

	public static final int CONSULT_DOC_PICTURE = 1000;
	public static final int CONSULT_DOC_CAMERA = 1001;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The camera codes 118 to 120 and the gallery codes 115 to 117 tell onActivityResult which
	 * slot a result belongs to. The crop results use the public codes 31 to 33 instead.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120;
	private final int REQUEST_CODE_PICK_IMAGE_1 = 115;
	private final int REQUEST_CODE_PICK_IMAGE_2 = 116;
	private final int REQUEST_CODE_PICK_IMAGE_3 = 117;
	public static final int PHOTORESOULT_1 = 31;// 结果
	public static final int PHOTORESOULT_2 = 32;// 结果
	public static final int PHOTORESOULT_3 = 33;// 结果

	/**
	 * The flag decides which source submit uploads for a slot. It becomes true only after a
	 * capture decodes successfully, and false when a cropped gallery picture returns.
	 */
	boolean isTakePhoto1=false;
	boolean isTakePhoto2=false;
	boolean isTakePhoto3=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_add_wedding_convoy);

		// The push here is paired with the pop in onDestroy.
		ScreenManager.getScreenManager().pushActivity(this);

		// initView must come first because initViewListener and the restore block both use the
		// views it looks up.
		initView();
		initViewListener();

		// Only paths that were non-null when saved are present, so a missing key leaves that
		// slot's path as null. Each restored file is decoded again to refill its button.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
			isTakePhoto1 = savedInstanceState.getBoolean("isTakePhoto1");
			isTakePhoto2 = savedInstanceState.getBoolean("isTakePhoto2");
			isTakePhoto3 = savedInstanceState.getBoolean("isTakePhoto3");
			f1 = (File) savedInstanceState.getSerializable("f1");
			f2 = (File) savedInstanceState.getSerializable("f2");
			f3 = (File) savedInstanceState.getSerializable("f3");
			capturePath1 = savedInstanceState.getString("capturePath1");
			if (capturePath1 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath1);
				button_add_wedding_convoy_photo1.setImageBitmap(bitmap);
			}

			capturePath2 = savedInstanceState.getString("capturePath2");
			if (capturePath2 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath2);
				button_add_wedding_convoy_photo2.setImageBitmap(bitmap);
			}
			
			capturePath3 = savedInstanceState.getString("capturePath3");
			if (capturePath3 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath3);
				button_add_wedding_convoy_photo3.setImageBitmap(bitmap);
			}
		}

	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initView() {

		ib_add_wedding_convoy_back = (ImageButton) findViewById(R.id.ib_add_wedding_convoy_back);

		button_add_wedding_convoy_submit = (Button) findViewById(R.id.button_add_wedding_convoy_submit);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		
		// The three buttons share the screen width minus the outer and inner margins, and each
		// button is 1.5 times as tall as it is wide. For example, with a width of 1080 and _18DP
		// at 54, the space is 1080 - (108 + 24) = 948, so each button is 316 by 474.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width-(2*MyApplication._18DP+24))/3, (width-(2*MyApplication._18DP+24))/2);
		button_add_wedding_convoy_photo1 = (ImageButton) findViewById(R.id.button_add_wedding_convoy_photo1);
		// Only the outer buttons get _18DP on their outer side. The four inner gaps of 6 add up to
		// the 24 subtracted above, so the row fills the width apart from integer rounding.
		params.leftMargin = MyApplication._18DP-0;
		params.rightMargin = 6;
		button_add_wedding_convoy_photo1.setLayoutParams(params);
		
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((width-(2*MyApplication._18DP+24))/3, (width-(2*MyApplication._18DP+24))/2);
		button_add_wedding_convoy_photo2 = (ImageButton) findViewById(R.id.button_add_wedding_convoy_photo2);
		params2.leftMargin = 6;
		params2.rightMargin = 6;
		button_add_wedding_convoy_photo2.setLayoutParams(params2);
		
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((width-(2*MyApplication._18DP+24))/3, (width-(2*MyApplication._18DP+24))/2);
		button_add_wedding_convoy_photo3 = (ImageButton) findViewById(R.id.button_add_wedding_convoy_photo3);
		params3.leftMargin = 6;
		params3.rightMargin = MyApplication._18DP-0;
		button_add_wedding_convoy_photo3.setLayoutParams(params3);
		
		
		
		
		
		et_add_wedding_convoy_chexing = (EditText) findViewById(R.id.et_add_wedding_convoy_chexing);
		et_add_wedding_convoy_lianxiren = (EditText) findViewById(R.id.et_add_wedding_convoy_lianxiren);
		et_add_wedding_convoy_lianxifashi = (EditText) findViewById(R.id.et_add_wedding_convoy_lianxifashi);
	}

	private void initViewListener() {

		ib_add_wedding_convoy_back.setOnClickListener(this);
		button_add_wedding_convoy_photo1.setOnClickListener(this);
		button_add_wedding_convoy_photo2.setOnClickListener(this);
		button_add_wedding_convoy_photo3.setOnClickListener(this);
		button_add_wedding_convoy_submit.setOnClickListener(this);

		et_add_wedding_convoy_chexing.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Setting shortened text fires this watcher again, so the result is checked once
				// more. Only the characters just entered are dropped, wherever they were typed.
				// The cursor is then moved to the end, because setText resets it.
				String name = s.toString();
				if (!RegularExpressionUtils
						.regularExpression_Chinese_num_english_(name,
								"^[.\\-0-9A-Za-z一-龥]*$")) {
					Toast.makeText(AddWeddingConvoyFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					// Input that fails the check holds the characters just entered, since the text
					// before them passed.
					et_add_wedding_convoy_chexing.setText(name.substring(0, start) + name.substring(start + count));
					// 设置新的光标所在位置
					CharSequence text = et_add_wedding_convoy_chexing
							.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length()); // 将光标移动最后一个字符后面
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

		// This works like the chexing watcher, but it uses the helper's check without a pattern
		// argument.
		et_add_wedding_convoy_lianxiren.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String name = s.toString();
				if (!RegularExpressionUtils
						.regularExpression_Chinese_num_english(name)) {
					Toast.makeText(AddWeddingConvoyFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					// For example, typing "!" after "ab" gives start 2 and count 1. That makes
					// "ab" + "" = "ab", and setting it runs the watcher again on valid text.
					et_add_wedding_convoy_lianxiren.setText(name.substring(0, start) + name.substring(start + count));
					// 设置新的光标所在位置
					CharSequence text = et_add_wedding_convoy_lianxiren
							.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length()); // 将光标移动最后一个字符后面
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_add_wedding_convoy_back:
			// The fields are trimmed here, so whitespace-only input counts as empty and the screen
			// is left without a prompt.
			if (TextUtils.isEmpty(et_add_wedding_convoy_chexing.getText().toString().trim()) && 
					TextUtils.isEmpty(et_add_wedding_convoy_lianxiren.getText().toString().trim()) && 
					TextUtils.isEmpty(et_add_wedding_convoy_lianxifashi.getText().toString().trim()) &&
					(capturePath1 == null) &&(capturePath2 == null) &&(capturePath3 == null)
					) {
				back();
			} else {
				// The keyboard is hidden before the prompt only on this button path. onBackPressed
				// skips this step.
				Util.hideSoftInput(this);
				PromptUtils.isEdited(this);
			}
			break;
		case R.id.button_add_wedding_convoy_photo1:
			takePhotos(0);
			break;
		case R.id.button_add_wedding_convoy_photo2:
			takePhotos(1);
			break;
		case R.id.button_add_wedding_convoy_photo3:
			takePhotos(2);
			break;
		case R.id.button_add_wedding_convoy_submit:
			String phone = et_add_wedding_convoy_lianxifashi.getText()
					.toString();
			// A failed phone check returns from onClick, so the completeness test below is never
			// reached.
			if (!RegularExpressionUtils.regularExpression_Phone(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// These fields are not trimmed, so a field that holds only spaces passes as filled in.
			if (et_add_wedding_convoy_chexing.getText().toString() != null
					&& et_add_wedding_convoy_chexing.getText().toString()
							.length() != 0
					&& et_add_wedding_convoy_lianxiren.getText().toString() != null
					&& et_add_wedding_convoy_lianxiren.getText().toString()
							.length() != 0
					&& et_add_wedding_convoy_lianxifashi.getText().toString() != null
					&& et_add_wedding_convoy_lianxifashi.getText().toString()
							.length() != 0) {

				// The dialog is shown before the request is built, and only the two request
				// callbacks close it.
				showRoundProcessDialog(this);

				AjaxParams params = new AjaxParams();
				File file1;
				File file2;
				File file3;
				// Adding a File parameter can throw FileNotFoundException. If it does, the
				// remaining puts are skipped and the request is still posted with whatever was
				// added before the failure.
				try {
					params.put("userid", MyApplication.UserId);
					params.put("chexing", et_add_wedding_convoy_chexing
							.getText().toString());
					params.put("lianxiren", et_add_wedding_convoy_lianxiren
							.getText().toString());
					params.put("lianxifangshi",
							et_add_wedding_convoy_lianxifashi.getText()
									.toString());
					params.put("token", "YOUR_API_TOKEN");
					
					file1 = null;
					// For example, a camera shot taken after a crop sets the flag, so capturePath1
					// is sent and f1 is ignored. A crop taken after a shot clears the flag, so f1
					// is sent instead.
					if (isTakePhoto1) {
						file1 = new File(capturePath1);
					} else {
						if (f1 != null) {
							file1 = f1;
							// Copying the path here means the back and leave checks count the
							// cropped picture as unsaved from this point on.
							capturePath1 = f1.getAbsolutePath();
						}
					}
					if (file1 != null) {
						params.put("photo1", file1);
					}
					
					file2 = null ;
					if (isTakePhoto2) {
						file2 = new File(capturePath2);
					} else {
						if (f2 != null) {
							file2 = f2;
							capturePath2 = f2.getAbsolutePath();
						} 
					}
					if (file2 != null) {
						params.put("photo2", file2);
					}
					
					file3 = null;
					if (isTakePhoto3) {
						file3 = new File(capturePath3);
					} else {
						if (f3 != null) {
							file3 = f3;
							capturePath3 = f3.getAbsolutePath();
						}
					}
					if (file3 != null) {
						params.put("photo3", file3);
					}
					
				} catch (FileNotFoundException e) {
					Log.i("SB", "我查");
					e.printStackTrace();
				}
				

				MyApplication.fh.post("http://203.0.113.10//Home/api/add_car_ranks", params,
						new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Log.i("TAG", "-onFailure>> " + strMsg);
								Toast.makeText(
										AddWeddingConvoyFragmentActivity.this,
										"请保持网络流畅", Toast.LENGTH_SHORT).show();
								// On failure the dialog closes but the screen stays open with its
								// inputs, so the user can submit again.
								showRoundProcessDialogCancel();
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String result) {
								Log.i("TAG", "-onSuccess>> " + result);
								Toast.makeText(
										AddWeddingConvoyFragmentActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								showRoundProcessDialogCancel();
								// finish is called only on success, which closes the form once the
								// server has answered.
								finish();
								super.onSuccess(result);
							}
						});
			}else {
				Toast.makeText(this, "信息填写不完全", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * where is a 0-based slot index from onClick. Any value outside 0 to 2 ends up starting no
	 * activity.
	 */
	public void takePhotos(final int where) {
		CharSequence[] items = { "相册", "相机" };
		new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the position in items, so 0 picks the gallery and 1 picks the
						// camera.
						switch (which) {
						// 用户选择的相册
						case 0:
							// 从相册中去获取
							Intent getImage = new Intent(
									Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							// The pick is limited to JPEG content, and the chosen item's URI comes
							// back in the result intent's data.
							getImage.setType("image/jpeg");
							switch (where) {
							case 0:
								startActivityForResult(getImage,
										REQUEST_CODE_PICK_IMAGE_1);
								break;
							case 1:
								startActivityForResult(getImage,
										REQUEST_CODE_PICK_IMAGE_2);
								break;
							case 2:
								startActivityForResult(getImage,
										REQUEST_CODE_PICK_IMAGE_3);
								break;

							default:
								break;
							}

							break;
						// 用户选择的相机
						case 1:

							// The camera branch runs only while external storage is mounted.
							// Otherwise a long toast is shown and nothing starts.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent getImageByCamera = new Intent(
										"android.media.action.IMAGE_CAPTURE");

								String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;
								File dir = new File(out_file_path);
								// The output directory is created on first use so the camera has
								// somewhere to write.
								if (!dir.exists()) {
									dir.mkdirs();
								}
								switch (where) {
								case 0:
									// The path is set before the camera starts, because the result
									// intent carries no data when EXTRA_OUTPUT is given. The
									// result handler reads the file back from this field, so a
									// cancelled shot leaves the slot as it was. File names use the
									// current time in milliseconds.
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";
									Log.i("SBGD", cameraPath);
									File out = new File(cameraPath);
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(out));

									getImageByCamera.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_1);

									break;
								case 1:
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";
									File out2 = new File(cameraPath);
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(out2));

									getImageByCamera.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_2);

									break;
								case 2:
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";
									File out3 = new File(cameraPath);
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(out3));

									getImageByCamera.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_3);

									break;

								default:
									break;
								}

							} else {
								Toast.makeText(
										AddWeddingConvoyFragmentActivity.this,
										"请确认已经插入SD卡", Toast.LENGTH_LONG)
										.show();
							}
							break;
						default:
							break;
						}

					}
				}).create().show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result that is not OK, such as a cancelled pick, shot or crop, changes no slot
		// state.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE_1:
				// A gallery result goes straight to the crop step. The slot index is 1-based from
				// here on, while takePhotos uses 0 to 2.
				startPhotoZoom(data.getData(), 1);
				break;
			case REQUEST_CODE_PICK_IMAGE_2:
				startPhotoZoom(data.getData(), 2);
				break;
			case REQUEST_CODE_PICK_IMAGE_3:
				startPhotoZoom(data.getData(), 3);
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_1:
				Log.i("SEW", "相机"+cameraPath);
				// If decoding returns null, the flag and the slot's path keep their earlier
				// values.
				bitmap = BitMapUtils.compressImage(
						cameraPath, 100,AddWeddingConvoyFragmentActivity.this);
				if (bitmap != null) {
					isTakePhoto1=true;
					capturePath1 = cameraPath;
					button_add_wedding_convoy_photo1.setImageBitmap(bitmap);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_2:
				// This works like slot 1: a null decode leaves isTakePhoto2 and capturePath2 as
				// they were.
				bitmap = BitMapUtils.compressImage(
						cameraPath, 100,AddWeddingConvoyFragmentActivity.this);
				if (bitmap != null) {
					isTakePhoto2=true;
					capturePath2 = cameraPath;
					button_add_wedding_convoy_photo2.setImageBitmap(bitmap);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_3:
				bitmap = BitMapUtils.compressImage(
						cameraPath, 100,AddWeddingConvoyFragmentActivity.this);
				if (bitmap != null) {
					isTakePhoto3=true;
					capturePath3 = cameraPath;
					button_add_wedding_convoy_photo3.setImageBitmap(bitmap);
				}
				break;
			case PHOTORESOULT_1:
				Bundle extras = data.getExtras();
				// A crop that returns no bitmap under "data" stops here, before the flag is
				// cleared.
				if (extras == null || extras.getParcelable("data") == null) break;
				isTakePhoto1=false;
				if (extras != null) {
					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					if (photoimage != null) {
						button_add_wedding_convoy_photo1.setImageBitmap(photoimage);
					}
				
				}
				// The bitmap is also written to a new file stored in f1, which submit uploads
				// while isTakePhoto1 is false.
				saveBitmap(photoimage, 1);
				break;
			case PHOTORESOULT_2:
				Bundle extras2 = data.getExtras();
				if (extras2 == null || extras2.getParcelable("data") == null) break;
				isTakePhoto2=false;
				if (extras2 != null) {
					photoimage = extras2.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					if (photoimage != null) {
						button_add_wedding_convoy_photo2.setImageBitmap(photoimage);
					}
				
				}
				// This writes the slot 2 crop to a new file stored in f2.
				saveBitmap(photoimage, 2);
				break;
			case PHOTORESOULT_3:
				Bundle extras3 = data.getExtras();
				if (extras3 == null || extras3.getParcelable("data") == null) break;
				isTakePhoto3=false;
				if (extras3 != null) {
					photoimage = extras3.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					if (photoimage != null) {
						button_add_wedding_convoy_photo3.setImageBitmap(photoimage);
					}
				
				}
				// This writes the slot 3 crop to a new file stored in f3.
				saveBitmap(photoimage, 3);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Writes the bitmap as a JPEG to a new file in the external storage root and keeps that file
	 * in the slot's f field. A later call for the same slot replaces the reference, and the
	 * earlier file stays on disk. IO errors are only printed. The f field is still assigned in
	 * that case, because the assignment comes before createNewFile.
	 */
	public void saveBitmap(Bitmap mBitmap, int photoIndex){
		FileOutputStream fOut;
		try {
		    fOut = null;
		    
		    switch (photoIndex) {
			case 1:
				// File names are the current time in milliseconds plus .jpg, so every crop gets a
				// fresh name.
				f1 = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
			    f1.createNewFile();
			    fOut = new FileOutputStream(f1);
				break;
			case 2:
				f2 = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
			    f2.createNewFile();
			    fOut = new FileOutputStream(f2);
				break;
			case 3:
				f3 = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
			    f3.createNewFile();
			    fOut = new FileOutputStream(f3);
				break;

			default:
				break;
			}
		    
		    // Quality 100 is the highest JPEG setting. The file holds the cropped 128 by 128
		    // bitmap returned by the crop activity.
		    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		    fOut.flush();
		    fOut.close();

		} catch (FileNotFoundException e) {
		    e.printStackTrace();

		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	

	/**
	 * Maps slot 1 to 3 onto request codes 31 to 33 and starts the system crop on the picked image.
	 * Any other index leaves the code at -1. With a negative request code, startActivityForResult
	 * delivers no result, so nothing would come back.
	 */
	public void startPhotoZoom(Uri uri, int photoIndex) {
		int PHOTORESOULT = -1;
		switch (photoIndex) {
		case 1:
			PHOTORESOULT = PHOTORESOULT_1;
			break;
		case 2:
			PHOTORESOULT = PHOTORESOULT_2;
			break;
		case 3:

			PHOTORESOULT = PHOTORESOULT_3;
			break;

		default:
			break;
		}

		// The crop action is matched by its action string, so the result depends on an installed
		// app that handles it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// An equal aspect ratio of 1 to 1 forces a square selection.
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// return-data asks for the cropped bitmap in the result extras under "data", which the
		// PHOTORESOULT cases read.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void showRoundProcessDialog(Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the home and search key events. Any other key, such as
				// back, falls through to the dialog's default handling.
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
		// The layout is set after show, so it replaces the content the AlertDialog builds when it
		// is first shown.
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Precondition: showRoundProcessDialog must have run first, or mDialog is still null here.
		mDialog.cancel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The capture paths, the running camera's path, the cropped files in f1 to f3 and the
		// isTakePhoto flags are kept, so a photo shown again after recreation is also sent.
		outState.putString("cameraPath", cameraPath);
		outState.putBoolean("isTakePhoto1", isTakePhoto1);
		outState.putBoolean("isTakePhoto2", isTakePhoto2);
		outState.putBoolean("isTakePhoto3", isTakePhoto3);
		outState.putSerializable("f1", f1);
		outState.putSerializable("f2", f2);
		outState.putSerializable("f3", f3);
		// Null paths are not written, which is how a slot stays null when onCreate reads the
		// bundle back.
		if (capturePath1 != null) {
			outState.putString("capturePath1", capturePath1);
		}
		if (capturePath2 != null) {
			outState.putString("capturePath2", capturePath2);
		}
		if (capturePath3 != null) {
			outState.putString("capturePath3", capturePath3);
		}
		super.onSaveInstanceState(outState);
	}
	

	// 点空白处关闭键盘
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		  // The activity gets this call only for touches that no view handled. The result of
		  // hiding the keyboard is returned directly, so super is skipped on that path.
		  if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    if (this.getCurrentFocus() != null) {
		      if (this.getCurrentFocus().getWindowToken() != null) {
		        return MyApplication.manager.hideSoftInputFromWindow(this.getCurrentFocus() .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		      }
		    }
		  }

		  return super.onTouchEvent(event);
		}
		
		@Override
		public void onBackPressed() {
			// This uses the same emptiness test as the back button, so both routes decide alike.
			// super is never called, so the system's default back action does not run here.
			if (TextUtils.isEmpty(et_add_wedding_convoy_chexing.getText().toString().trim()) && 
					TextUtils.isEmpty(et_add_wedding_convoy_lianxiren.getText().toString().trim()) && 
					TextUtils.isEmpty(et_add_wedding_convoy_lianxifashi.getText().toString().trim()) &&
					(capturePath1 == null) &&(capturePath2 == null) &&(capturePath3 == null)
					) {
				back();
			} else {
				PromptUtils.isEdited(this);
			}
		}

}
