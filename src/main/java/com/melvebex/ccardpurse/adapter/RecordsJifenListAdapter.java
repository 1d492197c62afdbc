/*
 * Turns a list of RecordsJifen month groups into one list of month header rows and record rows,
 * built the same way as the expense adapter. prepareData runs once from the constructor and keys
 * every row position into either dateMap or msgMap. The BaseAdapter methods then read only those
 * two maps. Record rows reuse the message list layout, hide its arrow image and show a signed
 * jifen value in its place.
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
import com.melvebex.ccardpurse.domain.RecordsJifen;
import com.melvebex.ccardpurse.domain.RecordsJifenDetail;

import java.util.HashMap;
import java.util.List;

public class RecordsJifenListAdapter extends BaseAdapter{

	private List<RecordsJifen> list;
	private Context context;
	/**
	 * Matched against the part of each month value after its fifth character to label the current
	 * month's header.
	 */
	private String currentMonth;
	
	//用来装载日期的map
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	//用来装载item的map
	private HashMap<Integer, RecordsJifenDetail> msgMap = new HashMap<Integer, RecordsJifenDetail>();
	
	public RecordsJifenListAdapter(String currentMonth,List<RecordsJifen> list,Context context){
		this.list = list;
		this.currentMonth = currentMonth;
		this.context = context;
		//整理数据
		prepareData(list);
	}
	
	/**
	 * 整理数据
	 */
	public void prepareData(List<RecordsJifen> list){
		//对数据进行处理,对日期拆入单独的标记岛dateMap中,每个item的数据放在msgMap中
		//日期独立成组，一组item放在一个dateMap小组内
		int listViewIndex = 0;
		// A group with no info still gets a header row. Example: a group with three records, then
		// a new month with none, gives header 0, records 1 to 3 and header 4, so getCount returns
		// 5.
		for(int i=0;i<list.size();i++){
			//日期尚未出现过时，先占一个月份item的位置
			String dateStr = list.get(i).getMonth();
			// A repeated month adds no second header, so its records continue under the earlier
			// header's run of indexes.
			if(!dateMap.containsValue(dateStr)){
				dateMap.put(listViewIndex, dateStr);
				listViewIndex++;
			}
			for(int j=0;j<list.get(i).getInfo().size();j++){
				msgMap.put(listViewIndex, list.get(i).getInfo().get(j));
				listViewIndex++;
			}
		}
	}
	
	@Override
	public int getCount() {
		// item的数量是  每月的item数量加上月份数
		return dateMap.size()+msgMap.size();
	}
	
	@Override
	public Object getItem(int position) {
		//返回日期字符串或记录详情对象，可以用instanceof进行判断
		return dateMap.containsKey(position)?dateMap.get(position):msgMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// position 当做id即可
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		//判断当前item是月份item还是记录item
		if(dateMap.containsKey(position)){
			//如果是日期，将日期的布局加载进来
			view = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_specil_item, null);
			// substring(5) requires a month value of at least five characters; the remainder is
			// compared with currentMonth and otherwise shown with 月 appended.
			TextView tv_record_item_month = (TextView) view.findViewById(R.id.tv_record_item_month);
			//==判断下是否是本月数据
			if(dateMap.get(position).substring(5).equals(currentMonth)){
				tv_record_item_month.setText("本月");
			}else{
				//++获得日期，填充进布局中
				tv_record_item_month.setText(dateMap.get(position).substring(5)+"月");
			}
		}else{
			//如果是详情，将详情布局加载进来
			ViewHolder holder = new ViewHolder();
			// The message layout has its own view ids, which differ from the ids in the expense
			// record row.
			view = LayoutInflater.from(context).inflate(R.layout.fragment_message_list_item, null);
			//++获得item控件，并初始化
			holder.tv_record_item_name = (TextView) view.findViewById(R.id.tv_message_item_name);
			holder.tv_record_item_time = (TextView) view.findViewById(R.id.tv_message_item_time);
			holder.tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
			holder.iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
			// Hiding the arrow and showing tv_jifen adapt the shared message layout so it displays
			// a points amount.
			holder.iv_jiantou.setVisibility(View.GONE); 
			holder.tv_jifen.setVisibility(View.VISIBLE);
			//++详情记录item
			final RecordsJifenDetail record = msgMap.get(position);
			//++赋值
			//赋内容，先不截取（getDescription()）
			holder.tv_record_item_name.setText(record.getDescription());
				//赋时间，截取（getCreatetime()）
			holder.tv_record_item_time.setText(record.getCreatetime().substring(5));
				//根据积分类型对积分进行判断符号后进行赋值
				//type为249时为扣减，否则为增加
			if(record.getType().equals("249")){
				// Only type "249" gets a minus sign; every other type, including an unrecognised
				// one, gets a plus, so jifen 20 shows as -20 or +20. A null type throws in equals.
				holder.tv_jifen.setText("-"+record.getJifen());
				}else{
					holder.tv_jifen.setText("+"+record.getJifen());
					}
			
		}
		return view;
	}
	
	/**
	 * Assigned freshly for every record row; the holder is never stored or read back.
	 */
	static class ViewHolder{
		//item组成:内容，时间，积分
		public TextView tv_record_item_name,tv_record_item_time;
		public TextView tv_jifen;
		public ImageView iv_jiantou;
		
	}
}
