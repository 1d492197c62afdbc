/*
 * Shows a fixed list of brand names, marks the row whose index is stored under "car" in the shared
 * preferences, and, when a row is tapped, stores and posts that index and closes once the server
 * answers. onCreate seeds the preference from the "car" intent extra before the list is built. The
 * adapter reads the same preference each time it draws a row, so the preference is the only link
 * between a tap and the check mark. The server receives the row index, not the brand name.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectVehicleModelFragmentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton ib_select_vehicle_model_back;
	private ListView lv_car_list;

	/**
	 * Row order is significant: the stored and uploaded value is the index into this array, so
	 * reordering or inserting entries changes what earlier indexes mean.
	 */
	private String[] cars = { "奥迪", "奔驰", "宝马", "大众", "本田", "丰田", "雷克萨斯",
			"马自达", "现代", "三菱", "现代", "别克", "雪佛兰", "标致", "雪铁龙", "捷豹", "路虎",
			"劳斯莱斯", "法拉利", "兰博基尼", "奔腾", "比亚迪", "长安", "长城", "东风", "福田",
			"风行", "红旗", "海马", "奇瑞", "五菱", "一汽", "保时捷", "迷你", "其他" };
	private MyAdapter myAdapter;
	private String car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_select_vehicle_model);
		car = getIntent().getStringExtra("car");
		try {
			// parseInt throws on a null or non-numeric extra; for example "3" stores 3, while a
			// missing extra or "abc" falls into the catch and stores 0, marking the first row.
			MyApplication.sp.edit().putInt("car", Integer.parseInt(car))
					.commit();
		} catch (Exception e) {
			MyApplication.sp.edit().putInt("car", 0).commit();
		}
		initView();
		initViewListener();
	}

	private void initView() {
		ib_select_vehicle_model_back = (ImageButton) findViewById(R.id.ib_select_vehicle_model_back);
		lv_car_list = (ListView) findViewById(R.id.lv_car_list);
		myAdapter = new MyAdapter(this, cars);
		lv_car_list.setAdapter(myAdapter);
		lv_car_list.setOnItemClickListener(this);

	}

	private void initViewListener() {
		ib_select_vehicle_model_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_select_vehicle_model_back:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The index is committed before notifyDataSetChanged so that the redraw moves the check
		// mark to the tapped row, even if the upload later fails.
		MyApplication.sp.edit().putInt("car", position).commit();
		uploadMsg(position);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the brand array whose rows show a check mark only for the position equal to the
	 * stored "car" preference.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private String[] cars;

		public MyAdapter(Context context, String[] cars) {

			this.context = context;
			this.cars = cars;
		}

		@Override
		public int getCount() {

			return cars.length;
		}

		@Override
		public Object getItem(int position) {

			return cars[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row rather than reusing convertView, so every row is
			// rebuilt from the current preference.
			View view = View.inflate(context,
					R.layout.fragment_select_vehicle_item, null);
			TextView tv_brand = (TextView) view.findViewById(R.id.tv_brand);
			ImageView iv_selected = (ImageView) view
					.findViewById(R.id.iv_selected);
			tv_brand.setText(cars[position]);
			// The mark is hidden first and shown only on a match; with no "car" key the default of
			// -1 matches no row.
			iv_selected.setVisibility(View.INVISIBLE);
			if (MyApplication.sp.getInt("car", -1) == position) {
				iv_selected.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	private void uploadMsg(int position) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		params.put("car", position + "");
		MyApplication.fh.post("http://203.0.113.10//Home/api/edit_car", params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(SelectVehicleModelFragmentActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						Log.i("TAG", result);
						Toast.makeText(SelectVehicleModelFragmentActivity.this,
								"提交成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success; on failure it stays open, with the
						// new index already stored locally.
						SelectVehicleModelFragmentActivity.this.finish();
						super.onSuccess(result);
					}
				});

	}

}
