/*
 * Binds a list of travel comments to rows that show the commenter's name, the creation date
 * reformatted as year, month and day, and the content indented with a tab. Rows are recycled
 * through a ViewHolder kept in the view's tag. setList swaps the backing list that later getView
 * calls read.
 */
package com.melvebex.ccardpurse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.TraveringPingLun;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TraveringPingLunAdapter extends BaseAdapter {
	private List<TraveringPingLun> list;
	private Context context;

	public TraveringPingLunAdapter(int type, List<TraveringPingLun> list,
			Context context) {
		this.list = list;
		this.context = context;

	}

	/**
	 * Only replaces the reference; the list view redraws from the new list after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<TraveringPingLun> list) {
		this.list = list;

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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Views are looked up once per inflated row and cached in its tag; a recycled row reuses
		// them, so each field it shows has to be set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_self_travel_detail_pinglun, null);
			holder.tv_self_travel_detail_pinglun_name = (TextView) convertView
					.findViewById(R.id.tv_self_travel_detail_pinglun_name);
			holder.tv_self_travel_detail_pinglun_time = (TextView) convertView
					.findViewById(R.id.tv_self_travel_detail_pinglun_time);
			holder.tv_self_travel_detail_pinglun_content = (TextView) convertView
					.findViewById(R.id.tv_self_travel_detail_pinglun_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_self_travel_detail_pinglun_name.setText(list.get(position)
				.getUsername());

		// Parses the pattern yyyy-MM-dd hh:mm:ss and prints yyyy年MM月dd日, so "2015-06-01 10:20:30"
		// becomes "2015年06月01日". When the time is null or fails to parse, the time view is not
		// touched, so a recycled row keeps the text it showed before.
		if (list.get(position).getCreatetime() != null) {

			// 首先将一个字符串格式化为一个Date对象
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			try {
				Date date = formatter.parse(list.get(position)
						.getCreatetime());
				SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
				String st = formatter1.format(date);
				holder.tv_self_travel_detail_pinglun_time.setText(st);
			} catch (ParseException e) {
				e.printStackTrace();
				Log.i("CWS", "格式化出错了！" + e.getMessage());
			}
		}
		// The leading tab indents the first line of the comment text; a null content leaves the
		// previous text in place, as with the time.
		if (list.get(position).getContent() != null)
			holder.tv_self_travel_detail_pinglun_content.setText("	"
					+ list.get(position).getContent());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_self_travel_detail_pinglun_name;
		TextView tv_self_travel_detail_pinglun_time;
		TextView tv_self_travel_detail_pinglun_content;
	}

}
