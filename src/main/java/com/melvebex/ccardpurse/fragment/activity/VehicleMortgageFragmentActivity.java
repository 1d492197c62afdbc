/*
 * Drives a three-photo vehicle mortgage application form: a model, a name and a phone number are
 * entered and posted with up to three images as one multipart request. Each image slot is filled
 * in one of two ways. Gallery images go through a system crop and are saved to a file held in
 * f1/f2/f3. Camera shots are written to cameraPath and, once decoded, adopted as capturePath1/2/3.
 * The isTakePhoto flags record which of these two sources a slot last used, and
 * onSaveInstanceState/onCreate carry all of this slot state across recreation.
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
 * @ClassName: VehicleMortgageFragmentActivity
 * @Description: 车抵Activity
 * 
 */
public class VehicleMortgageFragmentActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_vehicle_mortgage_back; // 返回按钮
	private ImageButton ib_vehicle_mortgage_pic1; // 上传图片按钮
	private ImageButton ib_vehicle_mortgage_pic2; // 上传图片按钮
	private ImageButton ib_vehicle_mortgage_pic3; // 上传图片按钮
	private EditText et_vehicle_mortgage_chexing; // 车型
	private EditText et_vehicle_mortgage_name; // 姓名
	private EditText et_vehicle_mortgage_lianxifangshi; // 联系方式
	private Dialog mDialog; // 进度条
	private Button button_vehicle_mortgage_submit;
	/**
	 * Files written by saveBitmap from a cropped gallery image, one per slot, replaced on every
	 * new crop.
	 */
	private File f1, f2, f3;
	/**
	 * Three request-code families are used: camera 118–120, gallery 115–117, crop 31–33.
	 * onActivityResult can therefore tell both the source and the slot from the code alone.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118; // 使用照相机进行拍照
	private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119; // 使用照相机进行拍照
	private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120; // 使用照相机进行拍照
	private final int REQUEST_CODE_PICK_IMAGE_1 = 115; // 使用照片库拍照
	private final int REQUEST_CODE_PICK_IMAGE_2 = 116; // 使用照片库拍照
	private final int REQUEST_CODE_PICK_IMAGE_3 = 117; // 使用照片库拍照
	public static final String IMAGE_UNSPECIFIED = "image/*"; // 选择图片
	// 照片库选择图片
	public static final int CONSULT_DOC_PICTURE = 1000;
	// 使用照相机照相回调
	public static final int CONSULT_DOC_CAMERA = 1001;
	private String capturePath1 = null; // 拍照的照片保存路径
	private String capturePath2 = null; // 拍照的照片保存路径
	private String capturePath3 = null; // 拍照的照片保存路径
	private String cameraPath = null; // 相机正在写入的路径，拍照成功后才交给对应的图片
	// 裁剪图片回调
	public final static int PHOTORESOULT_1 = 31;
	public final static int PHOTORESOULT_2 = 32;
	public final static int PHOTORESOULT_3 = 33;
	/**
	 * Holds the bitmap from the most recent crop result, whatever its slot; it is passed to
	 * saveBitmap right after being read.
	 */
	Bitmap photoimage;
	/**
	 * True when the slot's image is the camera file at capturePathN, false when it comes from fN
	 * or the slot is empty. A later crop resets it to false and a later good capture sets it to
	 * true, so the last source wins at submit.
	 */
	boolean isTakePhoto1 = false;
	boolean isTakePhoto2 = false;
	boolean isTakePhoto3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题头
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initView, which looks up every view in it.
		setContentView(R.layout.fragment_vehicle_mortgage);

		// 管理类把该activity添加到内存中
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Registered here and removed in onDestroy, so the manager only holds this screen while it
		// exists.
		screenManager.pushActivity(this);

		// 初始化主界面
		initView();
		// 主界面点击事件
		initViewListener();

		// Restore runs after initView because it draws saved images into the buttons. Only slots
		// with a capturePath are redrawn, from the file on disk; a missing key reads back as null
		// and leaves the slot empty.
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
				ib_vehicle_mortgage_pic1.setImageBitmap(bitmap);
			}
			capturePath2 = savedInstanceState.getString("capturePath2");
			if (capturePath2 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath2);
				ib_vehicle_mortgage_pic2.setImageBitmap(bitmap);
			}
			capturePath3 = savedInstanceState.getString("capturePath3");
			if (capturePath3 != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath3);
				ib_vehicle_mortgage_pic3.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 管理类把该activity从内存中移除
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Paired with pushActivity in onCreate.
		screenManager.popActivity(this);

		super.onDestroy();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化主界面
	 */
	private void initView() {
		ib_vehicle_mortgage_back = (ImageButton) findViewById(R.id.ib_vehicle_mortgage_back);

		// 获取系统尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The three buttons share one row. Width is the screen width minus two outer 18dp margins
		// and four 6px inner margins, divided by 3; height is that same span divided by 2. For
		// example, 1080px wide with _18DP at 54 gives (1080 - 132) / 3 = 316 wide and 948 / 2 =
		// 474 high.
		int width = dm.widthPixels;
		// 自动适配按钮大小
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(width - (MyApplication._18DP * 2 + 6 * 4)) / 3,
				(width - (MyApplication._18DP * 2 + 6 * 4)) / 2);
		ib_vehicle_mortgage_pic1 = (ImageButton) findViewById(R.id.ib_vehicle_mortgage_pic1);
		params.leftMargin = MyApplication._18DP;
		params.rightMargin = 6;
		// Outer margin on the left and 6px on the right; the middle button has 6px on both sides
		// and the last mirrors the first. Together these make the four 6px gaps counted in the
		// size formula.
		ib_vehicle_mortgage_pic1.setLayoutParams(params);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				(width - (MyApplication._18DP * 2 + 6 * 4)) / 3,
				(width - (MyApplication._18DP * 2 + 6 * 4)) / 2);
		ib_vehicle_mortgage_pic2 = (ImageButton) findViewById(R.id.ib_vehicle_mortgage_pic2);
		params2.leftMargin = 6;
		params2.rightMargin = 6;
		ib_vehicle_mortgage_pic2.setLayoutParams(params2);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				(width - (MyApplication._18DP * 2 + 6 * 4)) / 3,
				(width - (MyApplication._18DP * 2 + 6 * 4)) / 2);
		ib_vehicle_mortgage_pic3 = (ImageButton) findViewById(R.id.ib_vehicle_mortgage_pic3);
		params3.leftMargin = 6;
		params3.rightMargin = MyApplication._18DP;
		ib_vehicle_mortgage_pic3.setLayoutParams(params3);

		et_vehicle_mortgage_chexing = (EditText) findViewById(R.id.et_vehicle_mortgage_chexing);
		et_vehicle_mortgage_name = (EditText) findViewById(R.id.et_vehicle_mortgage_name);
		et_vehicle_mortgage_lianxifangshi = (EditText) findViewById(R.id.et_vehicle_mortgage_lianxifangshi);
		button_vehicle_mortgage_submit = (Button) findViewById(R.id.button_vehicle_mortgage_submit);

	}

	/**
	 * @Title: initViewListener
	 * @Description: 主界面点击事件
	 */
	private void initViewListener() {

		// All five buttons share this activity as listener, and onClick tells them apart by view
		// id.
		ib_vehicle_mortgage_back.setOnClickListener(this);
		ib_vehicle_mortgage_pic1.setOnClickListener(this);
		ib_vehicle_mortgage_pic2.setOnClickListener(this);
		ib_vehicle_mortgage_pic3.setOnClickListener(this);
		button_vehicle_mortgage_submit.setOnClickListener(this);

		// 车型编辑框内容改变监听
		et_vehicle_mortgage_chexing.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Checks the whole new text each time a change lands, not just the inserted
			// characters.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = s.toString();
				if (!RegularExpressionUtils.regularExpression_Chinese_num_english(name)) {
					Toast.makeText(VehicleMortgageFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					// Drops the count characters just inserted at start and keeps the rest. For
					// example, typing "!" at the end of "abc" gives "abc!" with start 3 and count
					// 1, and becomes "abc" + "" = "abc". Calling setText runs this watcher again
					// on the rebuilt text.
					et_vehicle_mortgage_chexing.setText(name.substring(0, start) + name.substring(start + count));
					CharSequence text = et_vehicle_mortgage_chexing.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						// setText puts the cursor at the beginning, so it is moved to the end to
						// let typing continue.
						Selection.setSelection(spanText, text.length());
					}
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});

		// 姓名编辑框内容改变监听
		et_vehicle_mortgage_name.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Same filter as the model field, applied to the contact name.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = s.toString();
				if (!RegularExpressionUtils.regularExpression_Chinese_num_english(name)) {
					Toast.makeText(VehicleMortgageFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					et_vehicle_mortgage_name.setText(name.substring(0, start) + name.substring(start + count));
					CharSequence text = et_vehicle_mortgage_name.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_vehicle_mortgage_back:
			// The keyboard is hidden before either leaving or prompting.
			Util.hideSoftInput(VehicleMortgageFragmentActivity.this);
			// 判断是否填写并选择了资料
			if (TextUtils.isEmpty(et_vehicle_mortgage_chexing.getText()
					.toString().trim())
					&& TextUtils.isEmpty(et_vehicle_mortgage_name.getText()
							.toString().trim())
					&& TextUtils
							.isEmpty(et_vehicle_mortgage_lianxifangshi
									.getText().toString().trim())
					&& capturePath1 == null
					&& capturePath2 == null
					&& capturePath3 == null) {
				// Leaves at once only when all three fields are blank after trimming and no slot
				// has a capturePath. capturePath is set by a camera capture, by state restore, or
				// during submit, so a slot filled only by a cropped gallery image does not stop
				// this path.
				back();
			} else {
				// 提示用户是否确认退出
				PromptUtils.isEdited(VehicleMortgageFragmentActivity.this);
			}
			break;

		case R.id.ib_vehicle_mortgage_pic1:
			// Slots are passed here as 0–2; the crop and save steps later use 1–3.
			takePhotos(0);// 添加照片
			break;

		case R.id.ib_vehicle_mortgage_pic2:
			takePhotos(1);// 添加照片
			break;

		case R.id.ib_vehicle_mortgage_pic3:
			takePhotos(2);// 添加照片
			break;

		case R.id.button_vehicle_mortgage_submit:
			String phone = et_vehicle_mortgage_lianxifangshi.getText()
					.toString();
			// The phone format is checked before the completeness check below, so a bad or empty
			// phone shows the phone message first.
			if (!RegularExpressionUtils.regularExpression_Phone(phone)) {
				Toast.makeText(VehicleMortgageFragmentActivity.this,
						"请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any field with length zero stops the submit. Only the phone is trimmed-insensitive
			// here, through its regex; the other fields are compared untrimmed.
			if (et_vehicle_mortgage_chexing.getText().toString() == null
					|| et_vehicle_mortgage_chexing.getText().toString()
							.length() == 0
					|| et_vehicle_mortgage_name.getText().toString() == null
					|| et_vehicle_mortgage_name.getText().toString().length() == 0
					|| et_vehicle_mortgage_lianxifangshi.getText().toString() == null
					|| et_vehicle_mortgage_lianxifangshi.getText().toString()
							.length() == 0) {
				Toast.makeText(VehicleMortgageFragmentActivity.this, "信息填写不完全",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 显示进度条
			showRoundProcessDialog(VehicleMortgageFragmentActivity.this);

			AjaxParams params = new AjaxParams();// 请求参数
			try {
				params.put("userid", MyApplication.UserId); // 用户ID
				params.put("token", "YOUR_API_TOKEN"); // 接口令牌
				// 上传信息
				params.put("chexing", et_vehicle_mortgage_chexing.getText()
						.toString()); // 车型
				params.put("lianxiren", et_vehicle_mortgage_name.getText()
						.toString());// 姓名
				params.put("lianxifangshi",
						et_vehicle_mortgage_lianxifangshi.getText().toString());// 联系方式

				File file1 = null;
				// A camera slot sends the file at capturePathN; otherwise a cropped file fN is
				// sent and its path is copied into capturePathN, which the back checks read. Slots
				// with neither add no photo part, so the request carries between zero and three
				// images.
				if (isTakePhoto1) {
					file1 = new File(capturePath1);
				} else if (f1 != null) {
					file1 = f1;
					capturePath1 = file1.getAbsolutePath();
				}
				if (file1 != null) {
					params.put("photo1", file1);
				}

				File file2 = null;
				if (isTakePhoto2) {
					file2 = new File(capturePath2);
				} else if (f2 != null) {
					file2 = f2;
					capturePath2 = file2.getAbsolutePath();
				}
				if (file2 != null) {
					params.put("photo2", file2);
				}

				File file3 = null;
				if (isTakePhoto3) {
					file3 = new File(capturePath3);
				} else if (f3 != null) {
					file3 = f3;
					capturePath3 = file3.getAbsolutePath();
				}
				if (file3 != null) {
					params.put("photo3", file3);
				}

			} catch (FileNotFoundException e) {
				Log.i("SB", "我查");
				e.printStackTrace();
			}
			// The request runs asynchronously; onClick returns at once, and the results arrive in
			// the callbacks below.
			MyApplication.fh.post("http://203.0.113.10//Home/api/car_mortgage", params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>> " + strMsg);
							Toast.makeText(
									VehicleMortgageFragmentActivity.this,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
							// The dialog is closed on failure so the form stays usable for a
							// retry.
							showRoundProcessDialogCancel();

							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String result) {
							Log.i("TAG", "-onSuccess>> " + result);
							Toast.makeText(VehicleMortgageFragmentActivity.this,
									"提交成功", Toast.LENGTH_SHORT).show();
							showRoundProcessDialogCancel();
							// The screen closes only after a successful response; the entered data
							// is not kept.
							VehicleMortgageFragmentActivity.this.finish();
							super.onSuccess(result);
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: takePhotos
	 * @Description: 添加照片
	 */
	public void takePhotos(final int where) {
		// The item order fixes the dialog indices: 0 opens the gallery and 1 opens the camera.
		final CharSequence[] items = { "相册", "相机" };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式,在items数组里面定义了两种方式,拍照的下标为1所以就调用拍照方法
						switch (item) {
						case 0:
							/***** 来自相册 ******/
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							// Only JPEG content is offered by the picker, and its result comes
							// back under the slot's gallery code.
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

						case 1:
							/**** 来自相机 *****/
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								// The camera is only started when external storage is mounted,
								// since the output file lives there.
								Intent getImageByCamera = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;
								File dir = new File(out_file_path);
								// The target folder is created first because the camera app writes
								// straight to the path given in EXTRA_OUTPUT.
								if (!dir.exists()) {
									dir.mkdirs();
								}
								switch (where) {
								case 0:
									// cameraPath is one shared field for all slots and is named
									// from the current time in milliseconds. It is only copied
									// into a slot's capturePath after the capture returns and
									// decodes, so a cancelled shot leaves the slot unchanged.
									// onSaveInstanceState keeps it so the result can still be
									// matched if this activity is recreated while the camera runs.
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
									// 用户照片质量为比较高（默认值为最高），也可以将该值设置为0
									getImageByCamera
											.putExtra(
													MediaStore.EXTRA_VIDEO_QUALITY,
													1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_1);
									break;
								case 1:
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
									// 用户照片质量为比较高（默认值为最高），也可以将该值设置为0
									getImageByCamera
											.putExtra(
													MediaStore.EXTRA_VIDEO_QUALITY,
													1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_2);
									break;
								case 2:
									cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
									// 用户照片质量为比较高（默认值为最高），也可以将该值设置为0
									getImageByCamera
											.putExtra(
													MediaStore.EXTRA_VIDEO_QUALITY,
													1);
									startActivityForResult(getImageByCamera,
											REQUEST_CODE_CAPTURE_CAMEIA_3);
									break;
								default:
									break;
								}
							} else {
								Toast.makeText(VehicleMortgageFragmentActivity.this,
										"请确认已经插入SD卡", Toast.LENGTH_LONG).show();
							}
							break;
						}
					}

				}).create();
		dlg.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Cancelled or failed results change no state and skip the call
		// to super.
		if (resultCode == RESULT_OK) {
			Bundle extras;
			switch (requestCode) {
			case PHOTORESOULT_1:
				extras = data.getExtras();
				// A crop result with no bitmap in its "data" extra ends this case early, so the
				// slot keeps its previous image and flag.
				if (extras == null || extras.getParcelable("data") == null) break;
				isTakePhoto1 = false;
				if (extras != null) {
					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);// (0-100)压缩文件
					if (photoimage != null) {
						ib_vehicle_mortgage_pic1.setImageBitmap(photoimage);
					}
				}
				// The cropped bitmap, not the original picked image, becomes the file uploaded for
				// this slot.
				saveBitmap(photoimage, 1);
				break;
			case PHOTORESOULT_2:
				extras = data.getExtras();
				if (extras == null || extras.getParcelable("data") == null) break;
				isTakePhoto2 = false;
				if (extras != null) {
					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);// (0-100)压缩文件
					if (photoimage != null) {
						ib_vehicle_mortgage_pic2.setImageBitmap(photoimage);
					}
				}
				saveBitmap(photoimage, 2);
				break;
			case PHOTORESOULT_3:
				extras = data.getExtras();
				if (extras == null || extras.getParcelable("data") == null) break;
				isTakePhoto3 = false;
				if (extras != null) {
					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);// (0-100)压缩文件
					if (photoimage != null) {
						ib_vehicle_mortgage_pic3.setImageBitmap(photoimage);
					}
				}
				saveBitmap(photoimage, 3);
				break;
			/**** 来自相册图片选择的返回结果进行裁剪处理 ****/
			case REQUEST_CODE_PICK_IMAGE_1:
				// Gallery picks are not used directly; their content URI is handed to the crop
				// step, whose result comes back under PHOTORESOULT_1–3.
				startPhotoZoom(data.getData(), 1);
				break;
			case REQUEST_CODE_PICK_IMAGE_2:
				startPhotoZoom(data.getData(), 2);
				break;
			case REQUEST_CODE_PICK_IMAGE_3:
				startPhotoZoom(data.getData(), 3);
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_1:
				Log.i("SEW","相机"+cameraPath);
				// The camera file is decoded through BitMapUtils.compressImage. A null result
				// leaves the slot untouched, including its flag and path.
				Bitmap bitmap1 = BitMapUtils.compressImage(cameraPath, 100, this);
				if (bitmap1 != null) {
					isTakePhoto1 = true;
					capturePath1 = cameraPath;
					ib_vehicle_mortgage_pic1.setImageBitmap(bitmap1);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_2:
				Bitmap bitmap2 = BitMapUtils.compressImage(cameraPath, 100, this);
				if (bitmap2 != null) {
					isTakePhoto2 = true;
					capturePath2 = cameraPath;
					ib_vehicle_mortgage_pic2.setImageBitmap(bitmap2);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_3:
				Bitmap bitmap3 = BitMapUtils.compressImage(cameraPath, 100, this);
				if (bitmap3 != null) {
					isTakePhoto3 = true;
					capturePath3 = cameraPath;
					ib_vehicle_mortgage_pic3.setImageBitmap(bitmap3);
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @Title: saveBitmap
	 * @Description: 裁剪后的图片保存
	 *
	 * @param mBitmap
	 */
	public void saveBitmap(Bitmap mBitmap, int index) {
		FileOutputStream fOut = null;
		try {
			switch (index) {
			case 1:
				// A new file in the external storage root, named by the current time in
				// milliseconds, replaces the slot's previous fN reference.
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

			default:
				break;
			}
			// Written as JPEG at full quality; the stream is flushed and closed before returning.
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
	 *
	 * @Title: startPhotoZoom
	 * @Description: 裁剪图片
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri, int index) {
		// Maps slot 1–3 to its crop request code. Any other index leaves -1, and a negative
		// request code delivers no result to onActivityResult.
		int PHOTORESOULT = -1;
		switch (index) {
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
		// The system crop action is asked for a 1:1 square scaled to 128×128. With return-data
		// true the bitmap comes back inline in the "data" extra that the PHOTORESOULT cases read,
		// rather than as a file.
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
		// HOME and SEARCH are consumed while the dialog shows; every other key, including back,
		// gets the dialog's default handling.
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
		// Touches outside the dialog do not dismiss it; only the network callbacks close it.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// The layout is set after show() because an AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Cancels the dialog created by the most recent showRoundProcessDialog call, so that call
		// must come first.
		mDialog.cancel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each capturePath is stored only when set; an absent key reads back as null in onCreate,
		// which matches an empty slot.
		if (capturePath1 != null) {
			outState.putString("capturePath1", capturePath1);
		}
		if (capturePath2 != null) {
			outState.putString("capturePath2", capturePath2);
		}
		if (capturePath3 != null) {
			outState.putString("capturePath3", capturePath3);
		}
		outState.putString("cameraPath", cameraPath);
		outState.putBoolean("isTakePhoto1", isTakePhoto1);
		outState.putBoolean("isTakePhoto2", isTakePhoto2);
		outState.putBoolean("isTakePhoto3", isTakePhoto3);
		// File is Serializable, so the cropped files are stored directly, null included.
		outState.putSerializable("f1", f1);
		outState.putSerializable("f2", f2);
		outState.putSerializable("f3", f3);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press on an area that no view consumes hides the keyboard for whichever view has
		// focus. The call's result is returned in place of the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					return MyApplication.manager
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 监听手机返回键
	 */
	@Override
	public void onBackPressed() {
		// 判断是否填写并选择了资料
		if (TextUtils.isEmpty(et_vehicle_mortgage_chexing.getText().toString()
				.trim())
				&& TextUtils.isEmpty(et_vehicle_mortgage_name.getText()
						.toString().trim())
				&& TextUtils
						.isEmpty(et_vehicle_mortgage_lianxifangshi.getText()
								.toString().trim())
				&& capturePath1 == null
				&& capturePath2 == null
				&& capturePath3 == null) {
			// Applies the same leave-or-prompt rule as the on-screen back button, so both exits
			// behave alike.
			back();
		} else {
			// 提示用户是否确认退出
			PromptUtils.isEdited(VehicleMortgageFragmentActivity.this);
		}
	}
}
