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
import com.melvebex.ccardpurse.domain.S_shopService;

import java.util.List;

/**
 * 周边商户详情页的服务列表：服务图片、名称和价格
 */
public class NearbyServiceAdapter extends BaseAdapter {
	private List<S_shopService> list;
	private Context context;

	public NearbyServiceAdapter(List<S_shopService> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_shop_service_list_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_shop_service_list_item_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_shop_service_list_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_shop_service_list_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		S_shopService service = list.get(position);
		ImageLoader.getInstance().displayImage("http://203.0.113.10/" + service.getFuwupic(), holder.cover);
		holder.name.setText(service.getFuwutitle());
		holder.price.setText("￥" + service.getFuwuprice());
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView price;
	}
}
