/*
 * Lists wedding cars alongside a banner slideshow, a consultation hotline and a button for adding
 * a car. onCreate pushes the activity onto the ScreenManager stack, which onDestroy pops again,
 * looks up the views, starts a GET for the focus pictures that SlideShowViewIndex parses itself,
 * and posts the user id and token to the marriage-list endpoint. The response body is parsed
 * directly as a JSON array of WeddingMotorcade and shown through WeddingMotorcadeListAdapter. A
 * failed request shows a toast and leaves the screen via back(). The progress dialog is overridden
 * here with an AlertDialog that consumes the Home and Search keys.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.adapter.WeddingMotorcadeListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.domain.WeddingMotorcade;
import com.melvebex.ccardpurse.mView.SlideShowViewIndex;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 婚车
 * 
 */
public class WeddingConvoyFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_wedding_convoy_back;// 返回按钮
	private Button ib_wedding_convoy_add;// 我要上车
	private LinearLayout iv_wedding_convoy_number;// 咨询热线设置
	private ListView listView_wedding_convoy; // ListView数据列表
	private List<WeddingMotorcade> list;// 婚车数据集合

	private WeddingMotorcadeListAdapter weddingMotorcadeListAdapter;// 适配器
	private Dialog mDialog;
	private TextView tv_tel;// 咨询电话
	private SlideShowViewIndex vp_main_show; // 幻灯片组件对象
	private HttpImage httpImage;// 下载图片工具类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_wedding_convoy);
		// The push here is paired with the pop in onDestroy, so the manager's stack does not keep
		// this activity after it is destroyed.
		ScreenManager screenManager = ScreenManager.getScreenManager(); // 获得实例
		screenManager.pushActivity(this);
		httpImage = new HttpImage(this);
		initView();
		initViewListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		ScreenManager screenManager = ScreenManager.getScreenManager(); // 获得实例
		screenManager.popActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化Activity
	 */
	private void initView() {
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		// The click handler for iv_wedding_convoy_number dials the same URLS.hqcd value, so the
		// number shown and the number called always match.
		tv_tel.setText(URLS.hqcd);// 拨打热线号码
		vp_main_show = (SlideShowViewIndex) findViewById(R.id.vp_main_show);
		ib_wedding_convoy_back = (ImageButton) findViewById(R.id.ib_wedding_convoy_back);
		ib_wedding_convoy_add = (Button) findViewById(R.id.ib_wedding_convoy_add);
		iv_wedding_convoy_number = (LinearLayout) findViewById(R.id.iv_wedding_convoy_number); 
		listView_wedding_convoy = (ListView) findViewById(R.id.listView_wedding_convoy);
		
		// 232 is the parameter appended to the focus-picture URL by URLS.getFocusPicture.
		initPic(232);
	}
	
	/**
	 * 初始化广告新闻图片
	 * 
	 * @param data
	 *            接口网址后面加上参数
	 */
	private void initPic(int data) {
		Log.i("CWS", "-URL>>" + URLS.getFocusPicture(data));
		// No progress dialog is shown for this request. A failure is only logged and leaves the
		// slideshow untouched, and the success body goes unchecked to vp_main_show.parseJson.
		MyApplication.fh.get(URLS.getFocusPicture(data), null,
				new AjaxCallBack<String>() {
					private String pic;
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						Log.i("CWS", "-onSuccess>>" + result);
						vp_main_show.parseJson(result);
					}
				});
	}

	/**
	 * 初始化Activity的监听器
	 */
	private void initViewListener() {
		ib_wedding_convoy_back.setOnClickListener(this);
		ib_wedding_convoy_add.setOnClickListener(this);
		iv_wedding_convoy_number.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void initData() {// 加载Activity数据
		// This is the overridden dialog defined below; it is stored in mDialog and cancelled by
		// both callbacks.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//Home/api/marriage_list",
				params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(WeddingConvoyFragmentActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						// On failure the screen closes after the toast, while on success it stays
						// open even if parsing throws.
						back();// 返回
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							showRoundProcessDialogCancel();
							Log.i("CWS", result);
							// Unlike the points list, there is no "result" wrapper here, so the
							// whole body must be a JSON array; an object body makes parseArray
							// throw, and the catch turns that into the network error toast.
							if (result != null) {
								list = JSONObject.parseArray(result,
										WeddingMotorcade.class);
								if (list != null) {
									weddingMotorcadeListAdapter = new WeddingMotorcadeListAdapter(
											list,
											WeddingConvoyFragmentActivity.this);// 适配器设置数据集合
									listView_wedding_convoy
											.setAdapter(weddingMotorcadeListAdapter);
								}
							}
							// This call is inside the try, so it is skipped when parsing throws.
							super.onSuccess(result);
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	@Override
	public void showRoundProcessDialog(Context mContext) {
		// Returning true consumes Home and Search events for the dialog. Back returns false, and
		// the dialog remains cancelable, so Back can still cancel it; only touches outside it are
		// disabled.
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
		// An empty AlertDialog is created, and its content is replaced with the loading layout
		// once it is shown.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_color);

	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Expects showRoundProcessDialog to have run first, since mDialog is only assigned there.
		mDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_wedding_convoy_back:// 返回按钮
			back();
			break;
		case R.id.ib_wedding_convoy_add:// 我要上车
			// Opens the add form. overridePendingTransition must follow startActivity to apply the
			// left-push animation to this transition.
			Intent intent = new Intent(WeddingConvoyFragmentActivity.this,
					AddWeddingConvoyFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.iv_wedding_convoy_number:// 拨打咨询热线
			 // ACTION_CALL places the call directly rather than opening the dialer, and needs the
			 // CALL_PHONE permission granted for startActivity to succeed.
			 Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + URLS.hqcd));
			 startActivity(phoneIntent);
			break;
		default:
			break;
		}
	}
}
