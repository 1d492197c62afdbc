/*
 * Flattens a list of Message groups into one ListView sequence that interleaves month header rows
 * with message rows. prepareData runs from the constructor and gives each row a position key in
 * one of two maps. getCount, getItem and getView all branch on which map holds a position. A
 * message title's colour depends on whether its id appears in a comma-separated read-id string in
 * the application's shared preferences. Each getView call inflates a new row and ignores
 * convertView.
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

public class MessageListAdapter extends BaseAdapter {

	private List<Message> list = null;
	private Context context;
	/**
	 * Maps a position to a month label for header rows. A position in this map never appears in
	 * msgMap.
	 */
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	/**
	 * Maps a position to the message shown on that row.
	 */
	private HashMap<Integer, Des> msgMap = new HashMap<Integer, Des>();
	private String currentMonth;

	public MessageListAdapter(String currentMonth, List<Message> list, Context context) {
		super();
		this.list = list;
		this.currentMonth = currentMonth;
		this.context = context;
		// 数据预处理
		prepareData(list);
	}

	/**
	 * Walks the groups in order with a running position counter. A month gets a header only the
	 * first time it is seen, so a later group with the same month continues under the earlier
	 * header. Example: a group for month 3 with two messages, then a group for month 4 with one,
	 * gives header 3 at 0, messages at 1 and 2, header 4 at 3 and a message at 4. getCount then
	 * returns 5.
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
		// Returns a String for header positions and a Des for message positions, so callers must
		// check the type.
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
		// Header rows show only the month label followed by 月.
		if (dateMap.containsKey(position)) {
			v = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_specil_item, null);
			TextView tv_record_item_month = (TextView) v.findViewById(R.id.tv_record_item_month);
			tv_record_item_month.setText(dateMap.get(position) + "月");
		} else {
			ViewHolder holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_item, null);
			holder.tv_record_item_name = (TextView) v.findViewById(R.id.tv_message_item_name);
			holder.tv_record_item_time = (TextView) v.findViewById(R.id.tv_message_item_time);
			holder.tv_jifen = (TextView) v.findViewById(R.id.tv_jifen);
			holder.iv_jiantou = (ImageView) v.findViewById(R.id.iv_jiantou);
			
			// Message rows always show the arrow and hide the points text.
			holder.iv_jiantou.setVisibility(View.VISIBLE);
			holder.tv_jifen.setVisibility(View.GONE);
			
			Des des = msgMap.get(position);
			Resources resource = context.getResources();
			ColorStateList csl=null;
			// Titles start in milk green and switch to light gray when the message id is found
			// among the read ids.
			csl = resource.getColorStateList(R.color.milk_green);
			holder.tv_record_item_name.setTextColor(csl);
			String readedIds = MyApplication.sp.getString("readedIds", "");
			Log.i("CWS", "readedIds : "+readedIds+"des.getId() : "+des.getId());
			if (!TextUtils.isEmpty(readedIds)) {
				// Ids are compared as exact strings after splitting on commas. For example, "a,b"
				// matches the ids a and b, and an id with surrounding spaces would not match.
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
