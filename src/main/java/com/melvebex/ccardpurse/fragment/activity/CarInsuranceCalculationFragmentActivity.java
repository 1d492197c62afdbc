/*
 * Gathers three text inputs (chepai, chejia, lianxifangshi), a date returned by
 * SelectVehicleTimeFragmentActivity, a region picked in SelectCityFragment and up to three photos,
 * then posts them all as one request through MyApplication.fh. A photo slot is filled either from
 * the gallery, whose pick goes to a crop activity and whose returned bitmap saveBitmap writes to
 * f1–f3, or from the camera, which writes to cameraPath before that path is adopted as
 * capturePath1–3. onActivityResult routes every result to its slot by request code. Photo state is
 * saved in onSaveInstanceState and restored in onCreate.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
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
import android.view.View.OnClickListener;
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
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the click listener for every button and tappable row, so onClick dispatches on the view
 * id.
 */
public class CarInsuranceCalculationFragmentActivity extends FragmentActivity implements OnClickListener{	
	private ImageButton ib_car_insurance_calculation_back;	//返回
	
	private ImageButton ib_car_insurance_calculation_pic1;		//图片1
	private ImageButton ib_car_insurance_calculation_pic2;		//图片2
	private ImageButton ib_car_insurance_calculation_pic3;		//图片3
	private EditText et_car_insurance_calculation_lianxifangshi;		//联系方式
	private Button button_car_insurance_calculation_submit;				//提交
	private TextView tv_car_insurance_calculation_time;					//日期
	/**
	 * Tappable row, not a text field; time is only ever set from the result of the activity this
	 * row opens.
	 */
	private RelativeLayout et_car_insurance_calculation_year;

	/**
	 * Null until request code 2 returns; submit refuses to send while it is still null.
	 */
	private String time;	//日期
	
	private TextView tv_car_insurance_calculation_city;				//地区    //传地区
	/**
	 * Both region parts joined by three spaces, e.g. city_1 "A" and city_2 "B" give "A   B"; stays
	 * null if no region is picked and is then passed to params.put unchanged.
	 */
	private String city;
	private RelativeLayout et_car_insurance_calculation_city;
	private EditText et_car_insurance_calculation_chepai;				//车牌号
	
	private EditText et_car_insurance_calculation_chejia;				//车价
	/**
	 * Files written by saveBitmap for cropped gallery picks, one per slot; submit uses them only
	 * when the matching isTakePhoto flag is false.
	 */
	private File f1;
	private File f2;
	private File f3;
	
	/**
	 * Created by showRoundProcessDialog and cancelled by both request callbacks.
	 */
	private Dialog mDialog;

	//相册
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Crop request codes, one per slot; startPhotoZoom picks among them by slot number 1–3.
	 */
	public static final int PHOTORESOULT_1 = 31; // 结果
	public static final int PHOTORESOULT_2 = 32; // 结果
	public static final int PHOTORESOULT_3 = 33; // 结果
	public static final int CONSULT_DOC_PICTURE = 1000; // 相册
	public static final int CONSULT_DOC_CAMERA = 1001; // 相机
	
	/**
	 * Camera request codes; each one's result copies cameraPath into that slot's capturePath.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118; // 相机
	private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119; // 相机
	private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120; // 相机
	
	/**
	 * Gallery request codes; their results are forwarded to startPhotoZoom with slot 1, 2 or 3.
	 */
	private final int REQUEST_CODE_PICK_IMAGE_1 = 115; // 相册
	private final int REQUEST_CODE_PICK_IMAGE_2 = 116; // 相册
	private final int REQUEST_CODE_PICK_IMAGE_3 = 117; // 相册
	
	// 以当前时间命名的文件名
	private static final String IMAGE_FILE_NAME = System.currentTimeMillis()+".jpg";
	
	/**
	 * Path shown in each slot, set from cameraPath after a camera result and from f1–f3 during
	 * submit; non-null counts the slot as edited for the back checks and makes onCreate redecode
	 * it.
	 */
	private String capturePath1 = null;
	private String capturePath2 = null;
	private String capturePath3 = null;
	/**
	 * Kept as a field and saved in the bundle because the camera result carries no path; it gets a
	 * fresh millisecond-stamped name on each camera launch.
	 */
	private String cameraPath = null;	//相机正在写入的路径，拍照成功后才交给对应的图片
	
	/**
	 * Last bitmap returned by the crop activity, shared by all three crop cases and then written
	 * out by saveBitmap.
	 */
	Bitmap photoimage;		//相片
	/**
	 * Chooses the upload source for the slot: true sends capturePath, false falls back to the f
	 * file; a crop result sets it false and a camera result sets it true, so the latest choice
	 * wins.
	 */
	boolean  isTakePhoto1 = false;		//判断是否是拍照上传
	boolean  isTakePhoto2 = false;		//判断是否是拍照上传
	boolean  isTakePhoto3 = false;		//判断是否是拍照上传

	/**
	 * Runs setup first and restoration last, because restoring needs the image buttons found by
	 * initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.fragment_car_insurance_calculation);
		// Pushed onto ScreenManager here and popped in onDestroy, keeping its stack balanced.
		ScreenManager.getScreenManager().pushActivity(this);
		initView();
		initViewListener();
		// A fresh start skips this block and leaves every slot with its layout image.
		if(savedInstanceState != null){
			cameraPath = savedInstanceState.getString("cameraPath");
			isTakePhoto1 = savedInstanceState.getBoolean("isTakePhoto1");
			isTakePhoto2 = savedInstanceState.getBoolean("isTakePhoto2");
			isTakePhoto3 = savedInstanceState.getBoolean("isTakePhoto3");
			// File is Serializable, so the bundle round trip gives f1–f3 back as File objects, or
			// null if they were never set.
			f1 = (File) savedInstanceState.getSerializable("f1");
			f2 = (File) savedInstanceState.getSerializable("f2");
			f3 = (File) savedInstanceState.getSerializable("f3");
			capturePath1 = savedInstanceState.getString("capturePath1");
			// getString yields null for a key that was never written, which onSaveInstanceState
			// skips for a null path, so unset slots keep their default image.
			if(capturePath1 != null){
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath1);
				ib_car_insurance_calculation_pic1.setImageBitmap(bitmap);
			}
			
			capturePath2 = savedInstanceState.getString("capturePath2");
			if(capturePath2 != null){
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath2);
				ib_car_insurance_calculation_pic2.setImageBitmap(bitmap);
			}
			
			capturePath3 = savedInstanceState.getString("capturePath3");
			if(capturePath3 != null){
				Bitmap bitmap = BitmapFactory.decodeFile(capturePath3);
				ib_car_insurance_calculation_pic3.setImageBitmap(bitmap);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Finds every view and sizes the three photo buttons to share the screen width.
	 */
	private void initView() {
		ib_car_insurance_calculation_back  			= (ImageButton) findViewById(R.id.ib_car_insurance_calculation_back);
		
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Each slot gets a third of the row after two outer _18DP margins and 24 px of inner
		// margins, and its height is half that same space; e.g. width 1080 and _18DP 54 give
		// 1080-132=948, so 316 wide by 474 high.
		LinearLayout.LayoutParams ll_1 = new LinearLayout.LayoutParams((width-(MyApplication._18DP*2+24))/3, (width-(MyApplication._18DP*2+24))/2);
		ib_car_insurance_calculation_pic1 = (ImageButton) findViewById(R.id.ib_car_insurance_calculation_pic1);
		// Outer buttons take _18DP on the screen side and 6 px toward a neighbour; the four 6 px
		// margins make the 24 subtracted above.
		ll_1.leftMargin = MyApplication._18DP;
		ll_1.rightMargin = 6;
		ib_car_insurance_calculation_pic1.setLayoutParams(ll_1);
		
		LinearLayout.LayoutParams ll_2 = new LinearLayout.LayoutParams((width-(MyApplication._18DP*2+24))/3, (width-(MyApplication._18DP*2+24))/2);
		ib_car_insurance_calculation_pic2 = (ImageButton) findViewById(R.id.ib_car_insurance_calculation_pic2);
		ll_2.leftMargin = 6;
		ll_2.rightMargin = 6;
		ib_car_insurance_calculation_pic2.setLayoutParams(ll_2);
		
		LinearLayout.LayoutParams ll_3 = new LinearLayout.LayoutParams((width-(MyApplication._18DP*2+24))/3, (width-(MyApplication._18DP*2+24))/2);
		ib_car_insurance_calculation_pic3 = (ImageButton) findViewById(R.id.ib_car_insurance_calculation_pic3);	
		ll_3.leftMargin = 6;
		ll_3.rightMargin = MyApplication._18DP;
		ib_car_insurance_calculation_pic3.setLayoutParams(ll_3);
		
		tv_car_insurance_calculation_time 		= (TextView) findViewById(R.id.tv_car_insurance_calculation_time);
		tv_car_insurance_calculation_city 		= (TextView) findViewById(R.id.tv_car_insurance_calculation_city);
		
		et_car_insurance_calculation_city  		= (RelativeLayout) findViewById(R.id.et_car_insurance_calculation_city);
		et_car_insurance_calculation_year		= (RelativeLayout) findViewById(R.id.et_car_insurance_calculation_year);
		
		et_car_insurance_calculation_chepai		= (EditText) findViewById(R.id.et_car_insurance_calculation_chepai);
		et_car_insurance_calculation_chepai.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String name = s.toString();

		          // Checks the whole text on every change; on failure only the just-entered span
		          // from start to start+count is cut out, e.g. typing "#" at position 3 of "AB1"
		          // gives start 3 and count 1, leaving "AB1".
		          if (!RegularExpressionUtils.regularExpression_Chinese_num_english(name)) {

		           // 输入不合法时去掉最后输入的字符
		            Toast.makeText(CarInsuranceCalculationFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
		           // setText fires this watcher again with the reduced text.
		           et_car_insurance_calculation_chepai.setText(name.substring(0, start) + name.substring(start + count));
		           CharSequence text = et_car_insurance_calculation_chepai.getText();

		           // 将光标移到末尾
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
		et_car_insurance_calculation_chejia		= (EditText) findViewById(R.id.et_car_insurance_calculation_chejia);
		et_car_insurance_calculation_lianxifangshi  = (EditText) findViewById(R.id.et_car_insurance_calculation_lianxifangshi);
		button_car_insurance_calculation_submit  	= (Button) findViewById(R.id.button_car_insurance_calculation_submit);
	}

	/**
	 * Only the buttons and the two rows are wired; the text fields get no click handling here.
	 */
	private void initViewListener() {
		ib_car_insurance_calculation_back.setOnClickListener(this);
		ib_car_insurance_calculation_pic1.setOnClickListener(this);
		ib_car_insurance_calculation_pic2.setOnClickListener(this);
		ib_car_insurance_calculation_pic3.setOnClickListener(this);
		
		et_car_insurance_calculation_year.setOnClickListener(this);
		
		et_car_insurance_calculation_city.setOnClickListener(this);
		button_car_insurance_calculation_submit.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id; the three photo buttons pass slot indexes 0–2, while startPhotoZoom
	 * and saveBitmap use 1–3.
	 */
	@Override
	public void onClick( View v) {
		switch (v.getId()) {
		case R.id.ib_car_insurance_calculation_back:			//返回
			// Leaves with the slide animation only when the three fields are blank after trim and
			// no slot has a capturePath; gallery picks set only f1–f3, so until a submit they
			// alone do not count as edits.
			if(TextUtils.isEmpty(et_car_insurance_calculation_chepai.getText().toString().trim())
					&&TextUtils.isEmpty(et_car_insurance_calculation_chejia.getText().toString().trim())
					&&TextUtils.isEmpty(et_car_insurance_calculation_lianxifangshi.getText().toString().trim())
					&&capturePath1==null&&capturePath2==null&&capturePath3==null){
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				// Otherwise the keyboard is hidden first and PromptUtils.isEdited takes over.
				Util.hideSoftInput(CarInsuranceCalculationFragmentActivity.this);
				PromptUtils.isEdited(CarInsuranceCalculationFragmentActivity.this);
			}
			break;
			
			case R.id.et_car_insurance_calculation_city:				//地区
			// Hides the keyboard using the focused view's window token before the fragment covers
			// the form.
			MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	//隐藏软键盘			
			SelectCityFragment addressDateFragment  = SelectCityFragment.newInstance(1,0,-1);

			// The region is read from SelectCityFragment's static city_1 and city_2 once isOk is
			// true; both must be non-null, or the previous region stays.
			addressDateFragment.setOnselectedListener2(new SelectCityFragment.OnselectedListener2() {
				@Override
				public void Onselected(boolean isOk) {
					
     					if(isOk){
     											if(SelectCityFragment.city_1!=null&&SelectCityFragment.city_2!=null){
     												
     												city=SelectCityFragment.city_1+"   "+SelectCityFragment.city_2;

     												tv_car_insurance_calculation_city.setText(SelectCityFragment.city_1+"   "+SelectCityFragment.city_2);
     					
     											}
     								}
				}
				});
			
			// Shown in the form's container and added to the back stack under "selectCity".
			getSupportFragmentManager(). 
  			beginTransaction(). 
  			replace(R.id.relativeLayout_car_insurance_calculation_cantainer, addressDateFragment). 
  			addToBackStack("selectCity").
  			commit(); 
				
			break;
			case R.id.et_car_insurance_calculation_year:			//汽车购买年份
				
				// The result comes back under request code 2 with a "time" extra, which
				// onActivityResult reads.
				Intent intent = new Intent(CarInsuranceCalculationFragmentActivity.this,SelectVehicleTimeFragmentActivity.class);
				intent.putExtra("timerType", 2);
				startActivityForResult(intent, 2);
				break;
			case R.id.ib_car_insurance_calculation_pic1:			//图片1	
				takePhotos(0);
				break;
			case R.id.ib_car_insurance_calculation_pic2:			//图片2	
				takePhotos(1);
				break;
			case R.id.ib_car_insurance_calculation_pic3:			//图片3	
				takePhotos(2);
				break;
			case R.id.button_car_insurance_calculation_submit:		//提交
				// Phone check runs first; only a valid number moves on to the completeness check.
				String lianxifangshi = et_car_insurance_calculation_lianxifangshi.getText().toString();	//联系方式
				if(!RegularExpressionUtils.regularExpression_Phone(lianxifangshi)){
					Toast.makeText(CarInsuranceCalculationFragmentActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else{
					// Requires non-empty chepai, chejia and lianxifangshi and a chosen time, while
					// region and photos stay optional; toString never returns null, so the length
					// tests decide.
					if(et_car_insurance_calculation_chepai.getText().toString()!=null&&et_car_insurance_calculation_chepai.getText().toString().length()!=0
							&&et_car_insurance_calculation_chejia.getText().toString()!=null&&et_car_insurance_calculation_chejia.getText().toString().length()!=0
							&&et_car_insurance_calculation_lianxifangshi.getText().toString()!=null&&et_car_insurance_calculation_lianxifangshi.getText().toString().length()!=0
							
							&&time!=null){
									
									// The dialog goes up before the request and is cancelled in
									// both callbacks.
									showRoundProcessDialog(CarInsuranceCalculationFragmentActivity.this);
									
									
									
									AjaxParams params = new AjaxParams();	
									// One catch covers all three photos, so if putting a File
									// throws, any later photos are skipped, yet the request still
									// goes out with what was already added.
									try {
									params.put("userid", MyApplication.UserId);
									params.put("city", city);
									params.put("token", "YOUR_API_TOKEN");
									params.put("gouxiannianyue", time);
									params.put("chepaihao", et_car_insurance_calculation_chepai.getText().toString());
									params.put("price", et_car_insurance_calculation_chejia.getText().toString());
									params.put("lianxifangshi", et_car_insurance_calculation_lianxifangshi.getText().toString());
									
									// A camera path wins over a gallery file; using a gallery file
									// also copies its path into capturePath1, so the slot then
									// counts as edited and survives recreation.
									File file1 = null;
									if(isTakePhoto1){
										file1 = new File(capturePath1);
									}else if(f1!=null){
										file1 = f1;
										capturePath1 = f1.getAbsolutePath();
									}
									
									if(file1!=null){
										params.put("photo1", file1);
									}
									
									File file2 = null;
									if(isTakePhoto2){
										file2 = new File(capturePath2);
									}else if(f2!=null){
										file2 = f2;
										capturePath2 = f2.getAbsolutePath();
									}
									
									if(file2!=null){
										params.put("photo2", file2);
									}
									
									File file3 = null;
									if(isTakePhoto3){
										file3 = new File(capturePath3);
									}else if(f3!=null){
										file3 = f3;
										capturePath3 = f3.getAbsolutePath();
									}
									
									if(file3!=null){
										params.put("photo3", file3);
									}
									} catch (FileNotFoundException e) {
										Log.i("SB", "我查");
										e.printStackTrace();
									}
									// On success a toast shows, the dialog is dropped and the
									// activity finishes; on failure the form stays filled for
									// another try.
									MyApplication.fh.post("http://203.0.113.10//Home/api/car_insurance", params,new AjaxCallBack<String>() {
										
										@Override
										public void onFailure(Throwable t, int errorNo, String strMsg) {
											Log.i("TAG", "-onFailure>> "+strMsg);
											Toast.makeText(CarInsuranceCalculationFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
											showRoundProcessDialogCancel();
											super.onFailure(t, errorNo, strMsg);
										}
										@Override
										public void onSuccess(String t) {
											Log.i("TAG", "-onSuccess>> "+t);
											Toast.makeText(CarInsuranceCalculationFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
											showRoundProcessDialogCancel();
											finish();
											super.onSuccess(t);
											
										}});
							
											
					
					
					
						}else{
							Toast.makeText(CarInsuranceCalculationFragmentActivity.this, "信息填写不完全", Toast.LENGTH_SHORT).show();
						}
				}	
				break;
			default:
				break;
		}
	}
		
		
		/**
		 * 选择图片的来源
		 * 第一个参数表示位置：0：第一张  1：第二张  2：第三张
		 */
		public void takePhotos(final int where) {
			// Shows a two-item chooser: item 0 opens a gallery pick with the slot's pick request
			// code, item 1 launches the camera writing to a fresh cameraPath with the slot's
			// capture code.
			String[] items = new String[] { "相册", "相机" };

			new AlertDialog.Builder(CarInsuranceCalculationFragmentActivity.this).setTitle("选择图片来源")
							.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: { // 相册
										Intent getImage = new Intent(
												Intent.ACTION_GET_CONTENT);
										// Openable limits the choice to items whose Uri can be
										// read as a stream, which the crop activity needs.
										getImage.addCategory(Intent.CATEGORY_OPENABLE);
										getImage.setType("image/jpeg");
										switch(where){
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
									}
									case 1:{ // 相机
									// Camera output goes to external storage, so the camera
									// launches only when that storage is mounted.
									if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
										Intent getImageByCamera = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);

										// 判断存储卡是否可以用，可用进行存储
										
										String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;
										File dir = new File(out_file_path);
										// Creates the directory and any missing parents before the
										// camera writes into it.
										if (!dir.exists()) {
											dir.mkdirs();
										}
										switch(where){
										case 0:
											// Set before the launch because the camera result
											// carries no path, and the result handler reads this
											// field.
											cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
													+ File.separator
													+  System.currentTimeMillis()+".jpg";
											Log.i("SDF", cameraPath);
											// EXTRA_OUTPUT makes the camera write its image to
											// this file instead of returning it in the result
											// Intent.
											getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, 
													Uri.fromFile(new File(cameraPath)));
											getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_1);
											break;
										case 1:
											cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()+".jpg";
											getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, 
													Uri.fromFile(new File(cameraPath)));
											getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_2);
											break;
										case 2:
											cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH
											+ File.separator
											+ System.currentTimeMillis()+".jpg";
											getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, 
													Uri.fromFile(new File(cameraPath)));
											getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_3);
											break;
										}
										
										
										
									}else{
										   Toast.makeText(CarInsuranceCalculationFragmentActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
									}
										break;
									}
									}
								}
							}).create().show();
		}

		/**
		 * Handles the date, crop, gallery and camera results; each writes only to the slot named
		 * by its request code.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 不管是拍照还是选择图片每次都是从onActivityResult接收数据，
			// 所以我们要做一个是否发生改变的判断，如果发生了改变则取出，否则不变（识别码和结果码都不变）
			if (resultCode == RESULT_OK ) {

				switch (requestCode) {
				// Code 2 is the date activity started from the year row.
				case 2:
					 time = data.getStringExtra("time");
					 tv_car_insurance_calculation_time.setText(time);
				break;
				case PHOTORESOULT_1: 
					Bundle extras = data.getExtras();
					// A crop result without a bitmap under "data" leaves the slot unchanged;
					// otherwise the slot switches to the gallery source.
					if (extras == null || extras.getParcelable("data") == null) break;
					isTakePhoto1 = false;
					if (extras != null) {
						 photoimage = extras.getParcelable("data");
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
						
						if (photoimage != null) {
							ib_car_insurance_calculation_pic1.setImageBitmap(photoimage);
							
						}
					}
					// Writes the bitmap to a new file and replaces f1, which submit then uploads
					// for this slot.
					saveBitmap(photoimage, 1);	
						
					break;
				case PHOTORESOULT_2: 
					Bundle extras_2 = data.getExtras();
					if (extras_2 == null || extras_2.getParcelable("data") == null) break;
					isTakePhoto2 = false;
					if (extras_2 != null) {
						 photoimage = extras_2.getParcelable("data");
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
						
						if (photoimage != null) {
							ib_car_insurance_calculation_pic2.setImageBitmap(photoimage);
						}
					}
					saveBitmap(photoimage, 2);
					break;
				case PHOTORESOULT_3: 
					Bundle extras_3 = data.getExtras();
					if (extras_3 == null || extras_3.getParcelable("data") == null) break;
					isTakePhoto3 = false;
					if (extras_3 != null) {
						 photoimage = extras_3.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photoimage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
							
						if (photoimage != null) {
							ib_car_insurance_calculation_pic3.setImageBitmap(photoimage);
						}
					}
					saveBitmap(photoimage, 3);
					break;

				case REQUEST_CODE_PICK_IMAGE_1: 	//相册
					
					// data.getData() is the picked image's Uri; it goes to the crop activity,
					// whose result returns as PHOTORESOULT_1.
					startPhotoZoom(data.getData(), 1);		
					break;
					
				case REQUEST_CODE_PICK_IMAGE_2: 	//相册
					
					startPhotoZoom(data.getData(), 2);		
					break;
				case REQUEST_CODE_PICK_IMAGE_3: 	//相册
					startPhotoZoom(data.getData(), 3);		
					break;
				case REQUEST_CODE_CAPTURE_CAMEIA_1:
									
					Log.i("SEW", "相机"+cameraPath);
					// Reads the file the camera wrote to cameraPath; the slot and its flag change
					// only when a bitmap comes back.
					Bitmap bitmap = BitMapUtils.compressImage(cameraPath, 100, this);
					
					if(bitmap != null){
						isTakePhoto1 = true;
						// cameraPath is adopted only after a decodable result, so a cancelled or
						// failed shot never replaces the slot's earlier path.
						capturePath1 = cameraPath;
						ib_car_insurance_calculation_pic1.setImageBitmap(bitmap);
					}
					
					break;
				
				case REQUEST_CODE_CAPTURE_CAMEIA_2:
					
					Bitmap bitmap1 = BitMapUtils.compressImage(cameraPath, 100, this);
					
					if(bitmap1 != null){
						isTakePhoto2 = true;
						capturePath2 = cameraPath;
						ib_car_insurance_calculation_pic2.setImageBitmap(bitmap1);
					}
					
					break;
					
				case REQUEST_CODE_CAPTURE_CAMEIA_3:
					
					Bitmap bitmap2 = BitMapUtils.compressImage(cameraPath, 100, this);
					
					if(bitmap2 != null){
						isTakePhoto3 = true;
						capturePath3 = cameraPath;
						ib_car_insurance_calculation_pic3.setImageBitmap(bitmap2);
					}
					
					break;
				}
				
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	
		/**
		 * 保存图片
		 * 
		 * @param mBitmap
		 * @param i 图片位置：1、2、3
		 */
		public void saveBitmap(Bitmap mBitmap,int i) {
			// Each call creates a new millisecond-named JPEG in the external storage root and
			// overwrites the slot's File field; earlier files for that slot stay on disk.
			try {
				FileOutputStream fOut = null;
				
					// Only 1, 2 and 3 open a stream, so i must be one of them.
					switch (i) {
					case 1:
						f1 = new File(Environment.getExternalStorageDirectory(),String.valueOf(System.currentTimeMillis())+".jpg");
						f1.createNewFile();
						 fOut = new FileOutputStream(f1);
						break;
					case 2:
						f2 = new File(Environment.getExternalStorageDirectory(),String.valueOf(System.currentTimeMillis())+".jpg");
						f2.createNewFile();
						 fOut = new FileOutputStream(f2);
						break;
					case 3:
						f3 = new File(Environment.getExternalStorageDirectory(),String.valueOf(System.currentTimeMillis())+".jpg");
						f3.createNewFile();
						 fOut = new FileOutputStream(f3);
						break;
					
					}
				// Quality 100 keeps the JPEG at full quality.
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
		 * Maps slot 1–3 to PHOTORESOULT_1–3 so onActivityResult knows which button the crop
		 * belongs to; any other slot keeps -1, which startActivityForResult treats as asking for
		 * no result.
		 */
		public void startPhotoZoom(Uri uri,int i) {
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
				default:
					break;
			}
			// Asks for a 1:1 crop scaled to 128 by 128, with the bitmap returned inline under
			// "data", which the PHOTORESOULT cases read.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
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
		
		/**
		 * Shows a modal loading dialog that outside touches cannot cancel.
		 */
		public void showRoundProcessDialog(Context mContext){
			OnKeyListener keyListener = new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes HOME and SEARCH while the dialog shows; every other key, back
					// included, gets default handling.
					if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			};
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.setOnKeyListener(keyListener);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			// Comes after show, since showing an AlertDialog installs its own layout, which would
			// otherwise replace this one.
			mDialog.setContentView(R.layout.loading_process_dialog_color);

		}
		
		public void showRoundProcessDialogCancel(){
			// Requires showRoundProcessDialog to have run first, since mDialog starts null.
			mDialog.cancel();
		}
		
		/**
		 * Only non-null paths are written, which lets onCreate treat a null getString as an empty
		 * slot; time and city are not saved here.
		 */
		@Override
		public void onSaveInstanceState(Bundle out){
			if(capturePath1 != null)out.putString("capturePath1", capturePath1);
			if(capturePath2 != null)out.putString("capturePath2", capturePath2);
			if(capturePath3 != null)out.putString("capturePath3", capturePath3);
			out.putString("cameraPath", cameraPath);
			out.putBoolean("isTakePhoto1", isTakePhoto1);
			out.putBoolean("isTakePhoto2", isTakePhoto2);
			out.putBoolean("isTakePhoto3", isTakePhoto3);
			out.putSerializable("f1", f1);
			out.putSerializable("f2", f2);
			out.putSerializable("f3", f3);
			
			super.onSaveInstanceState(out);
		}
		
	/**
	 * Touches that no child consumes reach here; a press hides the keyboard and returns
	 * hideSoftInputFromWindow's result as the handled flag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ) {		//有焦点的控件
				return MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  //隐藏软键盘
			}
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * Same emptiness rule as the back button, without hiding the keyboard; super.onBackPressed is
	 * never called, so leaving happens only through the finish below.
	 */
	@Override
	public void onBackPressed() {
		if(TextUtils.isEmpty(et_car_insurance_calculation_chepai.getText().toString().trim())
				&&TextUtils.isEmpty(et_car_insurance_calculation_chejia.getText().toString().trim())
				&&TextUtils.isEmpty(et_car_insurance_calculation_lianxifangshi.getText().toString().trim())
				&&capturePath1==null&&capturePath2==null&&capturePath3==null){		
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else{
			PromptUtils.isEdited(CarInsuranceCalculationFragmentActivity.this);
		}
	}
		
}
