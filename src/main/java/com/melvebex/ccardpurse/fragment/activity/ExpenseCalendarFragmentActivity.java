/*
 * Fetches the user's purchase records and lists them. onCreate runs initView before initData, so
 * currentMonth is set before the request callback passes it to RecordsExpenseListAdapter. On a
 * result of "1", the "data" array is parsed into RecordsChongzhi objects, sorted with
 * Month2Comparator, and shown in the list. The loading dialog and back() are inherited from
 * BaseActivity.
 */
package com.melvebex.ccardpurse.fragment.activity;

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
import com.melvebex.ccardpurse.Utils.Month2Comparator;
import com.melvebex.ccardpurse.adapter.RecordsExpenseListAdapter;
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

/*
 * 消费日历页面
 */
public class ExpenseCalendarFragmentActivity extends BaseActivity implements View.OnClickListener{

	//控件
	private ImageButton ib_expense_calendar_back;
	private ListView listView_expense_calendar;
	
	//数据
	private SimpleDateFormat formatter;
	/**
	 * A two-digit month from the "MM" pattern; for example, any March date gives "03".
	 */
	private String currentMonth;
	/**
	 * Filled only by a successful response; it stays null until then.
	 */
	private List<RecordsChongzhi> list;
	private RecordsExpenseListAdapter recordsListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_expense_calendar);
		initView();
		initViewListener();
		initData();
	}
	
	private void initView() {
		ib_expense_calendar_back	=	(ImageButton) findViewById(R.id.ib_expense_calendar_back);
		listView_expense_calendar	=	(ListView) findViewById(R.id.listView_expense_calendar);
		formatter = new SimpleDateFormat("MM");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		String date = formatter.format(curDate);
		currentMonth	=	date;
	}
	private void initViewListener() {
		ib_expense_calendar_back.setOnClickListener(this);
	}
	private void initData() {
		// The dialog is shown before the post, and both callbacks cancel it.
		showRoundProcessDialog(this);
    	Map<String, String>	map	=	new HashMap<String, String>();
    	map.put("userid", MyApplication.UserId);
    	map.put("token", "YOUR_API_TOKEN");
        AjaxParams params = new AjaxParams(map); 
        MyApplication.fh.post("http://203.0.113.10//Home/api/buy_record",params, new AjaxCallBack<String>() {
     
            @Override  
            public void onFailure(Throwable t, int errorNo, String strMsg) {  
            	Log.i("TAG","-onFailure>> "+strMsg);
            	showRoundProcessDialogCancel();
            	Toast.makeText(ExpenseCalendarFragmentActivity.this,R.string.net_exception,Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);  
            }  
              
            @Override  
            public void onSuccess(String result) {
            	try {
					Log.i("TAG",result);
					showRoundProcessDialogCancel();
					JSONObject	jsonObject	=	JSONObject.parseObject(result);
					// A result other than "1" leaves the list empty and shows no message. A
					// missing result field makes equals throw, and the catch below handles that.
					if(jsonObject.getString("result").equals("1")){
						list	=	JSON.parseArray(jsonObject.getString("data"), RecordsChongzhi.class);
						Month2Comparator comp = new Month2Comparator();
						// Sorting happens before the adapter is built, so the list shows rows in
						// the comparator's order.
						Collections.sort(list, comp);
						// The adapter gets the current month together with the records.
						recordsListAdapter	=	new RecordsExpenseListAdapter(currentMonth,list,ExpenseCalendarFragmentActivity.this);
						listView_expense_calendar.setAdapter(recordsListAdapter);
					}
		        	super.onSuccess(result);  
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_expense_calendar_back:
			// Closing is handed to the back() inherited from BaseActivity.
			back();
			break;

		default:
			break;
		}
	}
}
