package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.Driver;
import com.melvebex.ccardpurse.mView.CircleImageView;

import java.util.List;

/**
 * 代驾司机团队列表：照片、姓名、驾龄、代驾次数
 */
public class DriverListAdapter extends BaseAdapter {
	private List<Driver> list;
	private Context context;

	private DisplayImageOptions options;

	public DriverListAdapter(List<Driver> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape3262x)
				.showImageForEmptyUri(R.drawable.shape3262x)
				.showImageOnFail(R.drawable.shape3262x).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
					R.layout.fragment_designated_driver_list_item, null);
			holder.iv_driver_cover = (CircleImageView) convertView
					.findViewById(R.id.iv_driver_cover);
			holder.tv_driver_name = (TextView) convertView
					.findViewById(R.id.tv_driver_name);
			holder.tv_driver_age = (TextView) convertView
					.findViewById(R.id.tv_driver_age);
			holder.tv_driver_times = (TextView) convertView
					.findViewById(R.id.tv_driver_times);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Driver driver = list.get(position);
		// 照片是服务器上的相对路径
		ImageLoader.getInstance().displayImage(
				driver.getZhaopian() == null ? null : "http://203.0.113.10/" + driver.getZhaopian(),
				holder.iv_driver_cover, options);
		holder.tv_driver_name.setText(driver.getName());
		holder.tv_driver_age.setText("驾龄: " + driver.getJialing() + "年");
		holder.tv_driver_times.setText("代驾: " + driver.getCishu() + "次");
		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_driver_cover;
		TextView tv_driver_name;
		TextView tv_driver_age;
		TextView tv_driver_times;
	}
}
