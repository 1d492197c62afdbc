/*
 * Shows a Baidu map centred on the static lat and lng fields of NearbyActivity, with a "center"
 * marker there and an icon marker for each merchant in the "allList" intent extra. onCreate
 * initialises the SDK, inflates the layout, imports offline map packages, wires both buttons and a
 * marker click listener, and then calls setCenter, which moves the camera and adds the center
 * marker and then the merchant markers. Each marker carries a Bundle whose "Type" key lets the
 * click listener tell the center marker from merchant markers. MapView lifecycle calls are
 * forwarded from the activity, and the menu button opens a MapMenuFragment built from the same
 * merchant list.
 */
package com.melvebex.ccardpurse.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Merchant;
import com.melvebex.ccardpurse.fragment.activity.MapMenuFragment;

import java.util.List;
import java.util.Locale;

/**
 * 地图activity
 */

public class LocationActivity extends BaseActivity implements MKOfflineMapListener,View.OnClickListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private List<Merchant> allList;
	private ImageButton iv_map_back,iv_map_menu;
	private BitmapDescriptor mCurrentMarker;
	/**
	 * Created and initialised in onCreate with this activity as its listener, before
	 * importFromSDCard reads from it.
	 */
	private MKOfflineMap mOffline = null;
	/**
	 * Built on the first menu tap and reused afterwards.
	 */
	private MapMenuFragment mapMenuFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SDK initialisation comes before setContentView so it is done before the layout's MapView
		// is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_location);
		if(getIntent()!=null){
			// The same list feeds the merchant markers in setPOIData and the menu fragment in
			// onClick.
			allList=(List<Merchant>) getIntent().getSerializableExtra("allList");
		}
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		mMapView=(MapView) findViewById(R.id.bmapView);
		iv_map_back=(ImageButton) findViewById(R.id.iv_map_back);
		iv_map_menu=(ImageButton) findViewById(R.id.iv_map_menu);
		iv_map_back.setOnClickListener(this);
		iv_map_menu.setOnClickListener(this);
		//生成一个地图控制器
		mBaiduMap=mMapView.getMap();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		//定制图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location);
		//导入离线地图
		importFromSDCard(mMapView);

		//设置点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {

				//从marker中获取信息bundle
				Bundle bundle=marker.getExtraInfo();
				// The center marker's bundle holds only Type "center", so only merchant markers,
				// typed "POI", open an info window; returning true marks the click as handled.
				if(!bundle.getString("Type").equals("center")){
					LinearLayout linearLayout=new LinearLayout(LocationActivity.this);
					linearLayout.setBackgroundColor(Color.WHITE);
					linearLayout.setOrientation(LinearLayout.VERTICAL);

					TextView textView_address=new TextView(LocationActivity.this);
					TextView textView_name=new TextView(LocationActivity.this);

					textView_address.setText(bundle.getString("Address"));
					textView_address.setTextColor(getResources().getColor(R.color.milk_green));
					textView_address.setTextSize(14);

					textView_name.setText(bundle.getString("Name"));
					textView_name.setTextColor(getResources().getColor(R.color.milk_green));
					textView_name.setTextSize(18);


					// One LayoutParams object serves both text views, giving each 12 px side
					// margins and 8 px top and bottom margins.
					LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.leftMargin=12;
					layout.rightMargin=12;
					layout.bottomMargin=8;
					layout.topMargin=8;

					textView_address.setLayoutParams(layout);
					textView_name.setLayoutParams(layout);

					// The name is added first, so it sits above the address in the vertical
					// layout.
					linearLayout.addView(textView_name);
					linearLayout.addView(textView_address);

					LatLng ll = marker.getPosition();

					//信息窗口显示在Marker上方

					Point p = mBaiduMap.getProjection().toScreenLocation(ll);
					Log.e("MAP","--!"+p.x+" , "+p.y);
					// Screen y grows downward, so subtracting 47 lifts the anchor above the marker
					// icon before it is turned back into a LatLng; a marker at screen (300, 500)
					// anchors its window at (300, 453).
					p.y =p.y-47;
					LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
					InfoWindow infoWindow = new InfoWindow(linearLayout, llInfo,new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							// Tapping the window closes it.
							mBaiduMap.hideInfoWindow();
						}
					});
					mBaiduMap.showInfoWindow(infoWindow);//显示此infoWindow
				}
				return true;
			}
		});
		//显示自己所在地
		setCenter();
		
	
	}
	
	public void importFromSDCard(View view) {
		// The returned count drives the toast: 2 gives a message with 2 packages, while 0 leaves
		// msg empty and no toast is shown.
		int num = mOffline.importOfflineData();		
		String msg = "";
		if (num != 0) {
			msg = String.format(Locale.CHINA, "成功导入 %d 个离线包，可以在下载管理查看", num);			
		} 
		if (!msg.equals("")) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 离线地图操作的回调
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
	}

	@Override
	protected void onPause() {
		// The MapView is paused together with the activity, and onResume and onDestroy forward to
		// it the same way.
		mMapView.onPause();
		super.onPause();
	}
	
	//设置地图中心
	private void setCenter(){
		// These coordinates serve as both the camera target and the center marker position.
		LatLng cenpt = new LatLng(NearbyActivity.lat,NearbyActivity.lng);  //用给定的经纬度构造一个LatLng类型的点
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();  //地图缩放比例设置
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); //改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		addOverLay(NearbyActivity.lat,NearbyActivity.lng);
		// Merchant markers are added after the camera has moved and the center marker is placed.
		setPOIData();
	}
	
	/**
	 * 添加覆盖物
	 *
	 * @param latitude
	 * @param longtitude
	 */
	private void addOverLay(double latitude, double longtitude) {
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_location);

		// Uses the same zIndex of 9 as the merchant markers.
		OverlayOptions ooA = new MarkerOptions().position(new LatLng(latitude, longtitude)).icon(bdA)
				.zIndex(9);

		Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		Bundle poiInfoBundle=new Bundle();

		// Only "Type" is stored, and the click listener relies on the value "center" to skip the
		// info window.
		poiInfoBundle.putString("Type","center");
		mMarkerA.setExtraInfo(poiInfoBundle);


		mMarkerA.setPosition(new LatLng(latitude, longtitude));

	}
	
	/*---------
	 *添加商户POI点
	 */
	
	
	private void setPOIData(){
        // Merchant type picks the icon: 1 car, 2 food, 3 hotel, 4 KTV. Any other type has no icon,
        // and the map takes no marker without one, so it gets no marker.
        for(Merchant merchant:allList){
        	BitmapDescriptor bdA = null;
    		switch(merchant.type){
			case 1:
				bdA=BitmapDescriptorFactory.fromResource(R.drawable.map_poi_car);
				break;
			case 2:
				bdA=BitmapDescriptorFactory.fromResource(R.drawable.map_poi_food);
				break;
			case 3:
				bdA=BitmapDescriptorFactory.fromResource(R.drawable.map_poi_hotel);
				break;
			case 4:
				bdA=BitmapDescriptorFactory.fromResource(R.drawable.map_poi_ktv);
				break;
			default:
				continue;
			}
    		OverlayOptions ooA = new MarkerOptions().
    				position(new LatLng(merchant.latitude, merchant.longitude)).icon(bdA)
    				.zIndex(9);
    			
            // The overlay returned for MarkerOptions is cast to Marker so the bundle can be
            // attached to it.
            Marker mMarkerA=(com.baidu.mapapi.map.Marker)(mBaiduMap.addOverlay(ooA));  
            Bundle poiInfoBundle=new Bundle();
            // The click listener reads "Address" and "Name" to fill the info window, and "Type"
            // set to "POI" lets the window open.
            poiInfoBundle.putString("Address",merchant.address);
            poiInfoBundle.putString("City",merchant.city);
            poiInfoBundle.putString("Type","POI");
			poiInfoBundle.putString("Name",merchant.name);
            mMarkerA.setExtraInfo(poiInfoBundle);
            
            mMarkerA.setPosition(new LatLng(merchant.latitude, merchant.longitude));
        }
	}
	
	


	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The map view is destroyed and the reference cleared before super.onDestroy.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.iv_map_back:
				finish();
				break;
			case R.id.iv_map_menu:
				// The menu opens only when Util.isFastDoubleClick returns false, and on later taps
				// the fragment created first is shown again with the list it was given then.
				if(!Util.isFastDoubleClick()){
					if(mapMenuFragment==null){
						mapMenuFragment=MapMenuFragment.newInstance(allList);
					}
					mapMenuFragment.show(getSupportFragmentManager(),"MapMenu");
				}
				break;
		}
	}
}
