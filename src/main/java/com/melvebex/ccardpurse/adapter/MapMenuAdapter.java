/*
 * Binds a list of Merchant points of interest to the rows of a map menu list, with one row per
 * list entry. getView inflates the row layout only for a new row and caches its child views in a
 * ViewHolder kept as the view's tag, so recycled rows skip the lookups. It then fills the type
 * icon, name, address and a formatted distance from the merchant at that position. The adapter
 * holds the caller's list by reference.
 */
package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.Merchant;

import java.text.DecimalFormat;
import java.util.List;

public class MapMenuAdapter extends BaseAdapter {
	private List<Merchant>myPoiList;
	private Context context;
	public MapMenuAdapter(List<Merchant>myPoiList,Context context){
		this.myPoiList=myPoiList;
		this.context=context;
	}
	@Override
	public int getCount() {
		return myPoiList.size();
	}

	@Override
	public Object getItem(int position) {
		return myPoiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id keeps its meaning only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			// Inflating with a null parent means no parent is used to build the root's layout
			// parameters.
			convertView=LayoutInflater.from(context).inflate(R.layout.fragment_map_menu_list_item, null);
			viewHolder.PoiTypePicture=(ImageView) convertView.findViewById(R.id.iv_map_menu_list_item_type_pictrue);
			viewHolder.Poidetail=(ImageView) convertView.findViewById(R.id.iv_map_menu_list_item_detail);
			viewHolder.PoiName=(TextView) convertView.findViewById(R.id.tv_map_menu_list_item_name);
			viewHolder.PoiAddress=(TextView) convertView.findViewById(R.id.tv_map_menu_list_item_address);
			viewHolder.PoiDistance=(TextView) convertView.findViewById(R.id.tv_map_menu_list_item_distance);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		//根据不同的商户类型显示不同的icon图标
		switch (myPoiList.get(position).type) {
		case 1:
			viewHolder.PoiTypePicture.setImageResource(R.drawable.map_poi_car);
			break;
		case 2:
			viewHolder.PoiTypePicture.setImageResource(R.drawable.map_poi_food);
			break;
		case 3:
			viewHolder.PoiTypePicture.setImageResource(R.drawable.map_poi_hotel);
			break;
		case 4:
			viewHolder.PoiTypePicture.setImageResource(R.drawable.map_poi_ktv);
			break;
		default:
			break;
		}
		
		
		if(myPoiList.get(position).name!=null){
			viewHolder.PoiName.setText(myPoiList.get(position).name);
		}
		
		if(myPoiList.get(position).address!=null){
			viewHolder.PoiAddress.setText(myPoiList.get(position).address);
		}
		
		
		// Distances are in kilometres. Below 0.5 they show as whole metres, so 0.25 becomes 250m.
		// From 0.5 up they keep two decimals, so 1.5 becomes 1.50Km.
		DecimalFormat df=new DecimalFormat("#0.00");
		DecimalFormat df1=new DecimalFormat("#");
		if(myPoiList.get(position).distance<0.5){
			viewHolder.PoiDistance.setText(df1.format(myPoiList.get(position).distance*1000)+"m");
		}else{
			viewHolder.PoiDistance.setText(df.format(myPoiList.get(position).distance)+"Km");
		}
		
		
		return convertView;
	}

	/**
	 * Holds a row's child views. They are looked up once when the row is inflated and reused on
	 * every later bind.
	 */
	static class ViewHolder{
		ImageView PoiTypePicture;
		ImageView Poidetail;
		TextView PoiName;
		TextView PoiAddress;
		TextView PoiDistance;
		
		
	}
}
