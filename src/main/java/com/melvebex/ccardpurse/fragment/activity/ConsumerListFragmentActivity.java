/*
 * Shows a consumption ranking for the current user. onCreate pushes the activity onto the
 * ScreenManager stack, which onDestroy pops, and then binds the list and back button and posts
 * userid and token. The reply is parsed into a Rank, and its Vip entries are shown through a
 * VipListAdapter only when its result is "1". A network failure shows a toast and leaves via
 * back(), while a parse error only shows the toast and keeps the screen open.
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
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.adapter.VipListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Rank;
import com.melvebex.ccardpurse.domain.Vip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ConsumerListFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_consumer_list_back;
	private Dialog mDialog;
	/**
	 * Ranking rows taken from Rank.getData(); null until a reply whose result is "1".
	 */
	private List<Vip> list;
	private ListView listView_consumer_list_list;
	private VipListAdapter vipListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_consumer_list);
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// Matched by popActivity in onDestroy.
		screenManager.pushActivity(this);
		initView();
		initViewListener();
		// initView must run first, because initData and the listener setup use the fields it
		// assigns.
		initData();

	}

	@Override
	protected void onDestroy() {
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();

	}

	private void initView() {
		ib_consumer_list_back = (ImageButton) findViewById(R.id.ib_consumer_list_back);
		listView_consumer_list_list = (ListView) findViewById(R.id.listView_consumer_list_list);
	}

	private void initViewListener() {
		ib_consumer_list_back.setOnClickListener(this);
	}

	private void initData() {
		// Shown before the post so that either callback can cancel it.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams ajaxParams = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.1//Home/api/consumption_ranking", ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						showRoundProcessDialogCancel();
						Toast.makeText(ConsumerListFragmentActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						// Closes the screen after a network failure, once the toast is queued.
						back();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							Log.i("CWS", result);
							showRoundProcessDialogCancel();
							Rank parseObject = JSONObject.parseObject(result,
									Rank.class);
							// The result is compared as a string. For example,
							// {"result":"1","data":[...]} fills the list, and any other value
							// leaves it empty. If parsing yields no Rank or no result, the call
							// throws and the catch below shows the network toast.
							if (parseObject.getResult().equals("1")) {
								list = parseObject.getData();
								// A null data array leaves the list view without an adapter.
								if (list != null) {
									vipListAdapter = new VipListAdapter(1,
											list,
											ConsumerListFragmentActivity.this);
									listView_consumer_list_list
											.setAdapter(vipListAdapter);
								}
							}
							// Reached only when parsing and the result check did not throw.
							super.onSuccess(result);
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_consumer_list_back:
			back();
			break;
		default:
			break;
		}
	}

}
