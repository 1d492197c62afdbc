/*
 * Loads the list of items that can be bought with points from the server and shows it in a list
 * view. initData runs after the views are bound, because the success callback writes to the list
 * view. It shows the progress dialog before the POST and closes it in both callbacks. A network
 * failure or a body that cannot be parsed ends with a net_exception toast.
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

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.adapter.RedemptionListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Redemption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PointRewardFragmentActivity extends BaseActivity implements
View.OnClickListener
{
	private ImageButton ib_point_reward_back;

	private ListView listView_point_reward;// 积分兑换列表

	private RedemptionListAdapter redemptionListAdapter;// 积分兑换列表适配器

	private List<Redemption> list;

	private Dialog mDialog ;//加载动画

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_point_reward);
		initView();
		initViewListener();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() 
	{
		ib_point_reward_back = (ImageButton) findViewById(R.id.ib_point_reward_back);
		listView_point_reward = (ListView) findViewById(R.id.listView_point_reward);
	}

	/**
	 * 初始化事件
	 */
	private void initViewListener() 
	{
		ib_point_reward_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		showRoundProcessDialog(PointRewardFragmentActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		 // MyApplication.UserId must already be set when this screen opens, since it is sent as-is
		 // as the user identifier.
		 map.put("userid",  MyApplication.UserId);
		 map.put("token",  "YOUR_API_TOKEN");
		 AjaxParams params = new AjaxParams(map);
		 MyApplication.fh.post("http://203.0.113.10//Home/api/integral_mall",
		 params, new AjaxCallBack<String>() {
		 @Override
		 public void onFailure(Throwable t, int errorNo, String strMsg) {
			 Log.i("TAG", "-onFailure>> " + strMsg);
			 showRoundProcessDialogCancel();
			 Toast.makeText(PointRewardFragmentActivity.this,
			 R.string.net_exception, Toast.LENGTH_SHORT).show();
			 // The base callback is still called after the local error handling.
			 super.onFailure(t, errorNo, strMsg);
		 }
		
		 @Override
		 public void onSuccess(String t) {
			 try {
			 Log.i("TAG", t);
			 // The dialog is closed before parsing so that it does not stay open if parsing
			 // throws.
			 showRoundProcessDialogCancel();
			 if (t != null) {
			 // The body must be a bare JSON array of Redemption objects. "[]" gives an empty list,
			 // and any other shape throws and ends in the catch below.
			 list = JSONObject.parseArray(t, Redemption.class);
			 redemptionListAdapter = new RedemptionListAdapter(list,
					 PointRewardFragmentActivity.this);
			 listView_point_reward.setAdapter(redemptionListAdapter);
			 }
			 super.onSuccess(t);
			 } catch (Exception e) {
			 Log.i("CRASH", e.toString());
			 // This toast uses the application context instead of the activity.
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
		case R.id.ib_point_reward_back:
			back();
			break;

		default:
			break;
		}
	}
}
