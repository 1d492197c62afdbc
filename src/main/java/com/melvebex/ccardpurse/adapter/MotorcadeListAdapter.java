package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.Motorcade;

import java.util.List;

//汽车租赁列表：车的照片、车型、日租价格
public class MotorcadeListAdapter extends BaseAdapter {
	private List<Motorcade> list;
	private Context context;
	private DisplayImageOptions options;

	public MotorcadeListAdapter(List<Motorcade> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape3262x)
				.showImageForEmptyUri(R.drawable.shape3262x)
				.showImageOnFail(R.drawable.shape3262x).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_car_rental_list_item, null);
			holder.iv_car_rental_cover = (ImageView) convertView
					.findViewById(R.id.iv_car_rental_cover);
			holder.tv_car_rental_name = (TextView) convertView
					.findViewById(R.id.tv_car_rental_name);
			holder.tv_car_rental_menoy = (TextView) convertView
					.findViewById(R.id.tv_car_rental_menoy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Motorcade motorcade = list.get(position);
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10/" + motorcade.getZhaopian(),
				holder.iv_car_rental_cover, options);
		holder.tv_car_rental_name.setText(motorcade.getChexing());
		holder.tv_car_rental_menoy.setText("\uffe5" + motorcade.getPrice() + "/天");
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_car_rental_cover;
		TextView tv_car_rental_name;
		TextView tv_car_rental_menoy;
	}
}
