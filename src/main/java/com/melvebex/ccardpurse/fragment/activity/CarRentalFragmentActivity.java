/*
 * Shows a car-rental screen with three parts: a slideshow banner filled from a focus-picture
 * request, a phone number read from URLS.qczl, and a list of Motorcade entries requested for the
 * current user. onCreate pushes the activity onto the ScreenManager stack, which onDestroy pops,
 * and then binds views, attaches click listeners and starts the list request, in that order. The
 * list request shows a modal loading dialog that both callbacks cancel, and a network failure also
 * leaves the screen through back(). Clicks dial the number, open AddCarRentalFragmentActivity with
 * a slide animation, or go back.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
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
import com.melvebex.ccardpurse.adapter.MotorcadeListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Motorcade;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.mView.SlideShowViewIndex;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CarRentalFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_car_rental_back;

	private Button ib_car_rental_add;
	/**
	 * Rows parsed from the list reply; stays null until a successful reply, and the adapter is
	 * given this same list object.
	 */
	private List<Motorcade> list;
	private MotorcadeListAdapter motorcadeListAdapter;
	private ListView listView_car_rental;
	private SlideShowViewIndex vp_main_show;
	private HttpImage httpImage;
	/**
	 * Tappable row that places a call to the number shown in tv_tel.
	 */
	private LinearLayout iv_car_rental_number;
	private TextView tv_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_car_rental);
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.pushActivity(this);
		httpImage = new HttpImage(this);
		// initView must come first, since initViewListener and initData use the view fields it
		// assigns and would hit null fields otherwise.
		initView();
		initViewListener();
		initData();

	}

	@Override
	protected void onDestroy() {
		// Matches the push in onCreate so the ScreenManager stack no longer holds this finished
		// activity.
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();

	}

	private void initView() {
		tv_tel=(TextView) findViewById(R.id.tv_tel);
		tv_tel.setText(URLS.qczl);
		vp_main_show = (SlideShowViewIndex) findViewById(R.id.vp_main_show);
		listView_car_rental = (ListView) findViewById(R.id.listView_car_rental);
		ib_car_rental_back = (ImageButton) findViewById(R.id.ib_car_rental_back);
		ib_car_rental_add = (Button) findViewById(R.id.ib_car_rental_add);
		iv_car_rental_number = (LinearLayout) findViewById(R.id.iv_car_rental_number);
		// The banner request starts during view setup, so vp_main_show has to be assigned above
		// this call.
		initPic(231);
	}

	private void initPic(int num) {
		Log.i("CWS", "-URL>>" + URLS.getFocusPicture(num));
		// Sends an asynchronous GET; on success the raw body goes to SlideShowViewIndex.parseJson,
		// and on failure the error is only logged, so the banner is left as it was.
		MyApplication.fh.get(URLS.getFocusPicture(num), null,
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

	private void initViewListener() {
		ib_car_rental_back.setOnClickListener(this);
		ib_car_rental_add.setOnClickListener(this);
		iv_car_rental_number.setOnClickListener(this);
	}

	private void initData() {

		// The dialog is shown before the request is sent so that either callback can cancel it;
		// mDialog must be set before showRoundProcessDialogCancel runs.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams ajaxParams = new AjaxParams(map);

		MyApplication.fh.post("http://203.0.113.1//Home/api/car_lease_list", ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(MyApplication.mContext,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						// After a failed list request the toast is queued and the screen closes.
						back();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							Log.i("CWS", "-onSuccess>> " + result);
							showRoundProcessDialogCancel();
							// The body is parsed as a JSON array, one Motorcade per element; for
							// example, a two-element array gives two rows. A body that cannot be
							// parsed throws, lands in the catch below, and shows the network toast
							// while the screen stays open.
							if (result != null) {
								list = JSONObject.parseArray(result,
										Motorcade.class);
								// When the list is null no adapter is set, so the list view stays
								// empty.
								if (list != null) {
									motorcadeListAdapter = new MotorcadeListAdapter(
											list, CarRentalFragmentActivity.this);
									listView_car_rental
											.setAdapter(motorcadeListAdapter);
								}
							}

							super.onSuccess(result);
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	@Override
	public void showRoundProcessDialog(Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes Home and Search keys so they do not reach the dialog;
				// other keys, Back included, return false and keep their default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		// Touches outside the dialog do not dismiss it while loading.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Precondition: showRoundProcessDialog has already assigned mDialog.
		mDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_car_rental_number:
			// The CALL action dials at once instead of opening the dialer, so it only works when
			// the app holds call permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + URLS.qczl));
			startActivity(phoneIntent);
			break;
		case R.id.ib_car_rental_add:
			Intent intent = new Intent(this,
					AddCarRentalFragmentActivity.class);
			startActivity(intent);
			// overridePendingTransition has to follow startActivity for the slide animation to
			// apply to this transition.
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.ib_car_rental_back:
			back();
			break;

		default:
			break;
		}
	}

}
