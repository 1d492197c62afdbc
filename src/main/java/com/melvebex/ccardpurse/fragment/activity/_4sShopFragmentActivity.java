/*
 * Lists 4S shops near the position held in the static URLS.lat and URLS.lng, and opens a shop's
 * detail screen when a row is tapped. The list field is the single backing store: the adapter
 * reads it directly, and initData()'s success callback clears and refills it before
 * notifyDataSetChanged(). The item tap also reads it by position, so it must be changed in place,
 * never replaced. Rows appear in the order the server returns them.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.S_shop;
import com.melvebex.ccardpurse.domain.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 4s店列表：按当前位置（URLS.lat/lng）由近到远列出4S店，点击进入4s店详情
 */
public class _4sShopFragmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_4s_shop_back;
	private ListView listView_4s_shop;
	/**
	 * Starts empty, so the adapter, which is set before any data arrives, reports zero rows.
	 */
	private List<S_shop> list = new ArrayList<S_shop>();
	private ShopListAdapter adapter;
	/**
	 * Shared by every row. It shows the placeholder while loading, for an empty path or on
	 * failure, and caches decoded images in memory.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_4s_shop);
		ScreenManager.getScreenManager().pushActivity(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_a)
				.showImageForEmptyUri(R.drawable.placeholder_a)
				.showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ib_4s_shop_back = (ImageButton) findViewById(R.id.ib_4s_shop_back);
		listView_4s_shop = (ListView) findViewById(R.id.listView_4s_shop);
		adapter = new ShopListAdapter();
		listView_4s_shop.setAdapter(adapter);
		ib_4s_shop_back.setOnClickListener(this);
		listView_4s_shop.setOnItemClickListener(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	// 按首页定位得到的经纬度请求附近的4S店
	private void initData() {
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		// The coordinates are read from the static URLS fields at call time and converted with
		// String.valueOf.
		map.put("lat", String.valueOf(URLS.lat));
		map.put("lng", String.valueOf(URLS.lng));
		map.put("token", "YOUR_API_TOKEN");
		MyApplication.fh.post(URLS.S_SHOP_URL, new AjaxParams(map), new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(_4sShopFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				showRoundProcessDialogCancel();
				try {
					// Shops are read as a JSON array under "data". If the parse throws, the
					// exception comes before clear(), so the old rows stay and the network-error
					// toast is shown.
					List<S_shop> data = JSONObject.parseArray(JSONObject.parseObject(result).getString("data"), S_shop.class);
					// Clearing and refilling the same list object keeps the adapter and
					// onItemClick reading the data on screen. A null data leaves the list empty.
					list.clear();
					if (data != null) {
						list.addAll(data);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_4s_shop_back) {
			back();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the id, distance and name as extras. The detail screen is started without waiting
		// for a result, so nothing here reloads on return.
		S_shop shop = list.get(position);
		Intent intent = new Intent(this, _4sShopDetailFragmentActivity.class);
		intent.putExtra("s_shopId", shop.getId());
		intent.putExtra("juli", shop.getJuli());
		intent.putExtra("name", shop.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private class ShopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView supplies one. Every field is set again
			// below, so no text from another shop remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(_4sShopFragmentActivity.this).inflate(R.layout.fragment_4s_shop_list_item, null);
			}
			S_shop shop = list.get(position);
			// The cover URL is the fixed server prefix followed by the shop's pic path.
			ImageLoader.getInstance().displayImage("http://203.0.113.10/" + shop.getPic(),
					(ImageView) convertView.findViewById(R.id.iv_4s_shop_cover), options);
			((TextView) convertView.findViewById(R.id.tv_4s_shop_name)).setText(shop.getName());
			((TextView) convertView.findViewById(R.id.tv_4s_shop_address)).setText(shop.getAdr());
			((TextView) convertView.findViewById(R.id.tv_4s_shop_distance)).setText(shop.getJuli());
			// The distance is shown exactly as the server sent it, with no unit or formatting
			// added here.
			return convertView;
		}
	}
}
