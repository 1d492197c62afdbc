/*
 * Lists wedding car offers, one row per WeddingMotorcade. Each row shows a round photo loaded from
 * the server, the car model, the car count and the daily price. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView rebinds every field on each call.
 */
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.WeddingMotorcade;
import com.melvebex.ccardpurse.mView.CircleImageView;

import java.util.List;

/**
 * The price, car count and model are shown only when not null; a reused row is cleared first, so it
 * never keeps the previous item's values for those fields.
 */
public class WeddingMotorcadeListAdapter extends BaseAdapter {
	private List<WeddingMotorcade> list;
	private Context context;

	private DisplayImageOptions options;

	/**
	 * The list is kept by reference, so later changes to it show once the adapter is told that the
	 * data changed.
	 */
	public WeddingMotorcadeListAdapter(List<WeddingMotorcade> myPoiList,
			Context context) {
		this.list = myPoiList;

		this.context = context;
		// Photos show shape3262x while loading, for an empty URI and on failure, and are cached in
		// memory, decoded as RGB_565 and stretched to the view. resetViewBeforeLoading blanks a
		// recycled photo, so the previous car is not seen while the new one loads.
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

		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Views are looked up only when a row is first inflated; a recycled row takes them from
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_car_rental_wedding_list_item, null);
			holder.iv_car_rental_wedding_cover = (CircleImageView) convertView
					.findViewById(R.id.iv_car_rental_wedding_cover);
			holder.tv_car_rental_wedding_name = (TextView) convertView
					.findViewById(R.id.tv_car_rental_wedding_name);
			holder.tv_car_rental_wedding_num = (TextView) convertView
					.findViewById(R.id.tv_car_rental_wedding_num);
			holder.tv_car_rental_wedding_days = (TextView) convertView
					.findViewById(R.id.tv_car_rental_wedding_days);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The photo path is appended to the fixed server prefix; a null path becomes the text
		// "null" in the URL rather than an empty URI.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10/" + list.get(position).getZhaopian(),
				holder.iv_car_rental_wedding_cover, options);

		holder.tv_car_rental_wedding_name.setText("");
		holder.tv_car_rental_wedding_num.setText("");
		holder.tv_car_rental_wedding_days.setText("");
		if (list.get(position).getChexing() != null)
			holder.tv_car_rental_wedding_name.setText(list.get(position)
					.getChexing());
		// A count of 4 reads "车数: 4辆".
		if (list.get(position).getCheshu() != null)
			holder.tv_car_rental_wedding_num.setText("车数: "
					+ list.get(position).getCheshu() + "辆");
		// The price is turned into text with toString and followed by the per-day suffix, so a
		// price of 300 shows "300/天".
		if (list.get(position).getPrice() != null)
			holder.tv_car_rental_wedding_days.setText(list.get(position)
					.getPrice().toString() + "/天");

		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_car_rental_wedding_cover;
		TextView tv_car_rental_wedding_name;

		TextView tv_car_rental_wedding_num;
		TextView tv_car_rental_wedding_days;

	}

}
