/*
 * Shows a ranking list of members. Each row has a round avatar loaded from the server, the user
 * name, an amount line whose label depends on the type given at construction, and a rank marker
 * chosen from the row position. Rows are recycled through a ViewHolder stored in the view tag, so
 * the shown fields are set again on each call. Because the rank comes from the position alone, the
 * list has to be in rank order already.
 */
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
import com.melvebex.ccardpurse.domain.Vip;
import com.melvebex.ccardpurse.mView.CircleImageView;

import java.util.List;

public class VipListAdapter extends BaseAdapter{
	/**
	 * With 0 the amount is labelled as recharge history and with 1 as spending history; other
	 * values leave the amount text as it was.
	 */
	private int type;
	private List<Vip> list;
	private Context context;
	private DisplayImageOptions options;
	public VipListAdapter(int type, List<Vip> list, Context context) {
		this.type = type;
		this.list = list;
		this.context = context;
		// Avatars use the shape3262x drawable while loading, for an empty URI and on failure, and
		// are cached in memory, decoded as RGB_565 and faded in over 100 ms.
		// resetViewBeforeLoading clears a recycled avatar, so the previous member's picture is not
		// shown while the new one loads.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_vip_list_item, null);
			holder.iv_value_list_cover = (CircleImageView) convertView
					.findViewById(R.id.iv_value_list_cover);
			holder.iv_value_list_flag = (ImageView) convertView
					.findViewById(R.id.iv_value_list_flag);
			holder.tv_value_list_name = (TextView) convertView
					.findViewById(R.id.tv_value_list_name);
			holder.tv_value_list_num = (TextView) convertView
					.findViewById(R.id.tv_value_list_num);
			holder.tv_value_list_flag = (TextView) convertView
					.findViewById(R.id.tv_value_list_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar path is appended to the fixed server prefix.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10/" + list.get(position).getHeadpic(),
				holder.iv_value_list_cover, options);
		holder.tv_value_list_name.setText(list.get(position).getUsername());
		// The amount is joined to the label exactly as getPrice returns it, with no number
		// formatting.
		switch (type) {
		case 0:
			holder.tv_value_list_num.setText("历史充值:   \uffe5"
					+ list.get(position).getPrice());
			break;
		case 1:
			holder.tv_value_list_num.setText("历史消费:   \uffe5"
					+ list.get(position).getPrice());
			break;
		}

		// the first three ranks get medal icons, the rest show their number
		switch (position) {
		// Medal rows clear the number text, which a recycled row may still hold from a lower rank.
		// Position 3 gets the generic icon and the text "4", because the number shown is the
		// position plus one.
		case 0:
			holder.iv_value_list_flag.setImageResource(R.drawable.value_list_frist);
			holder.tv_value_list_flag.setText(null);
			break;
		case 1:
			holder.iv_value_list_flag.setImageResource(R.drawable.value_list_second);
			holder.tv_value_list_flag.setText(null);
			break;
		case 2:
			holder.iv_value_list_flag.setImageResource(R.drawable.value_list_thrid);
			holder.tv_value_list_flag.setText(null);
			break;
		default:
			holder.iv_value_list_flag.setImageResource(R.drawable.value_list_other);
			holder.tv_value_list_flag.setText("" + (position + 1));
			break;
		}
			
		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_value_list_cover;
		ImageView iv_value_list_flag;
		TextView tv_value_list_name;
		TextView tv_value_list_flag;
		TextView tv_value_list_num;

	}
}
