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
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.S_shopService;

import java.util.List;

/**
 * 4S店详情中的服务列表：图片、名称、价格
 */
public class ShopServiceAdapter extends BaseAdapter {
	private List<S_shopService> list;
	private Context context;
	private DisplayImageOptions options;

	public ShopServiceAdapter(List<S_shopService> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_a)
				.showImageForEmptyUri(R.drawable.placeholder_a)
				.showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			holder.iv_shop_service_list_item_cover = (ImageView) convertView.findViewById(R.id.iv_shop_service_list_item_cover);
			holder.tv_shop_service_list_item_name = (TextView) convertView.findViewById(R.id.tv_shop_service_list_item_name);
			holder.tv_shop_service_list_item_price = (TextView) convertView.findViewById(R.id.tv_shop_service_list_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		S_shopService service = list.get(position);
		ImageLoader.getInstance().displayImage("http://203.0.113.10/" + service.getPic(),
				holder.iv_shop_service_list_item_cover, options);
		holder.tv_shop_service_list_item_name.setText(service.getTitle());
		holder.tv_shop_service_list_item_price.setText("￥" + service.getPrice());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_shop_service_list_item_cover;
		TextView tv_shop_service_list_item_name;
		TextView tv_shop_service_list_item_price;
	}
}
