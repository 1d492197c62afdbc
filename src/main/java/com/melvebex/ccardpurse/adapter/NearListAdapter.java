package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.Merchant;

import java.util.List;

/**
 * 附近商户列表：图片、名称、地址和距离。列表按引用保存，改动后调用notifyDataSetChanged。
 */
public class NearListAdapter extends BaseAdapter {
	private List<Merchant> list;
	private Context context;

	public NearListAdapter(List<Merchant> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_nearby_list_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_nearby_list_item_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_nearby_list_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_nearby_list_item_price);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_nearby_list_item_diatance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Merchant merchant = list.get(position);
		ImageLoader.getInstance().displayImage("http://203.0.113.10/" + merchant.shoppic, holder.cover);
		holder.name.setText(merchant.shoptitle);
		holder.address.setText(merchant.shopaddress);
		holder.distance.setText(merchant.juli);
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView address;
		TextView distance;
	}
}
