/*
 * Lists top-up records grouped by month. prepareData runs from the constructor, interleaves month
 * header rows with record rows and keys each by position in one of two maps. The adapter methods
 * branch on which map holds a position. Headers show 本月 for the current month and otherwise the
 * month part. Record rows are recycled through a ViewHolder and show a payment-type label, the
 * creation time and the amount.
 */
package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.RecordsChongzhi;
import com.melvebex.ccardpurse.domain.RecordsChongzhiDetail;

import java.util.HashMap;
import java.util.List;

public class RecordsChongzhiListAdapter extends BaseAdapter {

	private List<RecordsChongzhi> list = null;
	private Context context;
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	private HashMap<Integer, RecordsChongzhiDetail> msgMap = new HashMap<Integer, RecordsChongzhiDetail>();
	private String currentMonth;

	public RecordsChongzhiListAdapter(String currentMonth, List<RecordsChongzhi> list, Context context) {
		super();
		this.list = list;
		this.currentMonth = currentMonth;
		this.context = context;
		// 数据预处理
		prepareData(list);
	}

	/**
	 * Uses one running counter: a header position the first time a month string appears, then one
	 * position per record from getInfo. A repeated month adds no header. For example, two groups
	 * with the same month and one record each give a header at 0 and records at 1 and 2.
	 */
	public void prepareData(List<RecordsChongzhi> list) {
		int listViewIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			String dateStr = list.get(i).getMonth();
			if (!dateMap.containsValue(dateStr)) {
				dateMap.put(listViewIndex, dateStr);
				listViewIndex++;
			}

			for (int j = 0; j < list.get(i).getInfo().size(); j++) {
				msgMap.put(listViewIndex, list.get(i).getInfo().get(j));
				listViewIndex++;
			}
		}

	}

	@Override
	public int getCount() {
		return dateMap.size() + msgMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a String for header positions and a RecordsChongzhiDetail for record positions.
		return dateMap.containsKey(position) ? dateMap.get(position) : msgMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (dateMap.containsKey(position)) {
			v = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_specil_item, null);
			TextView tv_record_item_month = (TextView) v.findViewById(R.id.tv_record_item_month);
			// The month string keeps only its characters from index 5 onward; a value shaped like
			// YYYY-MM gives MM, which is compared with currentMonth. A string shorter than five
			// characters makes substring throw StringIndexOutOfBoundsException.
			if (dateMap.get(position).substring(5).equals(currentMonth)) {
				tv_record_item_month.setText("本月");
			} else {
				tv_record_item_month.setText(dateMap.get(position).substring(5) + "月");
			}

		} else {
			ViewHolder holder;
			// 第一次才创建；回收来的月份标题视图没有ViewHolder，同样需要重新创建
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_record_list_item, null);
				holder.tv_record_item_name = (TextView) convertView.findViewById(R.id.tv_record_item_name);
				holder.tv_record_item_time = (TextView) convertView.findViewById(R.id.tv_record_item_time);
				holder.tv_record_item_money = (TextView) convertView.findViewById(R.id.tv_record_item_money);
				holder.tv_record_item_status = (TextView) convertView.findViewById(R.id.tv_record_item_status);
				convertView.setTag(holder);
			} else {// 如果不是则通过getTag()重新获取view对象，效率提高了不少
				holder = (ViewHolder) convertView.getTag();
			}
			RecordsChongzhiDetail info = msgMap.get(position);
			// Only the codes 265, 266 and 267 set a label; any other code sets no name text.
			if (info.getPaytype().equals("265")) {
				holder.tv_record_item_name.setText("支付宝支付");
			} else if (info.getPaytype().equals("266")) {
				holder.tv_record_item_name.setText("银联支付");
			} else if (info.getPaytype().equals("267")) {
				holder.tv_record_item_name.setText("会员支付");
			}
			// Drops the first five characters of the creation time, the same cut applied to the
			// header's month string.
			holder.tv_record_item_time.setText(info.getCreatetime().substring(5));
			// The amount is shown exactly as given after a yuan sign.
			holder.tv_record_item_money.setText("￥" + info.getNum());
			v = convertView;
		}
		return v;
	}

	static class ViewHolder {
		public TextView tv_record_item_month;
		public TextView tv_record_item_name;
		public TextView tv_record_item_time;
		public TextView tv_record_item_money;
		public TextView tv_record_item_cishu;
		public TextView tv_record_item_status;
	}
}
