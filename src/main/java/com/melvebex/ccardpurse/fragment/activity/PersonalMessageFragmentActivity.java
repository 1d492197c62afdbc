/*
 * Lists the user's messages fetched from the server, sorted with Month4Comparator and shown
 * through MessageListAdapter, which is also given the current month. onCreate works out
 * currentMonth, wires the listeners and requests the list once; onResume only asks an existing
 * adapter to redraw. Tapping a Des item appends its id to the comma-separated readedIds string in
 * shared preferences, then opens PersonalMessageDetailsActivity for that id.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.Month4Comparator;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.activity.PersonActivity;
import com.melvebex.ccardpurse.adapter.MessageListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Des;
import com.melvebex.ccardpurse.domain.Message;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PersonalMessageFragmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_personal_message_back;      // 返回

	private ListView listView_personal_message;        // 个人消息
	private List<Message> list;
	private String currentMonth;
	private SimpleDateFormat formatter;

	private Dialog mDialog;

	private MessageListAdapter messageListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_personal_message);
		initView();
		initViewListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter stays null until the first successful response, and onResume also runs right
		// after onCreate, before that response arrives, so it checks for null first. Once the
		// adapter exists, rows are redrawn after the user comes back from a details screen.
		if(messageListAdapter!=null){
			messageListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description initView  初始化控件
	 */
	private void initView() {
		//返回上一页
		ib_personal_message_back = (ImageButton) findViewById(R.id.ib_personal_message_back);

		//个人消息
		listView_personal_message = (ListView) findViewById(R.id.listView_personal_message);
		
		// The "MM" pattern gives a zero-padded two-digit month, such as "09" in September; this
		// string is passed to the adapter as currentMonth.
		formatter = new SimpleDateFormat("MM");
		Date curDate=new Date(System.currentTimeMillis());
		String str=formatter.format(curDate);
		currentMonth=str;
	}

	/**
	 * @Description initViewListener() 设置监听
	 */
	private void initViewListener() {
		ib_personal_message_back.setOnClickListener(this);
		listView_personal_message.setOnItemClickListener(this);
	}

	/**
	 * @Description initData()  初始化数据
	 */
	private void initData() {
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		// The user id is sent under the key "uerid", together with the token, as POST form
		// parameters.
		map.put("uerid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);

		MyApplication.fh.post("http://203.0.113.1//Home/api/message_list", params, new AjaxCallBack<String>() {

			// 失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(PersonalMessageFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			// 成功
			@Override
			public void onSuccess(String result) {
				try {
					showRoundProcessDialogCancel();
					Log.i("TAG", result); 
					// A null result from parseArray leads to the no-messages toast instead of an
					// adapter.
					list = JSONArray.parseArray(result, Message.class);
					Month4Comparator comp = new Month4Comparator();  
					if (list != null) {
						// The list is sorted in place before the adapter is built, so the adapter
						// only ever sees the sorted order.
						Collections.sort(list, comp);
						messageListAdapter = new MessageListAdapter(currentMonth,list, PersonalMessageFragmentActivity.this);
						listView_personal_message.setAdapter(messageListAdapter);
					} else {
						Toast.makeText(PersonalMessageFragmentActivity.this, "暂无消息！", Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(result);
				} catch (Exception e) {
					// A parse failure is logged and reported with the network toast; the list
					// keeps its previous adapter, or stays empty.
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}

				
			}
		});
	}

	/**
	 * @Description onClick() 事件监听  
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_personal_message_back: // 返回上一页
			// Going back hides the soft keyboard and explicitly starts PersonActivity with the
			// slide animation before calling back().
			Util.hideSoftInput(this);//隐藏软件盘
			Intent intent = new Intent(this, PersonActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			back();
			break;
		}
	}
	/**
	 * 消息列表点击监听，记录已读并打开详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The stored id string is read fresh on every tap, so earlier taps are kept.
		String ids=MyApplication.sp.getString("readedIds", "");
		// Only Des entries open a details screen; items of any other type are ignored.
		if (messageListAdapter.getItem(position) instanceof Des) {
			String messageid=((Des) messageListAdapter.getItem(position)).getId();
			// Each id is appended after a comma with no duplicate check, so ",5" plus id 8 gives
			// ",5,8", and tapping the same message again appends it again.
			ids=ids+","+messageid;
			// commit writes synchronously, so the id is already stored when the details activity
			// starts.
			MyApplication.sp.edit().putString("readedIds", ids).commit();
			Intent intent = new Intent(this, PersonalMessageDetailsActivity.class);
			intent.putExtra("messageid", messageid);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
}
