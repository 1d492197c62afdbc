/*
 * Runs a form screen that collects three text fields and up to three photos, then posts them as
 * one request. Each photo button opens a source chooser. A gallery pick goes through a 128×128
 * crop and is saved as a JPEG in f1–f3. A camera shot is written to cameraPath and, once it loads,
 * copied into capturePath1–3. Each slot's isTakePhoto flag records which source came last, and
 * submit reads it to choose the file to upload. Paths, flags and files are saved in
 * onSaveInstanceState and restored in onCreate, so a recreated screen keeps its photos.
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

/**
 * Handles clicks on the back, photo and submit buttons itself through onClick; the first two text
 * fields filter their input through their own watchers.
 */
public class AddCarRentalFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ib_add_car_rental_back;
	private ImageButton button_add_car_rental_photo1;
	private ImageButton button_add_car_rental_photo2;
	private ImageButton button_add_car_rental_photo3;
	private Button button_add_car_rental_submit;

	/**
	 * Read by submit and by both back checks; the first two filter each edit through a
	 * TextWatcher, while the third is checked as a phone number only on submit.
	 */
	private EditText et_add_car_rental_chexing;
	private EditText et_add_car_rental_lianxiren;
	private EditText et_add_car_rental_lianxifashi;

	/**
	 * Camera request codes, one per slot. With the crop codes 0x1f–0x21 (31–33) and the pick codes
	 * 0x73–0x75 (115–117), they form nine distinct values, so the switch in onActivityResult can
	 * tell every result apart.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120;

	/**
	 * The paths of this screen's photos. The back and onBackPressed checks read them as "a photo
	 * has been chosen".
	 */
	private String capturePath1 = null;
	private String capturePath2 = null;
	private String capturePath3 = null;
	/** Where the running camera writes; it becomes a slot's path once the shot decodes. */
	private String cameraPath = null;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Crop request codes; startPhotoZoom picks one by its 1-based slot number.
	 */
	public static final int PHOTORESOULT_1 = 0x1f;
	public static final int PHOTORESOULT_2 = 0x20;
	public static final int PHOTORESOULT_3 = 0x21;

	public static final int CONSULT_DOC_PICTURE = 0x3e8;
	public static final int CONSULT_DOC_CAMERA = 0x3e9;

	/**
	 * Gallery request codes; takePhotos picks one by its 0-based where argument.
	 */
	private final int REQUEST_CODE_PICK_IMAGE_1 = 0x73;
	private final int REQUEST_CODE_PICK_IMAGE_2 = 0x74;
	private final int REQUEST_CODE_PICK_IMAGE_3 = 0x75;

	/**
	 * Only showRoundProcessDialog sets this, so showRoundProcessDialogCancel must come after it.
	 */
	private Dialog mDialog;

	/**
	 * Last cropped bitmap, shared by all three slots; each crop result overwrites it before it is
	 * shown and saved.
	 */
	Bitmap photoimage;

	/**
	 * Files that saveBitmap writes from cropped images, one per slot; submit uploads fN when the
	 * slot's isTakePhoto flag is false.
	 */
	private File f1;
	private File f2;
	private File f3;

	/**
	 * True when the slot's latest image came from the camera, false after a crop; a camera result
	 * sets it and a crop result clears it, so the newest source wins at submit.
	 */
	boolean isTakePhoto1 = false;
	boolean isTakePhoto2 = false;
	boolean isTakePhoto3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_add_car_rental);

		// Registers with ScreenManager; onDestroy pops the same instance, so the two calls stay
		// paired.
		ScreenManager.getScreenManager().pushActivity(this);

		// Must run before the restore below, because restoring sets bitmaps on the photo buttons
		// that initView looks up.
		initView();
		initViewListener();

		// The camera app can push this screen out of memory. Without restoring the paths, flags and
		// files saved in onSaveInstanceState, a photo taken before recreation would be lost from its
		// button or from the upload.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
			isTakePhoto1 = savedInstanceState.getBoolean("isTakePhoto1");
			isTakePhoto2 = savedInstanceState.getBoolean("isTakePhoto2");
			isTakePhoto3 = savedInstanceState.getBoolean("isTakePhoto3");
			// A slot saved with a null file reads back as null, so the null checks in submit still
			// hold after recreation.
			f1 = (File) savedInstanceState.getSerializable("f1");
			f2 = (File) savedInstanceState.getSerializable("f2");
			f3 = (File) savedInstanceState.getSerializable("f3");
			capturePath1 = savedInstanceState.getString("capturePath1");
			if (capturePath1 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath1);
				button_add_car_rental_photo1.setImageBitmap(bitmap);
			}

			capturePath2 = savedInstanceState.getString("capturePath2");
			if (capturePath2 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath2);
				button_add_car_rental_photo2.setImageBitmap(bitmap);
			}

			capturePath3 = savedInstanceState.getString("capturePath3");
			if (capturePath3 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath3);
				button_add_car_rental_photo3.setImageBitmap(bitmap);
			}
		}

	}

	// 销毁Activity时触发
	@Override
	protected void onDestroy() {
		// Removes this activity from ScreenManager before the base teardown, matching the push in
		// onCreate.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * Looks up all views and sizes the three photo buttons so that, with their margins, they span
	 * the screen width.
	 */
	private void initView() {
		ib_add_car_rental_back = (ImageButton) findViewById(R.id.ib_add_car_rental_back);

		button_add_car_rental_submit = (Button) findViewById(R.id.button_add_car_rental_submit);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;

		// Width is what remains after two outer margins of _18DP and four inner 6-pixel margins
		// (24), split three ways; height is half that remainder, so each button is 1.5 times as
		// tall as it is wide. With widthPixels 1080 and _18DP 54: 1080 − 108 − 24 = 948, giving
		// 316 wide and 474 tall.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				(widthPixels - MyApplication._18DP * 2 - 24) / 3,
				(widthPixels - MyApplication._18DP * 2 - 24) / 2);
		button_add_car_rental_photo1 = (ImageButton) findViewById(R.id.button_add_car_rental_photo1);
		// The outer buttons take _18DP on the screen-edge side and 6 pixels toward their
		// neighbour; the middle button has 6 on both sides.
		params1.leftMargin = MyApplication._18DP;
		params1.rightMargin = 6;
		button_add_car_rental_photo1.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				(widthPixels - MyApplication._18DP * 2 - 24) / 3,
				(widthPixels - MyApplication._18DP * 2 - 24) / 2);
		button_add_car_rental_photo2 = (ImageButton) findViewById(R.id.button_add_car_rental_photo2);
		params2.leftMargin = 6;
		params2.rightMargin = 6;
		button_add_car_rental_photo2.setLayoutParams(params2);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				(widthPixels - MyApplication._18DP * 2 - 24) / 3,
				(widthPixels - MyApplication._18DP * 2 - 24) / 2);
		button_add_car_rental_photo3 = (ImageButton) findViewById(R.id.button_add_car_rental_photo3);
		params3.leftMargin = 6;
		params3.rightMargin = MyApplication._18DP;
		button_add_car_rental_photo3.setLayoutParams(params3);

		et_add_car_rental_chexing = (EditText) findViewById(R.id.et_add_car_rental_chexing);

		et_add_car_rental_lianxiren = (EditText) findViewById(R.id.et_add_car_rental_lianxiren);
		et_add_car_rental_lianxifashi = (EditText) findViewById(R.id.et_add_car_rental_lianxifashi);

	}

	/**
	 * All five buttons share this activity as click listener; onClick dispatches on the view id.
	 */
	private void initViewListener() {
		ib_add_car_rental_back.setOnClickListener(this);
		button_add_car_rental_photo1.setOnClickListener(this);
		button_add_car_rental_photo2.setOnClickListener(this);
		button_add_car_rental_photo3.setOnClickListener(this);
		button_add_car_rental_submit.setOnClickListener(this);

		et_add_car_rental_chexing.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the text fails the pattern, the characters just entered are dropped and the
				// cursor is moved to the end. The setText call fires this watcher again with the
				// shortened text, and that pass normally matches.
				String name = s.toString();
				if (!RegularExpressionUtils
						.regularExpression_Chinese_num_english_(name,
								"^[.\\-0-9A-Za-z\u4e00-\u9fa5]*$")) {

					Toast.makeText(AddCarRentalFragmentActivity.this, "输入不合法",
							Toast.LENGTH_SHORT).show();

					// The count characters entered at start are removed, wherever they were typed.
					et_add_car_rental_chexing.setText(name.substring(0, start)
							+ name.substring(start + count));
					CharSequence text = et_add_car_rental_chexing.getText();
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

		et_add_car_rental_lianxiren.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String name = s.toString();
				// Same filter as the field above, but the allowed set lives inside
				// regularExpression_Chinese_num_english instead of being passed in.
				if (!RegularExpressionUtils.regularExpression_Chinese_num_english(name)) {

					Toast.makeText(AddCarRentalFragmentActivity.this, "输入不合法",
							Toast.LENGTH_SHORT).show();

					// Drops the count characters just inserted at start. Pasting "x#y" into "ab"
					// after the "a" gives s = "ax#yb", start 1, count 3, so the field is reset to
					// "a" + "b" = "ab".
					et_add_car_rental_lianxiren.setText(name.substring(0, start)
							+ name.substring(start + count));
					CharSequence text = et_add_car_rental_lianxiren.getText();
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
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed matches no case and does nothing.
		switch (v.getId()) {
		case R.id.ib_add_car_rental_back:

			// Leaves at once only when all three fields are blank after trimming and no
			// capturePath is set; any content routes to the confirmation instead.
			if (TextUtils.isEmpty(et_add_car_rental_chexing.getText()
					.toString().trim())
					&& TextUtils.isEmpty(et_add_car_rental_lianxiren.getText()
							.toString().trim())
					&& TextUtils
							.isEmpty(et_add_car_rental_lianxifashi.getText()
									.toString().trim())
					&& capturePath1 == null && capturePath2 == null
					&& capturePath3 == null) {
				// 返回上一级页面
				back();
			} else {
				// 显示提示对话框
				Util.hideSoftInput(this);
				// The keyboard is hidden before this prompt appears; onBackPressed runs the same
				// check without hiding it.
				PromptUtils.isEdited(this);
			}

			break;

		case R.id.button_add_car_rental_photo1:

			takePhotos(0);

			break;

		case R.id.button_add_car_rental_photo2:

			takePhotos(1);

			break;

		case R.id.button_add_car_rental_photo3:

			takePhotos(2);

			break;

		case R.id.button_add_car_rental_submit:
			final String phone = et_add_car_rental_lianxifashi.getText()
					.toString();
			// The phone field is validated first; the empty-field checks below are reached only
			// when it passes.
			if (RegularExpressionUtils.regularExpression_Phone(phone)) {
				// Untrimmed length is tested here, so unlike the back checks, a field holding only
				// spaces counts as filled.
				if (et_add_car_rental_chexing.getText().toString() == null
						|| et_add_car_rental_chexing.getText().toString()
								.length() == 0
						|| et_add_car_rental_lianxiren.getText().toString() == null
						|| et_add_car_rental_lianxiren.getText().toString()
								.length() == 0
						|| et_add_car_rental_lianxifashi.getText().toString() == null
						|| et_add_car_rental_lianxifashi.getText().toString()
								.length() == 0) {

					Toast.makeText(AddCarRentalFragmentActivity.this, "信息填写不完全",
							Toast.LENGTH_SHORT).show();

				} else {

					// The loading dialog opens before the request is built; both callbacks close
					// it through showRoundProcessDialogCancel.
					showRoundProcessDialog(AddCarRentalFragmentActivity.this);

					// Text values go in as typed, next to userid from MyApplication.UserId and the
					// fixed types and token values.
					AjaxParams params = new AjaxParams();
					// put with a File can throw FileNotFoundException; the catch only logs it, and
					// the post below still runs with whatever params were added before the throw.
					try {
						params.put("userid", MyApplication.UserId);
						params.put("chexing", et_add_car_rental_chexing
								.getText().toString());
						params.put("lianxiren", et_add_car_rental_lianxiren
								.getText().toString());
						params.put("lianxifangshi",
								et_add_car_rental_lianxifashi.getText()
										.toString());

						params.put("types", "276");
						params.put("token", "YOUR_API_TOKEN");

						// For each slot, a camera shot is taken from its capturePath; otherwise
						// the cropped file is used and its path is copied into capturePath. A slot
						// with neither adds no photo param, so zero to three photos may be sent.
						File file1 = null;
						if (isTakePhoto1) {
							file1 = new File(capturePath1);
						} else {
							if (f1 != null) {
								file1 = f1;
								capturePath1 = f1.getAbsolutePath();
							}
						}
						if (file1 != null) {
							params.put("photo1", file1);
						}
						File file2 = null;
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
						File file3 = null;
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

					// Posts through the shared MyApplication.fh client; the callbacks run later,
					// after onClick has returned.
					MyApplication.fh.post(
							"http://203.0.113.10//Home/api/add_car_ranks",
							params, new AjaxCallBack<String>() {
								// On failure the screen stays open with its input; only the dialog
								// is closed.
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Log.i("TAG", "-onFailure>> " + strMsg);
									Toast.makeText(
											AddCarRentalFragmentActivity.this,
											"请保持网络流畅", Toast.LENGTH_SHORT)
											.show();
									AddCarRentalFragmentActivity.this
											.showRoundProcessDialogCancel();
									super.onFailure(t, errorNo, strMsg);
								}

								// Success closes the dialog and finishes the activity, whose
								// onDestroy then pops it from ScreenManager.
								@Override
								public void onSuccess(String result) {
									Log.i("TAG", "-onSuccess>> " + result);
									Toast.makeText(
											AddCarRentalFragmentActivity.this,
											"提交成功", Toast.LENGTH_SHORT).show();
									AddCarRentalFragmentActivity.this
											.showRoundProcessDialogCancel();
									AddCarRentalFragmentActivity.this.finish();
									super.onSuccess(result);
								}

							});
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Offers gallery or camera for slot where (0–2). Choice 0 starts a JPEG content pick; choice 1
	 * starts the camera with a fresh output file. A where outside 0–2 starts nothing.
	 */
	public void takePhotos(final int where) {
		final CharSequence[] items = { "相册", "相机" };
		new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can
							// be opened as a stream; the returned Uri goes to the crop step in
							// onActivityResult.
							Intent getImage = new Intent(
									Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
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
							}

							break;
						case 1:

							// The camera is launched only when external storage reports
							// MEDIA_MOUNTED; otherwise a toast is shown and no activity starts.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent getImageByCamera = new Intent(
										"android.media.action.IMAGE_CAPTURE");

								// mkdirs creates any missing parent directories, so the camera app
								// has a place to write the output file.
								String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;
								File dir = new File(out_file_path);
								if (!dir.exists()) {
									dir.mkdirs();
								}

								switch (where) {
								case 0:

									// The target path is stored before launching the camera,
									// because the result intent does not carry it back.
									// onActivityResult reads cameraPath to load the image and
									// gives it to capturePath1 only once it decodes.
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis() + ".jpg";
									Log.i("SBGD", cameraPath);
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
									getImageByCamera.putExtra(
											"android.intent.extra.videoQuality",
											1);

									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_1);

									break;
								case 1:

									// All slots share the one cameraPath field, and a new launch
									// overwrites it; the request code, not the path, tells
									// onActivityResult which slot the shot belongs to.
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis() + ".jpg";

									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
									getImageByCamera.putExtra(
											"android.intent.extra.videoQuality",
											1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_2);
									break;
								case 2:

									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis() + ".jpg";
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
									getImageByCamera.putExtra(
											"android.intent.extra.videoQuality",
											1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_3);

									break;

								}
							} else {
								Toast.makeText(AddCarRentalFragmentActivity.this,
										"请确认已经插入SD卡", Toast.LENGTH_LONG).show();
							}

							break;
						}
					}

				}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so a slot keeps its
		// previous image.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			// Gallery picks go on to cropping, crop results carry a bitmap in the "data" extra,
			// and camera results are read back from cameraPath.
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE_1:
				// data.getData() is the picked image's Uri; startPhotoZoom numbers slots 1–3,
				// while takePhotos uses 0–2.
				startPhotoZoom(data.getData(), 1);
				break;
			case REQUEST_CODE_PICK_IMAGE_2:
				startPhotoZoom(data.getData(), 2);
				break;
			case REQUEST_CODE_PICK_IMAGE_3:
				startPhotoZoom(data.getData(), 3);
				break;
			case PHOTORESOULT_1:
				Bundle extras1 = data.getExtras();
				// A crop result without a bitmap leaves the slot, its flag and f1 untouched.
				if (extras1 == null || extras1.getParcelable("data") == null) break;
				// Clearing the flag makes submit upload f1, which saveBitmap sets below, instead
				// of capturePath1.
				isTakePhoto1 = false;
				if (extras1 != null) {
					photoimage = (Bitmap) extras1.getParcelable("data");
					ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
					photoimage
							.compress(Bitmap.CompressFormat.JPEG, 50, stream1);

					if (photoimage != null) {
						button_add_car_rental_photo1.setImageBitmap(photoimage);
					}
				}
				// The crop bitmap is written to a new file and assigned to f1, so it survives
				// recreation and can be uploaded.
				saveBitmap(photoimage, 1);
				break;
			case PHOTORESOULT_2:
				Bundle extras2 = data.getExtras();
				if (extras2 == null || extras2.getParcelable("data") == null) break;
				isTakePhoto2 = false;
				if (extras2 != null) {
					photoimage = (Bitmap) extras2.getParcelable("data");
					ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
					photoimage
							.compress(Bitmap.CompressFormat.JPEG, 50, stream2);
					if (photoimage != null) {
						button_add_car_rental_photo2.setImageBitmap(photoimage);
					}
				}
				saveBitmap(photoimage, 2);
				break;
			case PHOTORESOULT_3:
				Bundle extras3 = data.getExtras();
				if (extras3 == null || extras3.getParcelable("data") == null) break;
				isTakePhoto3 = false;
				if (extras3 != null) {
					photoimage = (Bitmap) extras3.getParcelable("data");
					ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
					photoimage
							.compress(Bitmap.CompressFormat.JPEG, 50, stream3);

					if (photoimage != null) {
						button_add_car_rental_photo3.setImageBitmap(photoimage);
					}
				}
				saveBitmap(photoimage, 3);
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_1:
				Log.i("SEW", "相机" + cameraPath);
				// The shot is read from the cameraPath stored before launch. Only when
				// compressImage returns a bitmap does the slot switch to the camera source and
				// take that path, so a failed shot leaves the previous image in place.
				bitmap = BitMapUtils.compressImage(cameraPath, 100, this);
				if (bitmap != null) {
					isTakePhoto1 = true;
					capturePath1 = cameraPath;
					button_add_car_rental_photo1.setImageBitmap(bitmap);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_2:
				bitmap = BitMapUtils.compressImage(cameraPath, 100, this);
				if (bitmap != null) {
					isTakePhoto2 = true;
					capturePath2 = cameraPath;
					button_add_car_rental_photo2.setImageBitmap(bitmap);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_3:
				bitmap = BitMapUtils.compressImage(cameraPath, 100, this);
				if (bitmap != null) {
					isTakePhoto3 = true;
					capturePath3 = cameraPath;
					button_add_car_rental_photo3.setImageBitmap(bitmap);
				}
				break;
			}
			// Reached only for RESULT_OK, so the base class sees no cancelled results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Writes mBitmap as a quality-100 JPEG to a new file in the external storage root, named by
	 * the current time in milliseconds. It stores that file in f1, f2 or f3 according to slot i
	 * (1–3).
	 */
	public void saveBitmap(Bitmap mBitmap, int i) {
		FileOutputStream fOut = null;
		try {
			switch (i) {
			case 1:
				f1 = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				f1.createNewFile();
				fOut = new FileOutputStream(f1);
				break;
			case 2:
				f2 = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				f2.createNewFile();
				fOut = new FileOutputStream(f2);
				break;
			case 3:
				f3 = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				f3.createNewFile();
				fOut = new FileOutputStream(f3);
				break;
			}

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
	 * Starts the system crop activity on uri for slot i (1–3), asking for a 1:1 square scaled to
	 * 128×128.
	 */
	public void startPhotoZoom(Uri uri, int i) {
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
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// With return-data true, the result carries the bitmap itself in the "data" extra, which
		// is what onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void showRoundProcessDialog(Context mContext) {
		// HOME and SEARCH are consumed so they never reach the dialog; other keys, back included,
		// go to its default handling.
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

		// Each call builds a new dialog and replaces mDialog.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);

		// Touches outside do not dismiss it, so it stays until a callback cancels it or the back
		// key reaches it.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Cancels the dialog created by the most recent showRoundProcessDialog call.
		this.mDialog.cancel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only non-null slot paths are written. On restore, getString then returns null for unset
		// slots, matching the null checks in onCreate.
		if (capturePath1 != null) {
			outState.putString("capturePath1", capturePath1);
		}

		if (capturePath2 != null) {
			outState.putString("capturePath2", capturePath2);
		}

		if (capturePath3 != null) {
			outState.putString("capturePath3", capturePath3);
		}
		// cameraPath is saved so that a camera result delivered after recreation still finds the
		// file it should read.
		outState.putString("cameraPath", cameraPath);
		outState.putBoolean("isTakePhoto1", isTakePhoto1);
		outState.putBoolean("isTakePhoto2", isTakePhoto2);
		outState.putBoolean("isTakePhoto3", isTakePhoto3);
		// File is Serializable, so the crop files travel in the Bundle; null slots restore as
		// null.
		outState.putSerializable("f1", f1);
		outState.putSerializable("f2", f2);
		outState.putSerializable("f3", f3);

		super.onSaveInstanceState(outState);
	}

	/**
	 * 点击空白处收起键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on empty space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// On ACTION_DOWN with a focused window, the return is hideSoftInputFromWindow's result
			// and super is skipped; other touches go to super.
			return MyApplication.manager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	// 监听后退按钮
	@Override
	public void onBackPressed() {

		// Same check as the back button, without hiding the keyboard; super.onBackPressed is never
		// called, so leaving goes only through back() or PromptUtils.isEdited.
		if (TextUtils.isEmpty(et_add_car_rental_chexing.getText().toString()
				.trim())
				&& TextUtils.isEmpty(et_add_car_rental_lianxiren.getText()
						.toString().trim())
				&& TextUtils.isEmpty(et_add_car_rental_lianxifashi.getText()
						.toString().trim()) && capturePath1 == null
				&& capturePath2 == null && capturePath3 == null) {
			// 返回上一级页面
			back();
		} else {
			// 显示提示对话框
			PromptUtils.isEdited(this);
		}

	}
}
