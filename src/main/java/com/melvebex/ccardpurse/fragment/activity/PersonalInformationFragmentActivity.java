/*
 * Shows the signed-in user's profile (name, sex, ID card, phone, car brand and purchase time)
 * loaded from the server, and opens an editing or selection screen when a row is tapped. onCreate
 * binds the views and makes this activity the single click listener for the back button and the
 * six rows. onResume then calls initData, so the profile is requested again every time the screen
 * returns to the front, for example after an editing screen closes. The parsed response is kept in
 * personInfo, which the sex and car-brand click handlers later read to seed their selection
 * screens.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.PersonInfo;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人信息
 * @Description 个人信息
 *
 */
public class PersonalInformationFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_personal_information_back;                  // 返回

	private TextView tv_personal_information_user_name;                // 姓名
	private TextView tv_personal_information_sex;                      // 性别
	private TextView tv_personal_information_identity_card;            // 身份证
	private TextView tv_personal_information_phone_number;             // 手机号
	private TextView tv_personal_information_seable;                   // 车品牌
	private TextView tv_personal_information_car_purchase_time;        // 购车时间

	private RelativeLayout relativeLayout_personal_information_user_name;                // 姓名
	private RelativeLayout relativeLayout_personal_information_sex;                      // 性别 
	private RelativeLayout relativeLayout_personal_information_identity_card;            // 身份证
	private RelativeLayout relativeLayout_personal_phone_number;                         // 手机号
	private RelativeLayout relativeLayout_personal_information_seable;                   // 车品牌 
	private RelativeLayout relativeLayout_personal_information_car_purchase_time;        // 购车时间

	private Dialog mDialog;

	private PersonInfo personInfo;

	/**
	 * onSuccess uses the parsed chepinpai value directly as an index into this array, so a value
	 * outside 0 to length-1 (other than -1, which is handled separately) throws and ends in the
	 * catch block.
	 */
	private String[] cars={"奥迪","奔驰","宝马","大众","本田","丰田","雷克萨斯","马自达","现代","三菱","现代","别克",
			"雪弗兰","标致","雪铁龙","捷豹","路虎","劳斯莱斯","法拉利","兰博基尼","奔腾","比亚迪","长安","长城","东风","福田","风行",
			"红旗","海马","奇瑞","五菱","一汽","保时捷","迷你","其他"}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_personal_information);
		initView();
		// No data is loaded here; onResume runs after onCreate and issues the request.
		initViewListener();
	}
	/**
	 * @Description initView  初始化控件
	 */
	private void initView() {
		// 返回上一页
		ib_personal_information_back = (ImageButton) findViewById(R.id.ib_personal_information_back);

		// 姓名  性别 身份证  手机号  车品牌  购车时间
		tv_personal_information_user_name = (TextView) findViewById(R.id.tv_personal_information_user_name);
		tv_personal_information_sex = (TextView)findViewById(R.id.tv_personal_information_sex);
		tv_personal_information_identity_card = (TextView) findViewById(R.id.tv_personal_information_identity_card);
		tv_personal_information_phone_number = (TextView) findViewById(R.id.tv_personal_information_phone_number);
		tv_personal_information_seable = (TextView) findViewById(R.id.tv_personal_information_seable);
		tv_personal_information_car_purchase_time = (TextView) findViewById(R.id.tv_personal_information_car_purchase_time);


		relativeLayout_personal_information_user_name = (RelativeLayout) findViewById(R.id.relativeLayout_personal_information_user_name);
		relativeLayout_personal_information_sex = (RelativeLayout) findViewById(R
				.id.relativeLayout_personal_information_sex);
		relativeLayout_personal_information_identity_card = (RelativeLayout) findViewById(R
				.id.relativeLayout_personal_information_identity_card);
		relativeLayout_personal_phone_number = (RelativeLayout) findViewById(R.id.relativeLayout_personal_phone_number);
		relativeLayout_personal_information_seable = (RelativeLayout) findViewById(R
				.id.relativeLayout_personal_information_seable);
		relativeLayout_personal_information_car_purchase_time = (RelativeLayout) findViewById(R
				.id.relativeLayout_personal_information_car_purchase_time);
	}

	/**
	 * @Description initViewListener() 设置监听
	 */
	private void initViewListener() {
		// One listener serves every clickable view; onClick tells them apart by view id.
		ib_personal_information_back.setOnClickListener(this);
		relativeLayout_personal_information_user_name.setOnClickListener(this);
		relativeLayout_personal_information_sex.setOnClickListener(this);
		relativeLayout_personal_information_identity_card.setOnClickListener(this);
		relativeLayout_personal_phone_number.setOnClickListener(this);
		relativeLayout_personal_information_seable.setOnClickListener(this);
		relativeLayout_personal_information_car_purchase_time.setOnClickListener(this);
	}

	/**
	 * @Description initData()  初始化数据
	 */
	private void initData() {
		// The progress dialog stays up until a callback cancels it; both onFailure and onSuccess
		// cancel it first.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		// The user id comes from the application-wide MyApplication field and is sent with the
		// token as POST form parameters.
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);

		// The shared MyApplication.fh client posts asynchronously, so the views are filled later,
		// inside the callback, not when initData returns.
		MyApplication.fh.post("http://203.0.113.1//Home/api/pople_information", params, new AjaxCallBack<String>() {

			// 失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(PersonalInformationFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				// After a failure the toast is shown and the activity finishes, so an unreachable
				// server sends the user back to the previous screen instead of leaving an empty
				// profile.
				PersonalInformationFragmentActivity.this.finish();
				super.onFailure(t, errorNo, strMsg);
			}

			// 成功
			@Override
			public void onSuccess(String result) {
				try {
					showRoundProcessDialogCancel();
					Log.i("TAG", result);					
					if (!result.equals(false)) {
						// If fastjson returns null, the null check below skips every view update
						// and no message is shown.
						personInfo = JSONObject.parseObject(result, PersonInfo.class);
						if (personInfo != null) {
							tv_personal_information_user_name.setText(personInfo.getName()); //姓名
							// Sex codes are mapped to fixed labels; a null or unmatched code
							// leaves the sex text as it was.
							if(personInfo.getSex()!=null&&personInfo.getSex().equals("257")){//判断是否有性别
								tv_personal_information_sex.setText("男");//男
							}else if(personInfo.getSex()!=null&&personInfo.getSex().equals("258")){
								tv_personal_information_sex.setText("女");//女
							}else if(personInfo.getSex()!=null&&personInfo.getSex().equals("259")){
								tv_personal_information_sex.setText("保密");//保密
							}							
							tv_personal_information_identity_card.setText(personInfo.getShenfenzheng()); //身份证
							tv_personal_information_phone_number.setText(personInfo.getMobile());       //手机号
							
							// parseInt throws NumberFormatException on a null or non-numeric
							// value, and that exception is handled by the catch block below.
							int chepingpai=Integer.parseInt(personInfo.getChepinpai());
							// -1 is shown as the literal "其他" without indexing; any other value
							// selects cars[value].
							if(chepingpai!=-1){
								tv_personal_information_seable.setText(cars[chepingpai]);         //车品牌
							}else{
								tv_personal_information_seable.setText("其他");
							}
							//判断是否有购车时间
							if(personInfo.getGoucheshijian()!=null){//购车时间
								// Only the text before the first space is shown; a value with no
								// space is shown whole.
								tv_personal_information_car_purchase_time.setText(personInfo.getGoucheshijian().split(" ")[0]);//购车时间
							}
						}
					} else {
						Toast.makeText(PersonalInformationFragmentActivity.this, R.string.net_exception,
								Toast.LENGTH_SHORT).show();
						PersonalInformationFragmentActivity.this.finish();
					}
				super.onSuccess(result);
			} catch (Exception e) {
				// Any exception during parsing or display is logged and reported with the network
				// toast, but unlike onFailure the activity stays open, possibly with only some
				// fields filled.
				Log.i("CRASH", e.toString());
				Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT)
				.show();
			}	
		}
	});
}


@Override
protected void onResume() {
	// initData runs on every resume, so changes saved by the editing screens show up when the user
	// comes back.
	initData();// 初始化数据	
	super.onResume();
}

/**
 * @Description onClick() 事件监听  
 */
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ib_personal_information_back: // 返回上一页
		back();
		break;	
		//姓名
	case R.id.relativeLayout_personal_information_user_name:
		Intent intent_user_name = new Intent(this, ModificationUserNameFragmentActivity.class);
		// The same editing activity serves three fields, chosen by the type extra: 0 here for the
		// name, 1 for the ID card and 2 for the phone number.
		intent_user_name.putExtra("type", 0);
		startActivity(intent_user_name);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;
		//性别
	case R.id.relativeLayout_personal_information_sex:
		Intent intent = new Intent(this, SelectUserSexFragmentActivity.class);
		// The current sex code is passed so the selection screen can preselect it; "1" is sent
		// when the profile has not loaded yet or has no sex.
		if(personInfo!=null&&personInfo.getSex()!=null){
			intent.putExtra("sex",personInfo.getSex());
		}else{
			intent.putExtra("sex","1");
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;
		//身份证
	case R.id.relativeLayout_personal_information_identity_card:
		Intent intent_id= new Intent(this, ModificationUserNameFragmentActivity.class);
		intent_id.putExtra("type", 1);
		startActivity(intent_id);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;
		//手机号码
	case R.id.relativeLayout_personal_phone_number:
		Intent intent_phone= new Intent(this, ModificationUserNameFragmentActivity.class);
		intent_phone.putExtra("type", 2);
		startActivity(intent_phone);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;
		//车品牌
	case R.id.relativeLayout_personal_information_seable:
		Intent intent2 = new Intent(this, SelectVehicleModelFragmentActivity.class);
		// The car extra is added only when a brand is known; otherwise the selection screen gets
		// no car extra.
		if(personInfo!=null&&personInfo.getChepinpai()!=null){
			Log.i("CWS", "Chepinpai:"+personInfo.getChepinpai());
			intent2.putExtra("car",personInfo.getChepinpai());
		}
		startActivity(intent2);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;
		//购车时间
	case R.id.relativeLayout_personal_information_car_purchase_time:
		Intent intent_time= new Intent(this, SelectVehicleTimeFragmentActivity.class);
		// timerType is fixed at 1 for this entry point into the time selection screen.
		intent_time.putExtra("timerType", 1);
		startActivity(intent_time);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;	
	}
 }
}
