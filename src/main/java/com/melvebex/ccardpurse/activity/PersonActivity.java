/*
 * Runs the signed-in user's profile screen. On creation it shows the cached head-picture URL from
 * the "User" preferences and calls initData. initData posts the user id and fills name, phone,
 * funds, credits and invite code from the reply's "user" object. Taps on rows and bottom buttons
 * open other screens. A tap on the picture picks a gallery image (then crops it) or takes a camera
 * photo, and onActivityResult uploads it. capturePath, photoimage, f and isTakePhoto carry the
 * picture flow from takePhotos through onActivityResult, and isAdd makes onResume reload after a
 * recharge.
 */
package com.melvebex.ccardpurse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.BitMapUtils;
import com.melvebex.ccardpurse.Utils.CheckUpdate;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.User;
import com.melvebex.ccardpurse.fragment.activity.Application1FragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.ComplaintAdviceFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.FundsManagementFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.MyCreditsFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.OrderManagementFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalInformationFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalMessageFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PersonalSettingFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.RechargeFragmentActivity;
import com.melvebex.ccardpurse.mView.CircleImageView;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {
	private static final String IMAGE_FILE_NAME = "face.jpg";
	public static final int CONSULT_DOC_PICTURE = 1000;
	public static final int CONSULT_DOC_CAMERA = 1001;
	/**
	 * Request code for the crop screen started by startPhotoZoom; onActivityResult saves and
	 * uploads the bitmap it returns.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private RelativeLayout relativeLayout_person_user_funds,
			relativeLayout_person_user_credits,
			relativeLayout_person_user_personal_information,
			relativeLayout_person_user_order_management,
			relativeLayout_person_user_message,
			relativeLayout_person_user_application,
			relativeLayout_person_user_complaint_advice,
			relativeLayout_person_user_check_update,
			relativeLayout_person_user_contact,
			relativeLayout_person_user_setting;
	private CircleImageView tv_person_user_picture;// 头像
	private TextView tv_person_user_name;// 用户名
	private TextView tv_person_user_tel;// tel
	private TextView tv_person_user_zhijin;// zhijin
	private TextView tv_person_user_jifen;// jifen
	private TextView tv_person_user_sharecode;// 邀请码
	private TextView tv_version;// 当前版本
	private SharedPreferences preferences;

	private DisplayImageOptions options;

	/**
	 * Set only by saveBitmap to the cropped JPEG on external storage; onActivityResult uploads it
	 * when isTakePhoto is false.
	 */
	private File f;

	private String UserId, UserName, UserTel;

	private HttpImage httpImage;

	private User user;

	/**
	 * Static, so every instance shares it: onKeyDown sets it on the first back press, and mHandler
	 * clears it when its delayed message arrives.
	 */
	private static boolean isExit = false;

	static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features before any content is added, so this must come before
		// setContentView or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person);
		preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// The matching popActivity happens in onDestroy, so each pushed instance is removed when
		// it is destroyed.
		screenManager.popAllActivityExceptOne(PersonActivity.class);
		screenManager.pushActivity(this);

		// Restores a head picture the user took before the activity was recreated;
		// onSaveInstanceState stored the path under "capturePath". decodeFile yields null for a
		// missing or unreadable file, so the view is touched only on success.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
			if (capturePath != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath);
				if (bitmap != null) {
					((CircleImageView) findViewById(R.id.tv_person_user_picture)).setImageBitmap(bitmap);
				}
			}
		}

		// These come from MyApplication and are not refreshed later; initData reads
		// MyApplication.UserId directly at call time.
		UserId = MyApplication.UserId;// 拿到用户id和用户名
		UserName = MyApplication.UserName;
		UserTel = MyApplication.UserTel;
		httpImage = new HttpImage(this);
		initView();
		initViewListener();
		initData();
	}

	/**
	 * onResume also follows onCreate, but isAdd starts false, so the first load comes only from
	 * onCreate. A reload happens only after the recharge button set isAdd, and the flag is cleared
	 * so other returns do not refetch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isAdd) {
			Log.i("CWS", "isAdd = " + isAdd);
			initData();
		}
		isAdd = false;
	}

	// findViewById
	private void initView() {
		// Empty or failed loads fall back to the same placeholder drawable. Images are cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shape3262x)
				.showImageOnFail(R.drawable.shape3262x).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		relativeLayout_person_user_funds = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_funds);
		relativeLayout_person_user_credits = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_credits);
		relativeLayout_person_user_personal_information = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_personal_information);
		relativeLayout_person_user_order_management = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_order_management);
		relativeLayout_person_user_message = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_message);
		relativeLayout_person_user_application = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_application);
		relativeLayout_person_user_complaint_advice = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_complaint_advice);
		relativeLayout_person_user_check_update = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_check_update);
		relativeLayout_person_user_contact = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_contact);
		relativeLayout_person_user_setting = (RelativeLayout) findViewById(R.id.relativeLayout_person_user_setting);
		tv_person_user_picture = (CircleImageView) findViewById(R.id.tv_person_user_picture);// 头像
		tv_person_user_name = (TextView) findViewById(R.id.tv_person_user_name);// 默认name
		tv_person_user_tel = (TextView) findViewById(R.id.tv_person_user_tel);// 默认tel
		tv_person_user_zhijin = (TextView) findViewById(R.id.tv_person_user_zhijin);// zhijin
		tv_person_user_jifen = (TextView) findViewById(R.id.tv_person_user_jifen);// jifen
		tv_person_user_sharecode = (TextView) findViewById(R.id.tv_person_user_sharecode);// 邀请码
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("V" + new CheckUpdate(PersonActivity.this, true).getVersionName());

		// getString with a default never returns null, so when nothing is cached the loader gets
		// an empty URI and shows the empty-URI placeholder until initData's reply replaces it.
		String imgurl = preferences.getString("UserHeadPicUrlNet", "");
		if (imgurl != null) {
			ImageLoader.getInstance().displayImage(imgurl,tv_person_user_picture, options);
		}

	}

	// setOnClickListener(this)注册监听
	private void initViewListener() {
		tv_person_user_picture.setOnClickListener(this);
		relativeLayout_person_user_funds.setOnClickListener(this);// 资金管理
		relativeLayout_person_user_credits.setOnClickListener(this);// 积分
		relativeLayout_person_user_personal_information.setOnClickListener(this);// 个人信息
		relativeLayout_person_user_order_management.setOnClickListener(this);// 订单管理
		relativeLayout_person_user_message.setOnClickListener(this);// 消息
		relativeLayout_person_user_application.setOnClickListener(this);//应用程序
		relativeLayout_person_user_complaint_advice.setOnClickListener(this);// 投诉建议
		relativeLayout_person_user_check_update.setOnClickListener(this);// 检查更新
		relativeLayout_person_user_contact.setOnClickListener(this);// 联系我们
		relativeLayout_person_user_setting.setOnClickListener(this);// 设置
	}

	/**
	 * Shows the loading dialog, then posts userid and token. Both callbacks cancel the dialog
	 * before touching the UI.
	 */
	private void initData() {
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		
		AjaxParams params = new AjaxParams(map);

		MyApplication.fh.post("http://203.0.113.1//Home/api/pople_center",params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showRoundProcessDialogCancel();
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(PersonActivity.this, R.string.net_exception,Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				Log.i("CWS", result);
				showRoundProcessDialogCancel();
				try {
					// getString throws JSONException for any missing key, so a reply without, say,
					// "sharecode" skips every update after that point; the catch only prints the
					// trace.
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jsonObject2 = jsonObject.getJSONObject("user");
					user = new User();
					user.setHeadpic(jsonObject2.getString("headpic"));//头像
					user.setJifen(jsonObject2.getString("jifen"));//积分
					user.setMobile(jsonObject2.getString("mobile"));
					user.setUsername(jsonObject2.getString("username"));//用户名
					user.setMoney(jsonObject2.getString("money"));//账户资金

					ImageLoader.getInstance().displayImage("http://203.0.113.1/" + user.getHeadpic(),
							tv_person_user_picture, options);
					if(user.getHeadpic()!=null){
						SharedPreferences.Editor editor = preferences.edit();
						// Storing the full URL lets initView show this picture immediately on the
						// next launch, before this request returns.
						editor.putString("UserHeadPicUrlNet", "http://203.0.113.1/" + user.getHeadpic()); // 网络
						editor.commit();
					}
					tv_person_user_name.setText(user.getUsername());//用户名显示
					tv_person_user_tel.setText("Tel:"+user.getMobile());//直接显示tel
					// Shown with a "¥" prefix, e.g. "¥12.50", but an empty money string is
					// replaced just below by a bare "0".
					tv_person_user_zhijin.setText("¥"+jsonObject2.getString("money"));//个人金额显示
					
					tv_person_user_sharecode.setText("邀请码:"+jsonObject2.getString("sharecode"));//邀请码显示
					if(TextUtils.isEmpty(user.getMoney())){
						tv_person_user_zhijin.setText("0");
					}
					
					// getString turns a JSON null into the text "null", so both a real null and
					// that text fall back to "0".
					if (user.getJifen() != null&&!user.getJifen().equals("null")) {
						tv_person_user_jifen.setText(user.getJifen());//积分显示
					} else {
						tv_person_user_jifen.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(result);
			}
		});
	}

	// 功能菜单---------------------------------------
	public void function_person(View view) {
		
		// Util.isFastDoubleClick guards the whole bottom bar so a quick second tap does not start
		// a screen twice.
		if(!Util.isFastDoubleClick()){
			switch (view.getId()) {
			// 充值
			case R.id.button_person_user_recharge_letter:
				// isAdd makes onResume reload the balance when the user returns from recharging.
				isAdd = true;
				Intent intent = new Intent(PersonActivity.this,RechargeFragmentActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.button_person_home_page:
				intent = new Intent(PersonActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				// finish replaces this screen with the chosen tab, and the second
				// overridePendingTransition after finish sets the animation for the closing side.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.button_person_store:
				intent = new Intent(PersonActivity.this, StoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.button_person_nearby:
				intent = new Intent(PersonActivity.this, NearbyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			// Tapping this screen's own tab only refreshes the profile data.
			case R.id.button_person_person:
				if(!Util.isFastDoubleClick()){
					initData();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.tv_person_user_picture:

			takePhotos();
			break;
		// 资金管理
		case R.id.relativeLayout_person_user_funds:
			Intent intent = new Intent(PersonActivity.this,FundsManagementFragmentActivity.class);
			// Passes the text as displayed, e.g. "¥12.50" or "0", not the raw server number.
			intent.putExtra("funds", tv_person_user_zhijin.getText().toString());
			startActivity(intent);
			break;
		// 积分
		case R.id.relativeLayout_person_user_credits:
			intent = new Intent(PersonActivity.this,MyCreditsFragmentActivity.class);
			// user stays null until initData's reply parses, so a tap before that sends an empty
			// credits string.
			if (user != null && user.getJifen() != null) {
				intent.putExtra("credits", user.getJifen());
			} else {
				intent.putExtra("credits", "");
			}
			startActivity(intent);
			break;
		// 基本信息
		case R.id.relativeLayout_person_user_personal_information:
			intent = new Intent(PersonActivity.this,PersonalInformationFragmentActivity.class);
			startActivity(intent);
			break;
		// 订单管理
		case R.id.relativeLayout_person_user_order_management:
			intent = new Intent(PersonActivity.this,
					OrderManagementFragmentActivity.class);
			startActivity(intent);
			break;
		// 消息
		case R.id.relativeLayout_person_user_message:
			intent = new Intent(PersonActivity.this,
					PersonalMessageFragmentActivity.class);
			startActivity(intent);
			break;
		// 应用程序
		case R.id.relativeLayout_person_user_application:
			intent = new Intent(PersonActivity.this,Application1FragmentActivity.class);
			startActivity(intent);
			break;
		// 检查更新
		case R.id.relativeLayout_person_user_check_update:
			// 检查新版本
			if(!Util.isFastDoubleClick()){
				new CheckUpdate(PersonActivity.this, true).checkversion();
			}else{
				return;
			}
			break;
		// 投诉建议
		case R.id.relativeLayout_person_user_complaint_advice:
			intent = new Intent(PersonActivity.this,ComplaintAdviceFragmentActivity.class);
			startActivity(intent);
			break;
		// 联系我们
		case R.id.relativeLayout_person_user_contact:
			new AlertDialog.Builder(PersonActivity.this)
					.setMessage("拨打：010-123-1231-123")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// ACTION_CALL dials immediately instead of opening the dialer, which
							// requires the CALL_PHONE permission.
							Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"));
							startActivity(phoneIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
			break;
		// 设置
		case R.id.relativeLayout_person_user_setting:
			intent = new Intent(PersonActivity.this,PersonalSettingFragmentActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Offers two sources by index: 0 opens a JPEG picker whose result goes to cropping, and 1
	 * starts the camera writing into a new file. Both results come back through onActivityResult
	 * under their request codes.
	 */
	public void takePhotos() {
		String[] items = new String[] { "相册", "相机" };
		new AlertDialog.Builder(PersonActivity.this)
				.setTitle("选择图片来源").setItems(items,
						new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0:

									Intent getImage = new Intent(
											Intent.ACTION_GET_CONTENT);
									getImage.addCategory(Intent.CATEGORY_OPENABLE);
									getImage.setType("image/jpeg");
									startActivityForResult(getImage,
											REQUEST_CODE_PICK_IMAGE);
									break;
								case 1:
									if (Environment
											.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {

										Intent getImageByCamera = new Intent(
												"android.media.action.IMAGE_CAPTURE");

										String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;

										File dir = new File(out_file_path);
										if (!dir.exists()) {
											dir.mkdirs();
										}

										// The path is reassigned only after this log, so it prints
										// the previous capture's path (null on the first capture).
										Log.i("CWS", "capturePath = "
												+ capturePath);

										// A timestamped name gives each capture its own file, e.g.
										// a name like 1700000000000.jpg under
										// SAVED_IMAGE_DIR_PATH.
										capturePath = MyApplication.SAVED_IMAGE_DIR_PATH
												+ File.separator
												+ System.currentTimeMillis()
												+ ".jpg";

										// With EXTRA_OUTPUT the camera writes the full image to
										// this file instead of returning it in the result intent,
										// so the path must survive in this field (and in saved
										// state) until onActivityResult.
										getImageByCamera.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														capturePath)));

										// Value 1 requests high quality for the capture.
										getImageByCamera
												.putExtra(
														MediaStore.EXTRA_VIDEO_QUALITY,
														1);

										startActivityForResult(getImageByCamera,
												REQUEST_CODE_CAPTURE_CAMEIA);
									} else {
										Toast.makeText(PersonActivity.this,
												"请确认已经插入SD卡",
												Toast.LENGTH_LONG).show();
									}
									break;
								}
							}

						}).create().show();
	}

	/**
	 * Both codes must differ from PHOTORESOULT (3) and the recharge code 1, since onActivityResult
	 * switches on them.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 118;
	private final int REQUEST_CODE_PICK_IMAGE = 115;

	private String capturePath = null;

	private boolean isAdd = false;

	/**
	 * Chosen in onActivityResult: true uploads the camera file at capturePath, false uploads the
	 * cropped file f.
	 */
	boolean isTakePhoto = false;

	/**
	 * Only RESULT_OK results are handled; a cancelled picker, camera or crop leaves everything
	 * unchanged. A gallery pick only starts the crop, and the upload runs after the crop
	 * (PHOTORESOULT) or the camera returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		if (resultCode == RESULT_OK) {
			
			if (resultCode == 201 && data != null) {
				isAdd = data.getBooleanExtra("isAdd", false);
			}
			switch (requestCode) {
			case PHOTORESOULT:
				// 取出返回的data；裁剪未返回图片时头像不变
				Bundle extras = data.getExtras();
				// The crop returns its bitmap inline under "data" because startPhotoZoom asked for
				// return-data. Without it the method returns and the head picture stays as it was.
				if (extras == null || extras.getParcelable("data") == null) return;
				if (extras != null) {

					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				}
				// Writes the crop to f, which the upload block below sends because isTakePhoto is
				// false on this path.
				saveBitmap(photoimage);
				break;
			case REQUEST_CODE_PICK_IMAGE:
				isTakePhoto = false;
				startPhotoZoom(data.getData());
				break;

			case REQUEST_CODE_CAPTURE_CAMEIA:
				isTakePhoto = true;
				Log.i("SEW", "相机" + capturePath);
				// Passes the camera file path to BitMapUtils.compressImage before the upload below
				// reads that same path.
				BitMapUtils.compressImage(capturePath, 100, PersonActivity.this);

				break;
			}

			// Limits the upload to the crop and camera results; a bare gallery pick only launched
			// the crop.
			if ((requestCode == PHOTORESOULT || requestCode == REQUEST_CODE_CAPTURE_CAMEIA) && (capturePath != null || photoimage != null)) {

				AjaxParams params = new AjaxParams();
				File file;

				try {
					if (isTakePhoto) {

						file = new File(capturePath);
					} else {
						file = f;
						// capturePath now points at the cropped file, so onSaveInstanceState
						// caches and restores this image too.
						capturePath = f.getAbsolutePath();
					}
					params.put("userid", MyApplication.UserId);
					params.put("token", "YOUR_API_TOKEN");
					// put throws FileNotFoundException for a missing file; the exception is only
					// logged and the request below is still sent without a photo.
					params.put("photo", file);
				} catch (FileNotFoundException e) {
					Log.i("SB", "我查");
					e.printStackTrace();
				}
				showRoundProcessDialog(this);
				MyApplication.fh.post("http://203.0.113.1//Home/api/head_pic",params,new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,String strMsg) {
								showRoundProcessDialogCancel();
								Log.i("TAG", "-onFailure>> " + strMsg);
								Toast.makeText(PersonActivity.this,R.string.net_exception,Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String result) {
								// 返回 上传成功,同时返回 headpic
								Log.i("TAG", "-onSssss>> " + result);
								showRoundProcessDialogCancel();
								if (result != null) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										// The info message and the returned picture are shown
										// whatever "result" says. The cached URL is replaced only
										// when result is the text "true".
										String resul = jsonObject.getString("result");
										String headpic = jsonObject.getString("headpic");
										String info = jsonObject.getString("info");
										
										Toast.makeText(PersonActivity.this, info, Toast.LENGTH_SHORT).show();
										ImageLoader.getInstance().displayImage("http://203.0.113.1/" + headpic,
														tv_person_user_picture, options);
										if(resul.equals("true")){
											SharedPreferences.Editor editor = preferences.edit();
											editor.putString("UserHeadPicUrlNet", "http://203.0.113.1/" + headpic);  // 网络
											editor.commit();
											
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								super.onSuccess(result);
							}
						});
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uses a fixed file name on external storage, so each crop overwrites the previous one. f is
	 * assigned before writing, so it is set even if the write fails.
	 */
	public void saveBitmap(Bitmap mBitmap) {
		f = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
		try {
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

	Bitmap photoimage;

	/**
	 * Asks the crop activity for a square 1:1 region scaled to 128 by 128 pixels. The result comes
	 * back inline in the result intent under "data" and arrives as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Back first pops a fragment if the back stack has any. Otherwise the first press shows a
	 * toast and arms a 5000 ms window via mHandler, and a second press inside it finishes and
	 * calls System.exit(0). Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (isExit == false) {
					isExit = true;
					Toast.makeText(PersonActivity.this, getResources().getString(R.string.exit),Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(0, 5000);
				} else {
					finish();
					System.exit(0);
				}
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	private Dialog mDialog;

	@Override
	public void showRoundProcessDialog(Context mContext) {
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
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCanceledOnTouchOutside(false);
		//设置点击能否取消
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_icon);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Guards the case where no dialog was ever shown, e.g. onDestroy before any request.
		if (null != mDialog) {
			mDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps a dialog from outliving its window when the activity is destroyed
		// mid-request.
		showRoundProcessDialogCancel();
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (capturePath != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("UserHeadPicUrlNet", capturePath); // 本机
			editor.commit();
			outState.putString("capturePath", capturePath);
			Bitmap bitmap = BitmapFactory.decodeFile(capturePath);
			if (bitmap != null) {
				tv_person_user_picture.setImageBitmap(bitmap);
			}
		}
		super.onSaveInstanceState(outState);
	}

}
