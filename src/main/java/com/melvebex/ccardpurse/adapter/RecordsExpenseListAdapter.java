/*
 * Flattens a list of monthly expense groups into one ListView sequence in which a month header row
 * comes before the detail rows of its group. The constructor runs prepareData once, and it gives
 * every row a position key in either dateMap (headers) or msgMap (details). getCount, getItem and
 * getView then read only those two maps, and the stored list is not consulted again. getView
 * decides a row's type by checking whether dateMap holds its position.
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

public class RecordsExpenseListAdapter extends BaseAdapter{

	private List<RecordsChongzhi> list;
	private Context context;
	/**
	 * Compared with each month value after its first five characters to decide which header reads
	 * 本月.
	 */
	private String currentMonth;
	
	//用来装载日期的map
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	//用来装载item的map
	private HashMap<Integer, RecordsChongzhiDetail> msgMap = new HashMap<Integer, RecordsChongzhiDetail>();
	
	public RecordsExpenseListAdapter(String currentMonth,List<RecordsChongzhi> list,Context context){
		this.list = list;
		this.currentMonth = currentMonth;
		this.context = context;
		//整理数据
		prepareData(list);
	}
	
	/**
	 * 整理数据
	 */
	public void prepareData(List<RecordsChongzhi> list){
		//对数据进行处理,对日期拆入单独的标记岛dateMap中,每个item的数据放在msgMap中
		//日期独立成组，一组item放在一个dateMap小组内
		int listViewIndex = 0;
		// Example: two groups, the first with two details and the second with one, give header 0,
		// details 1 and 2, header 3 and detail 4, so getCount returns 5.
		for(int i=0;i<list.size();i++){
			//日期尚未出现过时，先占一个月份item的位置
			String dateStr = list.get(i).getMonth();
			// containsValue scans every header added so far, so a group whose month already
			// appeared adds no new header and its details follow straight on from the previous
			// rows.
			if(!dateMap.containsValue(dateStr)){
				dateMap.put(listViewIndex, dateStr);
				listViewIndex++;
			}
			for(int j=0;j<list.get(i).getInfo().size();j++){
				// Each detail takes the next free index, so the keys of both maps together cover 0
				// to getCount()-1 with no gaps or overlaps.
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
			// The month value needs at least five characters, because substring(5) keeps the rest
			// and that remainder is both compared with currentMonth and shown with 月 appended.
			TextView tv_record_item_month = (TextView) view.findViewById(R.id.tv_record_item_month);
			//==判断下是否是本月数据
			if(dateMap.get(position).substring(5).equals(currentMonth)){
				tv_record_item_month.setText("本月");
			}else{
				//++获得日期，并截取，填充进布局中
				tv_record_item_month.setText(dateMap.get(position).substring(5)+"月");
			}
		}else{
			//如果是详情，将详情布局加载进来
			ViewHolder holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.fragment_record_list_item, null);
			//==获得控件
			holder.tv_record_item_name = (TextView) view.findViewById(R.id.tv_record_item_name);//标题
			// Filled below with createtime minus its first five characters, so that value also
			// needs at least five characters.
			holder.tv_record_item_time = (TextView) view.findViewById(R.id.tv_record_item_time);//创建时间--截取
			holder.tv_record_item_money = (TextView) view.findViewById(R.id.tv_record_item_money);//价格
			// Filled below only for paytype "265", "266" or "267"; any other code leaves whatever
			// text the layout defines, and a null paytype throws in equals.
			holder.tv_record_item_status = (TextView) view.findViewById(R.id.tv_record_item_status);//支付类型
			view.setTag(holder);
			
			//++当前item
			final RecordsChongzhiDetail info = msgMap.get(position);
			//++赋值
			//paytype
			if(info.getPaytype().equals("265")){
				holder.tv_record_item_status.setText("支付宝");
			}else if(info.getPaytype().equals("266")){
				holder.tv_record_item_status.setText("网银");
			}else if(info.getPaytype().equals("267")){
				holder.tv_record_item_status.setText("会员");
			}
			//title
			holder.tv_record_item_name.setText(info.getTitle());
			//创建时间
			holder.tv_record_item_time.setText(info.getCreatetime().substring(5));
			//价格
			holder.tv_record_item_money.setText("￥"+info.getPrice());
		}
		return view;
	}
	
	
	/**
	 * Only name, time, money and status are assigned in getView; the other fields stay null.
	 */
	static class ViewHolder{
		public TextView tv_record_item_month,tv_record_item_name,tv_record_item_time,tv_record_item_money,tv_record_item_cishu,tv_record_item_status;
	}

}
