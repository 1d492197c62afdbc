/*
 * Shows the signed-in user's points records. On creation it wires the back button, records the
 * current two-digit month, then posts the user id and token to the points-list endpoint while a
 * progress dialog is shown. When the response's "result" is "1", its "data" array is parsed into
 * RecordsJifen objects, sorted with Month3Comparator and passed with the current month to
 * RecordsJifenListAdapter for the list view. Any other non-null result shows a "no data" toast,
 * and a failed request or a parsing exception shows the network error toast.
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
import com.melvebex.ccardpurse.Utils.Month3Comparator;
import com.melvebex.ccardpurse.adapter.RecordsJifenListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.RecordsJifen;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 积分明细列表
 * 
 */
public class TheIntegralSubsidiaryFragmentActivity extends BaseActivity
		implements View.OnClickListener {
	private ImageButton ib_the_integral_subsidiary_back;// 返回按钮
	private ListView listView_the_integral_subsidiary;// ListView数据列表
	private RecordsJifenListAdapter recordsJifenListAdapter;// 适配器

	private Dialog mDialog;
	private List<RecordsJifen> list;// 积分记录数据集合

	private SimpleDateFormat formatter;
	private String currentMonth;

	/**
	 * initView must run before initViewListener and initData because both use the views it looks
	 * up; the request started in initData fills the list later, asynchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_the_integral_subsidiary);
		initView();
		initViewListener();
		initData();
	}

	/**
	 * 初始化Activity
	 */
	private void initView() {
		ib_the_integral_subsidiary_back = (ImageButton) findViewById(R.id.ib_the_integral_subsidiary_back);
		listView_the_integral_subsidiary = (ListView) findViewById(R.id.listView_the_integral_subsidiary);
		// The "MM" pattern gives a zero-padded month number, so March becomes "03"; this string is
		// what the adapter receives as currentMonth.
		formatter = new SimpleDateFormat("MM");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = formatter.format(curDate);
		currentMonth = date;
	}

	/**
	 * 初始化Activity的监听器
	 */
	private void initViewListener() {
		ib_the_integral_subsidiary_back.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void initData() {// 加载Activity数据
		// Both callbacks cancel this dialog, so it is dismissed whether the request succeeds or
		// fails.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//Home/api/jifenlist",
				params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						showRoundProcessDialogCancel();
						Toast.makeText(TheIntegralSubsidiaryFragmentActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							Log.i("CWS", "-TheIntegralSubsidiaryFragmentActivity>>" + result);
							showRoundProcessDialogCancel();
							JSONObject jsonObject = JSON.parseObject(result);
							// If the "result" field is missing, getString returns null and this
							// equals call throws, so the catch shows the network error toast
							// instead of "no data".
							if (jsonObject.getString("result").equals("1")) {
								list = JSON.parseArray(jsonObject.getString("data"),
										RecordsJifen.class);
								Month3Comparator comp = new Month3Comparator();
								// When "data" is absent, parseArray yields null and the list view
								// is left without an adapter, so nothing is shown.
								if (list != null) {
									Collections.sort(list, comp);
									recordsJifenListAdapter = new RecordsJifenListAdapter(currentMonth,list,TheIntegralSubsidiaryFragmentActivity.this);// 适配器设置数据集合
									listView_the_integral_subsidiary.setAdapter(recordsJifenListAdapter);
								}
							} else {
								jsonObject.getString("result");
								Toast.makeText(TheIntegralSubsidiaryFragmentActivity.this, "暂无数据", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
						}
						// This call sits after the try/catch, so it runs even when parsing failed.
						super.onSuccess(result);
					}
				});
   
	}

	/**
	 * Only the back button is registered with this listener, so the default branch does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_the_integral_subsidiary_back:// 返回按钮
			back();
			break;
		default:
			break;
		}
	}
}
