/*
 * Turns month-grouped Message data into one list of month header rows and message rows.
 * prepareData runs from the constructor and keys each row by its position in one of two maps.
 * Headers for the month equal to currentMonth read 本月 instead of the month number. Message rows
 * recycle their view through a ViewHolder in the tag, while header rows are inflated fresh each
 * time. Read state comes from the comma-separated readedIds string in the application's shared
 * preferences and sets the title colour.
 */
package com.melvebex.ccardpurse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Des;
import com.melvebex.ccardpurse.domain.Message;

import java.util.HashMap;
import java.util.List;

public class MessageListAdapter_1 extends BaseAdapter {

	private List<Message> list = null;
	private Context context;
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	private HashMap<Integer, Des> msgMap = new HashMap<Integer, Des>();
	private String currentMonth;

	public MessageListAdapter_1(String currentMonth, List<Message> list, Context context) {
		super();
		this.list = list;
		this.currentMonth = currentMonth;
		this.context = context;
		// 数据预处理
		prepareData(list);
	}

	/**
	 * Assigns positions in order: a header the first time a month appears, then one position per
	 * message. For example, month 3 with two messages and month 4 with one give positions 0 to 4,
	 * with headers at 0 and 3.
	 */
	public void prepareData(List<Message> list) {
		int listViewIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			String dateStr = list.get(i).getMonth();
			if (!dateMap.containsValue(dateStr)) {
				dateMap.put(listViewIndex, dateStr);
				listViewIndex++;
			}

			for (int j = 0; j < list.get(i).getDes().size(); j++) {
				msgMap.put(listViewIndex, list.get(i).getDes().get(j));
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
		// Returns a String for header positions and a Des for message positions.
		return dateMap.containsKey(position) ? dateMap.get(position) : msgMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (dateMap.containsKey(position)) {
			v = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_specil_item, null);
			TextView tv_record_item_month = (TextView) v.findViewById(R.id.tv_record_item_month);
			// currentMonth must be in the same format as the month strings for the 本月 label to
			// appear; for example, both must be "4".
			if (dateMap.get(position).equals(currentMonth)) {
				tv_record_item_month.setText("本月");
			} else {
				tv_record_item_month.setText(dateMap.get(position) + "月");
			}

		} else {
			// A header view has no tag, so getTag returns null, and null instanceof ViewHolder is
			// false.
			ViewHolder holder;
			// 第一次才创建；回收来的月份标题视图没有ViewHolder，同样需要重新创建
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_item, null);
				holder.tv_record_item_name = (TextView) convertView.findViewById(R.id.tv_message_item_name);
				holder.tv_record_item_time = (TextView) convertView.findViewById(R.id.tv_message_item_time);
				holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
				holder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);

				// Visibility is set only when the row is inflated; no later step changes it.
				holder.iv_jiantou.setVisibility(View.VISIBLE);
				holder.tv_jifen.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {// 如果不是则通过getTag()重新获取view对象，效率提高了不少
				holder = (ViewHolder) convertView.getTag();
			}

			Des des = msgMap.get(position);
			Resources resource = context.getResources();
			ColorStateList csl = null;
			// Green is reapplied on every bind, so a recycled row that was gray for a read message
			// does not stay gray.
			csl = resource.getColorStateList(R.color.milk_green);
			holder.tv_record_item_name.setTextColor(csl);
			String readedIds = MyApplication.sp.getString("readedIds", "");
			Log.i("CWS", "readedIds : " + readedIds + "des.getId() : " + des.getId());
			if (!TextUtils.isEmpty(readedIds)) {
				// Each comma-separated id is compared as an exact string with the message id.
				String[] ids = readedIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equals(des.getId())) {
						ColorStateList csl1;
						csl1 = resource.getColorStateList(R.color.light_gray);
						holder.tv_record_item_name.setTextColor(csl1);
					}
				}
			}

			holder.tv_record_item_name.setText(des.getTitle());
			holder.tv_record_item_time.setText(des.getCreatetime());
			// Message rows return the recycled or newly inflated convertView. Header rows return
			// their freshly inflated v.
			v = convertView;
		}
		return v;
	}

	static class ViewHolder {
		public TextView tv_record_item_name;
		public TextView tv_record_item_time;
		public TextView tv_jifen;
		public ImageView iv_jiantou;
	}
}
