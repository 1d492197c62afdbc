/*
 * Runs the designated-driver screen: a banner slideshow reloaded on every resume, a driver-team
 * list and a tariff text each fetched once at creation through separate POST requests on the
 * shared MyApplication.fh client, and a contact row that dials the number held in URLS.jhdj. Two
 * tab buttons switch between the list and the tariff scroll view. The activity registers itself
 * with ScreenManager in onCreate and removes itself in onDestroy. The views must be looked up
 * before listeners are attached and before the requests start, because the callbacks write
 * straight into those fields.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.adapter.DriverListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Driver;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.mView.SlideShowViewIndex;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DesignatedDriverFragmentActivity extends BaseActivity implements View.OnClickListener {
	private HttpImage httpImage;
	/**
	 * Banner view that parses the focus-picture response itself; this activity only hands it the
	 * raw body.
	 */
	private SlideShowViewIndex vp_main_show;

	private ImageButton ib_designated_driver_back;
	private LinearLayout linearLayout_designated_driver_contact_number;
	private Button button_the_driver_team;
	private Button button_tariff_standard;
	private ListView listView_designated_driver;
	/**
	 * Replaced by each successful driver-team response and null until the first one arrives.
	 */
	private List<Driver> list;
	private LinearLayout linearLayout_designated_driver_field;
	private DriverListAdapter driverListAdapter;
	private TextView tv_tel;
	private ScrollView sv;
	/**
	 * Tariff text shown inside sv; it changes only when the tariff response carries the expected
	 * field.
	 */
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_designated_driver);
		ScreenManager.getScreenManager().pushActivity(this);
		httpImage = new HttpImage(this);  
		   
		// Order matters: initViewListener and the request callbacks in initData dereference the
		// views that initView assigns.
		initView();
		initViewListener();
		initData();
		// Fetch the service phone number if it has not been loaded yet
		if(URLS.jhdj==null){
			// The phone lookup runs after initView, so tv_tel has already been given whatever
			// URLS.jhdj held at that moment.
			MainActivity.getInstance().getPhone();
			
		}
	}
	
	protected void onDestroy() {
		// Undoes the pushActivity made in onCreate.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	};



	private void initView() {
		vp_main_show = (SlideShowViewIndex) findViewById(R.id.vp_main_show);
		button_the_driver_team = (Button) findViewById(R.id.button_the_driver_team);
		button_tariff_standard = (Button) findViewById(R.id.button_tariff_standard);
		ib_designated_driver_back = (ImageButton) findViewById(R.id.ib_designated_driver_back);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		// Takes URLS.jhdj as it stands at creation; this line does not pick up a value loaded
		// later.
		tv_tel.setText(URLS.jhdj);
		tv = (TextView) findViewById(R.id.tv);
		sv = (ScrollView) findViewById(R.id.sv);
		linearLayout_designated_driver_contact_number = (LinearLayout) findViewById(R.id.linearLayout_designated_driver_contact_number);
		linearLayout_designated_driver_field = (LinearLayout) findViewById(R.id.linearLayout_designated_driver_field);
		listView_designated_driver = (ListView) findViewById(R.id.listView_designated_driver);
	    
		
	}
	   @Override
		protected void onResume() {
	    	// Runs on every resume, so returning to this screen requests the banner again each
	    	// time.
	    	initPic(229);
	    	 
			super.onResume();
		}
	   private void initPic(int num)   {
			Log.i("CWS", "-URL>>"+URLS.getFocusPicture(num));
			MyApplication.fh.get(URLS.getFocusPicture(num), null, new AjaxCallBack<String>() {
				private String pic;
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.i("TAG", "-onFailure>> " + strMsg);
					 
					  
					Toast.makeText(DesignatedDriverFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
					// A failed banner fetch closes the whole screen through back(), unlike the
					// list and tariff requests, which leave it open.
					back();
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(String t) {
					try {
						
						Log.i("CWS", "-onSuccess>>"+t);
						// Any exception from parsing is caught below and reported with the
						// application context rather than this activity.
						vp_main_show.parseJson(t); 
					} catch (Exception e) {
						Log.i("CRASH", e.toString());
						Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show() ;
				
					}  
				}
			});
		}
	private void initViewListener() {
		button_the_driver_team.setOnClickListener(this);
		button_tariff_standard.setOnClickListener(this);
		ib_designated_driver_back.setOnClickListener(this);
		linearLayout_designated_driver_contact_number.setOnClickListener(this);
	}

	private void initData() {
		// The progress dialog is cancelled only by the driver-team callbacks; the tariff request
		// neither waits for it nor closes it.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams ajaxParams2 = new AjaxParams(map);
		
		// Both POSTs go out back to back with the same userid and token; their responses can
		// return in either order, and each one updates only its own view.
		MyApplication.fh.post("http://203.0.113.10//Home/api/driver_ranks",
				ajaxParams2, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						showRoundProcessDialogCancel();    
						Toast.makeText(DesignatedDriverFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show() ;
						super.onFailure(t, errorNo, strMsg);
					}

					@Override  
					public void onSuccess(String t) {
						try {
							showRoundProcessDialogCancel();
							Log.i("CWS", "-onSuccess>> " + t);
							if (t != null) {
								// Parses a JSON array of Driver objects; a body that is not an
								// array throws into the catch below and the list stays empty.
								list = JSONObject.parseArray(t, Driver.class);
								Log.i("CWS", "list.size();>> "+list.size());
								
								
								
								if (list != null) {
									// A new adapter is built for every successful response rather
									// than refreshing an existing one.
									driverListAdapter = new DriverListAdapter(list, DesignatedDriverFragmentActivity.this);
									listView_designated_driver
											.setAdapter(driverListAdapter);
								}
							}
							super.onSuccess(t);  
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show() ;
					
						}
					}
				});
		
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("userid", MyApplication.UserId);
		map2.put("token", "YOUR_API_TOKEN"); 
		AjaxParams ajaxParams3 = new AjaxParams(map2);
		
		MyApplication.fh.post("http://203.0.113.10//Home/api/charge_standard", ajaxParams3, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				// Tariff failures are only logged, with no toast, so the tariff panel simply stays
				// as it was.
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				try {
					Log.i("CWS", t);
					// Expects a JSON object whose zifeibiaozhun field holds the tariff text; a
					// body without that field leaves tv unchanged.
					String zifeibiaozhun = JSONObject.parseObject(t).getString("zifeibiaozhun");
					if(zifeibiaozhun!=null){
						
						tv.setText(zifeibiaozhun);
					}
					 
					super.onSuccess(t);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, "网络异常", Toast.LENGTH_SHORT).show() ;
			
				}  
			}
		});
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_designated_driver_contact_number:
			// ACTION_CALL places the call directly instead of opening the dialer, and the number
			// is read from URLS.jhdj at tap time, so a number loaded after creation is used here.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:"+URLS.jhdj)); 
			startActivity(phoneIntent);
			
			break;
		case R.id.ib_designated_driver_back:
			back();
			break;

		case R.id.button_the_driver_team: 
			// Tabs use INVISIBLE rather than GONE, so the hidden panel keeps its layout space; the
			// pressed tab's label turns light_gray, the other milk_green, and the strip background
			// switches to the matching left or right drawable.
			listView_designated_driver.setVisibility(View.VISIBLE);
			sv.setVisibility(View.INVISIBLE);
			linearLayout_designated_driver_field
					.setBackgroundResource(R.drawable.field_left_2x);
			button_the_driver_team.setTextColor(getResources().getColor(R.color.light_gray));
			button_tariff_standard.setTextColor(getResources().getColor(R.color.milk_green));
			break;
		case R.id.button_tariff_standard:
			sv.setVisibility(View.VISIBLE);
			listView_designated_driver
					.setVisibility(View.INVISIBLE);
			linearLayout_designated_driver_field
					.setBackgroundResource(R.drawable.field_right_2x);
			button_the_driver_team.setTextColor(getResources().getColor(R.color.milk_green));
			button_tariff_standard.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		default:
			break;
		}
	}

	 
}
