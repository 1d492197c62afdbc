/*
 * Loads the user's recharge and account records and shows them in a list sorted by
 * MonthComparator. The current month is captured once in initView and later handed to the list
 * adapter together with the data. The request sends the user id and a token. The reply must be a
 * JSON object whose "result" is "1" and whose "data" holds the record array. The progress dialog
 * opens before the request and is closed in both callbacks, and failures show a net_exception
 * toast.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.MonthComparator;
import com.melvebex.ccardpurse.adapter.RecordsChongzhiListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.RecordsChongzhi;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PrepaidPhoneRecordsFragmentActivity extends BaseActivity implements
View.OnClickListener
{
	private ImageButton ib_prepaid_phone_records_back;

	private ListView listView_prepaid_phone_records;// 账户记录列表

	private RecordsChongzhiListAdapter recordsListAdapter;// 列表适配器

	private SimpleDateFormat formatter;//日期格式

	private String currentMonth;//当前月份

	private List<RecordsChongzhi> list;// 账户记录数据

	private Dialog mDialog ;//加载动画

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_prepaid_phone_records);
		initView();
		initViewListener();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() 
	{
		ib_prepaid_phone_records_back = (ImageButton) findViewById(R.id.ib_prepaid_phone_records_back);
		listView_prepaid_phone_records = (ListView) findViewById(R.id.listView_prepaid_phone_records);
		// "MM" gives a zero-padded month in the default time zone; a date in March formats as
		// "03".
		formatter = new SimpleDateFormat("MM");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = formatter.format(curDate);
		// The value is fixed when the screen is created, so a screen left open past the end of a
		// month keeps the old month.
		currentMonth = date;
	}

	/**
	 * 初始化事件
	 */
	private void initViewListener() 
	{
		ib_prepaid_phone_records_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() 
	{
		showRoundProcessDialog(PrepaidPhoneRecordsFragmentActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		 map.put("userid", MyApplication.UserId);
		 // The same user id goes out under both the "userid" and "id" keys.
		 map.put("id", MyApplication.UserId);
		 map.put("token", "YOUR_API_TOKEN");
		 AjaxParams params = new AjaxParams(map);
		 MyApplication.fh.post("http://203.0.113.10//Home/api/money_record",
		 params, new AjaxCallBack<String>() {
		 @Override
		 public void onFailure(Throwable t, int errorNo, String strMsg) {
			 Log.i("TAG", "-onFailure>> " + strMsg);
			 showRoundProcessDialogCancel();
			 Toast.makeText(PrepaidPhoneRecordsFragmentActivity.this,
			 R.string.net_exception, Toast.LENGTH_SHORT).show();
			 super.onFailure(t, errorNo, strMsg);
		 }
		
		 @Override
		 public void onSuccess(String t) {
			 try {
			 Log.i("TAG", t);
			 showRoundProcessDialogCancel();
				// A body that is not a JSON object throws here. A reply without "result" makes
				// getString return null, and the equals call then throws; both cases end in the
				// catch.
				JSONObject jsonObject = JSONObject.parseObject(t);
			 // Any result other than "1" skips the list silently, with no toast.
			 if (jsonObject.getString("result").equals("1")) {
			 list =  JSON.parseArray(jsonObject.getString("data"), RecordsChongzhi.class);
			 // When "data" is missing or parses to nothing, no adapter is set and the list stays
			 // empty.
			 if (list != null) {
			 MonthComparator comp = new MonthComparator();
			 // The list is sorted in place before the adapter is built, so rows appear in
			 // comparator order.
			 Collections.sort(list, comp);
			 recordsListAdapter = new RecordsChongzhiListAdapter(
					 currentMonth,list,PrepaidPhoneRecordsFragmentActivity.this);
			 listView_prepaid_phone_records.setAdapter(recordsListAdapter);
			 }
			 }
			 super.onSuccess(t);
			 } catch (Exception e) {
			 Log.i("CRASH", e.toString());
			 Toast.makeText(MyApplication.mContext, R.string.net_exception,
			 Toast.LENGTH_SHORT).show();
			 }
		 }
		 });
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.ib_prepaid_phone_records_back:
			back();
			break;

		default:
			break;
		}
	}
}
