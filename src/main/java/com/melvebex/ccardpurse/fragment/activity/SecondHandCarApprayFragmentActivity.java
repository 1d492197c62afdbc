/*
 * Collects a used-car application (model, mileage, contact name, phone and up to three photos) and
 * posts it as a form through the shared client MyApplication.fh. Each photo slot gets its image
 * from one of two sources. The camera writes a file at cameraPath. The gallery goes through a crop
 * activity, and saveBitmap writes the returned bitmap to f1–f3. isTakePhotoN records which source
 * is current for slot N, and distinct request codes let onActivityResult route each result to its
 * slot. onSaveInstanceState and onCreate carry the paths, files and flags across recreation, such
 * as while the camera app is in front. The back key and back button leave at once only when
 * nothing has been entered.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.BitMapUtils;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.StringUtils;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**二手车申请*/

public class SecondHandCarApprayFragmentActivity extends BaseActivity implements OnClickListener{

	/**
	 * The three picture buttons double as the previews for photo slots 1 to 3; onClick maps them
	 * to takePhotos indices 0 to 2.
	 */
	private ImageButton ib_second_hand_car_appray_back,ib_second_hand_car_appray_pic1,
	ib_second_hand_car_appray_pic2,ib_second_hand_car_appray_pic3;
	private Button button_second_hand_car_appray_submit;
	private EditText et_second_hand_car_appray_chexing,et_second_hand_car_appray_gongli,
	et_second_hand_car_appray_name,et_second_hand_car_appray_lianxifangshi;
	
	
	public static final int CONSULT_DOC_PICTURE = 1000;
	public static final int CONSULT_DOC_CAMERA = 1001;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for the crop activity, one per slot; startPhotoZoom picks one from its 1-based
	 * index, and onActivityResult reads the cropped bitmap back under the same code.
	 */
	public static final int PHOTORESOULT_1 = 31;
	public static final int PHOTORESOULT_2 = 32;
	public static final int PHOTORESOULT_3 = 33;
	/**
	 * Camera request codes (118–120) and gallery request codes (115–117) differ from each other
	 * and from the crop codes, so a single switch in onActivityResult can tell both slot and
	 * source apart.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA_1 = 118;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_2 = 119;
	private final int REQUEST_CODE_CAPTURE_CAMEIA_3 = 120;
	private final int REQUEST_CODE_PICK_IMAGE_1 = 115;
	private final int REQUEST_CODE_PICK_IMAGE_2 = 116;
	private final int REQUEST_CODE_PICK_IMAGE_3 = 117;
	
	/**
	 * Path of the camera shot shown in each slot, or of the saved crop file once a submit has run.
	 * Only non-null values are saved and redrawn on recreation, and they decide whether leaving
	 * needs a prompt.
	 */
	private String capturePath1 = null,capturePath2 = null,capturePath3 = null;
	/**
	 * Set fresh before every camera launch and copied into a capturePathN only once the shot
	 * decodes, so a cancelled shot never replaces a slot's image.
	 */
	private String cameraPath = null;	//相机正在写入的路径，拍照成功后才交给对应的图片
	/**
	 * Holds the last bitmap returned by the crop activity; all three slots share it and each crop
	 * result overwrites it.
	 */
	Bitmap photoimage;
	
	private Dialog mDialog;

	/**
	 * Files that saveBitmap writes for cropped gallery images, one per slot.
	 */
	private File f1,f2,f3;
	
	/**
	 * True while slot N shows a camera shot at capturePathN, cleared when a crop result replaces
	 * it; submit uses it to choose between capturePathN and fN.
	 */
	boolean isTakePhoto1 = false,isTakePhoto2 = false,isTakePhoto3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_second_hand_car_appray);
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Registers this screen with ScreenManager; onDestroy pops the same instance.
		screenManager.pushActivity(this);
		initView();
		initViewListener();
        // Restoring runs after initView so the picture buttons already exist. Keys that
        // onSaveInstanceState skipped read back as null, which matches the null checks below. Only
        // the capture paths redraw previews; restored fN files are kept for submit but not shown.
        if (savedInstanceState != null) {	//关键--》获取数据  恢复数据
        	cameraPath = savedInstanceState.getString("cameraPath");
        	isTakePhoto1 = savedInstanceState.getBoolean("isTakePhoto1");
        	isTakePhoto2 = savedInstanceState.getBoolean("isTakePhoto2");
        	isTakePhoto3 = savedInstanceState.getBoolean("isTakePhoto3");
        	f1 = (File) savedInstanceState.getSerializable("f1");
        	f2 = (File) savedInstanceState.getSerializable("f2");
        	f3 = (File) savedInstanceState.getSerializable("f3");
        	capturePath1 = savedInstanceState.getString("capturePath1");
            if (capturePath1 != null) {
                // Decodes the file at full size for the preview, unlike the compressed bitmap used
                // right after a shot.
                Bitmap bitmap = BitmapFactory.decodeFile(capturePath1);
				ib_second_hand_car_appray_pic1.setImageBitmap(bitmap);
            }
            capturePath2 = savedInstanceState.getString("capturePath2");
            if (capturePath2 != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(capturePath2);
				ib_second_hand_car_appray_pic2.setImageBitmap(bitmap);
            }
            capturePath3 = savedInstanceState.getString("capturePath3");
            if (capturePath3 != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(capturePath3);
				ib_second_hand_car_appray_pic3.setImageBitmap(bitmap);
            }
        }
	}
	@Override
	protected void onDestroy() {
		// Pops the instance pushed in onCreate before the activity is torn down.
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();
	}
	private void initView() {
		ib_second_hand_car_appray_back = (ImageButton) findViewById(R.id.ib_second_hand_car_appray_back);
		button_second_hand_car_appray_submit = (Button) findViewById(R.id.button_second_hand_car_appray_submit);
		
		
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int mScreenWidth = dm.widthPixels;
		
		// Each button is a third of the width left after the outer margins and inner gaps, and its
		// height is half of that width, so height is 1.5 times width. Example: with a width of
		// 1080 and _18DP at 54, 1080 − (108 + 24) = 948, giving buttons 316 wide and 474 tall.
		LayoutParams params1 = new LayoutParams((mScreenWidth-(MyApplication._18DP*2+24))/3,(mScreenWidth-(MyApplication._18DP*2+24))/2);
		ib_second_hand_car_appray_pic1 = (ImageButton) findViewById(R.id.ib_second_hand_car_appray_pic1);
		// The margins add up to 2 × _18DP on the outer edges and 6 + 6 + 6 + 6 = 24 between the
		// buttons, matching the amount subtracted from the width above.
		params1.leftMargin = MyApplication._18DP;
		params1.rightMargin = 6;
		ib_second_hand_car_appray_pic1.setLayoutParams(params1);
		
		LayoutParams params2 = new LayoutParams((mScreenWidth-(MyApplication._18DP*2+24))/3,(mScreenWidth-(MyApplication._18DP*2+24))/2);
		ib_second_hand_car_appray_pic2 = (ImageButton) findViewById(R.id.ib_second_hand_car_appray_pic2);
		params2.leftMargin =6;
		params2.rightMargin = 6;
		ib_second_hand_car_appray_pic2.setLayoutParams(params2);
		
		LayoutParams params3 = new LayoutParams((mScreenWidth-(MyApplication._18DP*2+24))/3,(mScreenWidth-(MyApplication._18DP*2+24))/2);
		ib_second_hand_car_appray_pic3 = (ImageButton) findViewById(R.id.ib_second_hand_car_appray_pic3);
		params3.leftMargin =6;
		params3.rightMargin = MyApplication._18DP;
		ib_second_hand_car_appray_pic3.setLayoutParams(params3);
		
		
		et_second_hand_car_appray_chexing = (EditText) findViewById(R.id.et_second_hand_car_appray_chexing);
		// Rejects an edit by removing only the characters just inserted, leaving the earlier text
		// as it was.
		et_second_hand_car_appray_chexing.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name=s.toString();
				if(!RegularExpressionUtils.regularExpression_Chinese_num_english(name)){
					Toast.makeText(SecondHandCarApprayFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					// Cuts out the count characters inserted at start. Example: "abc" with "!"
					// typed at the end gives start 3 and count 1, so the field becomes "abc" + ""
					// = "abc".
					et_second_hand_car_appray_chexing.setText(name.substring(0, start) + name.substring(start + count));
					// setText fires this watcher again with the shortened text and resets the
					// cursor, so the selection is moved back to the end.
					CharSequence text = et_second_hand_car_appray_chexing.getText(); 
					if (text instanceof Spannable) {
					    	Spannable spanText = (Spannable)text;
					    	Selection.setSelection(spanText, text.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_second_hand_car_appray_gongli = (EditText) findViewById(R.id.et_second_hand_car_appray_gongli);
		et_second_hand_car_appray_name = (EditText) findViewById(R.id.et_second_hand_car_appray_name);
		
		
		// The name field gets this filter and a second watcher in initViewListener; both run on
		// every change.
		et_second_hand_car_appray_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name=s.toString();
				if(!RegularExpressionUtils.regularExpression_Chinese_num_english(name)){
					Toast.makeText(SecondHandCarApprayFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
					et_second_hand_car_appray_name.setText(name.substring(0, start) + name.substring(start + count));
					CharSequence text = et_second_hand_car_appray_name.getText(); 
					if (text instanceof Spannable) {
					    	Spannable spanText = (Spannable)text;
					    	Selection.setSelection(spanText, text.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		et_second_hand_car_appray_lianxifangshi = (EditText) findViewById(R.id.et_second_hand_car_appray_lianxifangshi);
	}
	
	private void initViewListener() {
		ib_second_hand_car_appray_back.setOnClickListener(this);
		ib_second_hand_car_appray_pic1.setOnClickListener(this);
		ib_second_hand_car_appray_pic2.setOnClickListener(this);
		ib_second_hand_car_appray_pic3.setOnClickListener(this);
		button_second_hand_car_appray_submit.setOnClickListener(this);
		
		// Second watcher on the name field. When StringUtils.checkNameChese rejects the whole
		// text, the field is emptied instead of trimmed.
		et_second_hand_car_appray_name.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself, which holds the same text as s at this point.
				String name=et_second_hand_car_appray_name.getText().toString();
				if(!StringUtils.checkNameChese(name)){
					Toast.makeText(SecondHandCarApprayFragmentActivity.this, "请输入中文", Toast.LENGTH_SHORT).show();
					// Setting null leaves an empty field and fires both name watchers again with
					// an empty string.
					et_second_hand_car_appray_name.setText(null);
				}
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
		switch (v.getId()) {
		case R.id.ib_second_hand_car_appray_back:
			// The screen counts as untouched only when all four fields are blank after trimming
			// and no slot has a capture path. A gallery image held only in fN does not count.
			if (TextUtils.isEmpty(et_second_hand_car_appray_chexing.getText().toString().trim())
					&& TextUtils.isEmpty(et_second_hand_car_appray_gongli.getText().toString().trim())
					&& TextUtils.isEmpty(et_second_hand_car_appray_name.getText().toString().trim())
					&& TextUtils.isEmpty(et_second_hand_car_appray_lianxifangshi.getText().toString().trim())
					&& capturePath1 == null
					&& capturePath2 == null
					&& capturePath3 ==null) {
				back();
			} else {
				// With anything entered, control passes to PromptUtils.isEdited instead of
				// leaving.
				PromptUtils.isEdited(SecondHandCarApprayFragmentActivity.this);
			}
			break;
		case R.id.ib_second_hand_car_appray_pic1://照片1
			// takePhotos takes 0-based slot indices, while startPhotoZoom and saveBitmap take
			// 1-based ones.
			takePhotos(0);
			break;
		case R.id.ib_second_hand_car_appray_pic2://照片2
			takePhotos(1);
			break;
		case R.id.ib_second_hand_car_appray_pic3://照片3
			takePhotos(2);
			break;
		case R.id.button_second_hand_car_appray_submit://提交
			
			String phone = et_second_hand_car_appray_lianxifangshi.getText().toString();
			// The phone check runs first, so a rejected number is reported before any check on the
			// other fields.
			if(!RegularExpressionUtils.regularExpression_Phone(phone)){
				Toast.makeText(SecondHandCarApprayFragmentActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return ;
			}
				
			// Unlike the back check, this test does not trim, so a field holding only spaces
			// passes as filled.
			if(et_second_hand_car_appray_chexing.getText().toString() == null || et_second_hand_car_appray_chexing.getText().toString().length() == 0
					||et_second_hand_car_appray_gongli.getText().toString() == null || et_second_hand_car_appray_gongli.getText().toString().length() == 0
					||et_second_hand_car_appray_name.getText().toString() == null || et_second_hand_car_appray_name.getText().toString().length() == 0
					||et_second_hand_car_appray_lianxifangshi.getText().toString() == null || et_second_hand_car_appray_lianxifangshi.getText().toString().length() == 0){
				
				Toast.makeText(SecondHandCarApprayFragmentActivity.this, "信息填写不完全", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// The progress dialog opens only after both checks pass, and each network callback
				// closes it.
				showRoundProcessDialog(SecondHandCarApprayFragmentActivity.this);
			}
			
			AjaxParams params = new AjaxParams();
			try {
				params.put("userid", MyApplication.UserId);
				params.put("token", "YOUR_API_TOKEN");
				params.put("chexing", et_second_hand_car_appray_chexing.getText().toString());
				params.put("gonglishu", et_second_hand_car_appray_gongli.getText().toString());
				params.put("lianxiren", et_second_hand_car_appray_name.getText().toString());
				params.put("lianxifangshi", et_second_hand_car_appray_lianxifangshi.getText().toString());
				
				// For each slot a camera shot wins while its flag is set; otherwise the cropped
				// file is used, and an empty slot is simply left out of the request. Example:
				// shoot slot 1, then pick and crop a gallery image for it. The flag is now false
				// and f1 is set, so photo1 is f1.
				File params_file = null;
				
				if(isTakePhoto1){
					params_file = new File(capturePath1);
				} else if(f1 != null){
					params_file = f1;
					// Copying the file path into capturePath1 lets the back check and saved state
					// treat the gallery image as entered from now on.
					capturePath1 = f1.getAbsolutePath();
				}
				
				if(params_file != null){
					params.put("photo1", params_file);
				}
				
				File params_file2 = null;
				
				if(isTakePhoto2){
					params_file2 = new File(capturePath2);
				} else if(f2 != null){
					params_file2 = f2;
					capturePath2 = f2.getAbsolutePath();
				}
				
				if(params_file2 != null){
					params.put("photo2", params_file2);
				}
				
				File params_file3 = null;
				
				if(isTakePhoto3){
					params_file3 = new File(capturePath3);
				} else if(f3 != null){
					params_file3 = f3;
					capturePath3 = f3.getAbsolutePath();
				}
				
				if(params_file3 != null){
					params.put("photo3", params_file3);
				}
			} catch (FileNotFoundException e1) {
				// When a file cannot be opened the exception is only logged. The request is still
				// sent with the parameters added before the failure.
				Log.i("SB", "我查");
				e1.printStackTrace();
			}
			// The post runs asynchronously; this method returns at once and the result arrives in
			// one of the two callbacks below.
			MyApplication.fh.post("http://203.0.113.10//Home/api/userd_car", params, new AjaxCallBack<String>(){
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.i("TAG", "-onFailure>> "+strMsg);
					Toast.makeText(SecondHandCarApprayFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
					// Closes the progress dialog so the form can be submitted again.
					showRoundProcessDialogCancel();
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(String result) {
					Log.i("TAG", "-onSuccess>> "+result);
					Toast.makeText(SecondHandCarApprayFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					showRoundProcessDialogCancel();
					// Closes the screen only after the server answered successfully.
					finish();
					super.onSuccess(result);
				}
			});
			
			break;
		default:
			break;
		}
		
	}
	
	/**拍照*/
	public void takePhotos(final int where){
		// Dialog item index 0 is the gallery and 1 is the camera; where selects the request code,
		// and so the slot.
		String [] items={"相册", "相机"};
				AlertDialog.Builder itemDlg = new AlertDialog.Builder(this);  
				itemDlg.setTitle("选择图片来源");    
				itemDlg.setItems(items,    
				new DialogInterface.OnClickListener() {   
				         
				public void onClick(DialogInterface dialog, int item) {
				// 这里item是根据选择的方式　         

				switch (item) {
				case 0:
					// Lets the user pick a JPEG; the chosen URI then goes to startPhotoZoom rather
					// than straight into the slot.
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT); 
					getImage.addCategory(Intent.CATEGORY_OPENABLE);  
					getImage.setType("image/jpeg");
					switch(where){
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
					// 调用拍照
					String status = Environment.getExternalStorageState();  
		            // The camera is offered only while external storage is mounted, because the
		            // shot is written to a file there.
		            if (status.equals(Environment.MEDIA_MOUNTED)) {  
		                Intent getImageByCamera = new Intent(  
		                        "android.media.action.IMAGE_CAPTURE");  
		                /**在指定路径创建文件夹**/
		                String out_file_path = MyApplication.SAVED_IMAGE_DIR_PATH;   
		                
		                // Creates the output directory so the camera app can write into it.
		                File dir = new File(out_file_path);   
		                if(!dir.exists()){   
		                	dir.mkdirs();  
		                }  
		                switch(where){
						case 0:
						// 拿到拍照后图片的资源描述符
							cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator + System.currentTimeMillis() + ".jpg";
		               
							getImageByCamera
									.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
							// Extra value 1 passed along with the output file.
							getImageByCamera.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_1);
							break;
						case 1:
						// 拿到拍照后图片的资源描述符
							cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator + System.currentTimeMillis() + ".jpg";
		               
							getImageByCamera
									.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
							getImageByCamera.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_2);
							break;
						case 2:
						// 拿到拍照后图片的资源描述符
							cameraPath = MyApplication.SAVED_IMAGE_DIR_PATH + File.separator + System.currentTimeMillis() + ".jpg";
		               
							getImageByCamera
									.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(cameraPath)));
							getImageByCamera.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA_3);
							break;
		                }
		            } else {  
		                Toast.makeText(SecondHandCarApprayFragmentActivity.this, "请确认已经插入SD卡",  
		                        Toast.LENGTH_LONG).show();  
		            }  
		            break;
				}
				}
				});
				AlertDialog dlg = itemDlg.create();
				dlg.show();
	
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and super is called only in that case; a cancelled
		// pick, shot or crop leaves every slot as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE_1:
				// Gallery results are cropped before use; the slot index passed on is 1-based.
				startPhotoZoom(data.getData(),1);
				break;
			case REQUEST_CODE_PICK_IMAGE_2:
				startPhotoZoom(data.getData(),2);
				break;
			case REQUEST_CODE_PICK_IMAGE_3:
				startPhotoZoom(data.getData(),3);
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_1:
				Log.i("SEW","相机"+cameraPath);
				//曲线压缩图片
				Bitmap bitmap1 = BitMapUtils.compressImage(cameraPath, 100, this);
				if(bitmap1 != null){
					isTakePhoto1 = true;
					capturePath1 = cameraPath;
					ib_second_hand_car_appray_pic1.setImageBitmap(bitmap1);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_2:
				Bitmap bitmap2 = BitMapUtils.compressImage(cameraPath, 100, this);
				if(bitmap2 != null){
					isTakePhoto2 = true;
					capturePath2 = cameraPath;
					ib_second_hand_car_appray_pic2.setImageBitmap(bitmap2);
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMEIA_3:
				Bitmap bitmap3 = BitMapUtils.compressImage(cameraPath, 100, this);
				if(bitmap3 != null){
					isTakePhoto3 = true;
					capturePath3 = cameraPath;
					ib_second_hand_car_appray_pic3.setImageBitmap(bitmap3);
				}
				break;
			// Crop results carry the bitmap itself under "data", because startPhotoZoom asks for
			// return-data.
			case PHOTORESOULT_1:
				Bundle extras = data.getExtras();
				// Without a returned bitmap the slot keeps its current image and flag.
				if (extras == null || extras.getParcelable("data") == null) break;
				// Clearing the flag makes submit use the saved crop file instead of an earlier
				// camera shot.
				isTakePhoto1 = false;
				if (extras != null) {
					photoimage = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					if(photoimage!=null){
						ib_second_hand_car_appray_pic1.setImageBitmap(photoimage);
					}
				}
				// Writes the cropped bitmap to a new file and stores it in f1.
				saveBitmap(photoimage,1);
				break;
			case PHOTORESOULT_2:
				Bundle extras2 = data.getExtras();
				if (extras2 == null || extras2.getParcelable("data") == null) break;
				isTakePhoto2 = false;
				if (extras2 != null) {
					photoimage = extras2.getParcelable("data");
					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos2);
					if(photoimage!=null){
						ib_second_hand_car_appray_pic2.setImageBitmap(photoimage);
					}
				}
				saveBitmap(photoimage,2);
				break;
			case PHOTORESOULT_3:
				Bundle extras3 = data.getExtras();
				if (extras3 == null || extras3.getParcelable("data") == null) break;
				isTakePhoto3 = false;
				if (extras3 != null) {
					photoimage = extras3.getParcelable("data");
					ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
					photoimage.compress(Bitmap.CompressFormat.JPEG, 50, baos3);
					if(photoimage!=null){
						ib_second_hand_car_appray_pic3.setImageBitmap(photoimage);
					}
				}
				saveBitmap(photoimage,3);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 保存图片
	 * @param mBitmap
	 * @param index
	 */
	public void saveBitmap(Bitmap mBitmap,int index) {
		// Creates a timestamped JPEG in the external storage root for the given 1-based slot,
		// stores the File in that slot's field, and writes the bitmap at quality 100. I/O errors
		// are only printed, leaving the field pointing at the file that was created.
		try {
			FileOutputStream fOut = null;
			switch(index){
			case 1:
				 // Each crop gets a new file; the slot's earlier file is only unlinked from the
				 // field.
				 f1= new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".jpg");
				f1.createNewFile();
				fOut = new FileOutputStream(f1);
				break;
			case 2:
				 f2= new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".jpg");
				f2.createNewFile();
				fOut = new FileOutputStream(f2);
				break;
			case 3:
				 f3= new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".jpg");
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
	 * 裁剪照片
	 * @param uri
	 * @param index
	 */
	public void startPhotoZoom(Uri uri, int index) {
		// Maps the 1-based slot to its crop request code.
		int PHOTORESOULT = -1; 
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
	    // Asks for a square crop scaled to 128 × 128 pixels and returned in the result extras
	    // rather than written to a file.
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1); // 裁剪框比例
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 128); // 输出图片大小
	    intent.putExtra("outputY", 128);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, PHOTORESOULT);
	}
	/**显示dialog*/
	@Override
	public void showRoundProcessDialog(Context mContext) {
		// Swallows HOME and SEARCH while the dialog is up; returning false for every other key
		// leaves it to default handling.
		OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};

		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		// Touches outside the dialog do not close it while the upload runs.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}
	/**关闭dialog*/
	@Override
	public void showRoundProcessDialogCancel() {
		// Expects showRoundProcessDialog to have run first, since mDialog is created there.
		mDialog.cancel();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {		//关键-》保存数据   
        // Paths are written only when set, so onCreate reads an absent key back as null.
        if (capturePath1 != null) {
        	outState.putString("capturePath1", capturePath1);
        }
        if (capturePath2 != null) {
        	outState.putString("capturePath2", capturePath2);
        }
        if (capturePath3 != null) {
        	outState.putString("capturePath3", capturePath3);
        }
        // cameraPath is always saved because a camera shot may still be pending when the activity
        // is recreated.
        outState.putString("cameraPath", cameraPath);
        outState.putBoolean("isTakePhoto1", isTakePhoto1);
        outState.putBoolean("isTakePhoto2", isTakePhoto2);
        outState.putBoolean("isTakePhoto3", isTakePhoto3);
        // File is Serializable, so the cropped files survive in the bundle as-is.
        outState.putSerializable("f1", f1);
        outState.putSerializable("f2", f2);
        outState.putSerializable("f3", f3);
        super.onSaveInstanceState(outState);
	}
	/**
	 * 点击空白处隐藏输入法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached for touches no child view consumed, such as taps on blank areas.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean value = getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null;
			if (value) {
				// Reports the touch as handled exactly when the keyboard was actually hidden.
				return MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 监听到点了物理键的返回键
	 */
	@Override
	public void onBackPressed() {
		// Applies the same untouched-screen test as the on-screen back button.
		if (TextUtils.isEmpty(et_second_hand_car_appray_chexing.getText().toString().trim())
				&& TextUtils.isEmpty(et_second_hand_car_appray_gongli.getText().toString().trim())
				&& TextUtils.isEmpty(et_second_hand_car_appray_name.getText().toString().trim())
				&& TextUtils.isEmpty(et_second_hand_car_appray_lianxifangshi.getText().toString().trim())
				&& capturePath1 == null
				&& capturePath2 == null
				&& capturePath3 ==null){
			back();
		} else {
			PromptUtils.isEdited(SecondHandCarApprayFragmentActivity.this);
		} 
		
	}
}
