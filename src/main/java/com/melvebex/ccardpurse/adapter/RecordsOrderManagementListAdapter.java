/*
 * Shows the ongoing and finished orders of an OrderManagement in one list with two section
 * headers. Position 0 is the ongoing header, and positions 1 to n hold the getIng() orders, where
 * n is the ongoing count. Position n+1 is the history header, and the finished getEnd() orders
 * follow it. getItem, getItemId and getView each decode a position with the same four-way test,
 * and inflateView builds every order row.
 */
package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.Order;
import com.melvebex.ccardpurse.domain.OrderManagement;

import java.util.List;

/**
 * 管理订单列表适配器
 *
 */
public class RecordsOrderManagementListAdapter extends BaseAdapter{

	private Context context;
	private List<Order> list1;
	private List<Order> list2;
	/**
	 * Order total taken once in the constructor; the last range test compares against count+2,
	 * while getCount reads the list sizes live, so the two agree only while the lists keep their
	 * sizes.
	 */
	private int count;
	
	public RecordsOrderManagementListAdapter(OrderManagement orders, Context context){
		this.list1 = orders.getIng();
		this.list2 = orders.getEnd();
		this.context = context;
		this.count = list1.size()+list2.size();
	}
	
	@Override
	public int getCount() {
		//进行中的数量 + 历史的数量 + 2个用来放控件的位置
		return list1.size()+list2.size()+2;
	}
	
	/**
	 * Example with 2 ongoing and 3 finished orders: getCount is 7, position 0 returns Integer 0,
	 * positions 1 and 2 return ongoing orders, 3 returns Integer 3, and 5 returns list2.get(5 - 2
	 * - 2), the second finished order.
	 */
	@Override
	public Object getItem(int position) {
		//如果是0号位置，那么就返回0
		//如果是在进行中的订单范围内，那么就返回对应的进行中订单
		//如果是"历史"标题位置，那么就返回当前的位置
		//如果是在历史订单范围内，那么就返回对应的历史订单
		return position == 0 ? 0 :
			   position <= list1.size() ? list1.get(position-1) :
			   position == list1.size()+1 ? position :
			   position <= (count+2) ? list2.get(position - list1.size() - 2) :
			   position;
	}

	@Override
	public long getItemId(int position) {
		// Headers and any position past the last order keep -1. Order rows get their index within
		// their own list, so an ongoing order and a finished order can share an id.
		long id = -1;
		//标题位置返回-1
		//进行中的订单，id是在list1中的下标
		//历史订单，id是在list2中的下标：position - list1.size() - 2
		if(position == 0){
			id = -1;
		} else if(position <= list1.size()){
			id = position - 1;
		} else if(position == list1.size()+1){
			id = -1;
		} else if(position <=(count+2)){
			id = position - list1.size() - 2;
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		View specialview = null;
		//position代表当前的位置
		//0号item是"进行中"标题
		//之后是进行中的订单
		//进行中订单之后是"历史"标题
		//最后是历史订单
		if(position == 0){
			// Both headers use the special record layout, whose month text view carries the
			// section title.
			specialview = View.inflate(context, R.layout.fragment_record_list_specil_item, null);
			TextView tv_record_item_month = (TextView) specialview.findViewById(R.id.tv_record_item_month);
			tv_record_item_month.setText("进行中");
			view = specialview;
		}else if(position<=list1.size()){
			// Ongoing orders start at position 1, hence the minus one.
			Order order = list1.get(position-1);
			view = inflateView(convertView, order, specialview);
		}else if(position == list1.size()+1){
			specialview = View.inflate(context, R.layout.fragment_record_list_specil_item, null);
			TextView tv_record_item_month = (TextView) specialview.findViewById(R.id.tv_record_item_month);
			tv_record_item_month.setText("历史");
			view = specialview;
		}else if(position<=(count+2)){
			// Subtracting the ongoing count plus both header rows maps the first finished order to
			// index 0.
			Order order = list2.get(position-list1.size()-2);
			view = inflateView(convertView, order, specialview);
		}
		return view;
	}
	
	static class ViewHolder{
		//充值名，时间，金额，状态
		public TextView tv_record_item_name,tv_record_item_time,tv_record_item_money,tv_record_item_status;
	}
	
	/**
	 * Inflates and fills a new record row on every call; the convertView and specialview arguments
	 * are not read.
	 */
	private View inflateView(View convertView, Order order, View specialview){
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_record_list_item, null);
		holder.tv_record_item_name = (TextView) view.findViewById(R.id.tv_record_item_name);
		holder.tv_record_item_time = (TextView) view.findViewById(R.id.tv_record_item_time);
		holder.tv_record_item_money = (TextView) view.findViewById(R.id.tv_record_item_money);
		holder.tv_record_item_status = (TextView) view.findViewById(R.id.tv_record_item_status);
		
		holder.tv_record_item_name.setText(order.getTitle());
		// The time field shows the order id, and the status field shows getStatus exactly as
		// returned.
		holder.tv_record_item_time.setText(order.getId());
		holder.tv_record_item_money.setText("￥"+order.getPrice());
		holder.tv_record_item_status.setText(order.getStatus());

		return view;
		
	}

}
