/*
 * Shows a ranking list. On creation it posts the current MyApplication.UserId and token to the
 * money ranking endpoint, parses the reply with fastjson into a Rank, and fills the list view
 * through a VipListAdapter. A loading dialog covers the request, and a network failure shows a
 * toast and calls back().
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


public class StoredValueListFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ib_stored_value_list_back;

	private ListView listView_stored_value_list;
	/**
	 * Vip entries from Rank.getData(); assigned only when the server result is "1".
	 */
	private List<Vip> list;
	private VipListAdapter vipListAdapter;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_stored_value_list);

		ScreenManager.getScreenManager().pushActivity(this);

		initView();

		initViewListener();

		// Runs after initView so the list view exists by the time the response handler uses it.
		initData();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		ib_stored_value_list_back = (ImageButton) findViewById(R.id.ib_stored_value_list_back);
		listView_stored_value_list = (ListView) findViewById(R.id.listView_stored_value_list);
	}

	private void initViewListener() {
		ib_stored_value_list_back.setOnClickListener(this);
	}

	private void initData() {

		showRoundProcessDialog(this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//Home/api/money_ranking", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							Log.i("CWS", "StoredValueListFragmentActivity:"
									+ result);
							// The dialog is cancelled before parsing, so it closes even when
							// parsing throws.
							showRoundProcessDialogCancel();
							// A malformed reply or a null result field throws inside this try and
							// ends in the net_exception toast. Unlike onFailure, the screen then
							// stays open.
							Rank rank = JSONObject.parseObject(result,
									Rank.class);
							if (rank.getResult().equals("1")) {
								list = rank.getData();
								// A "1" result with no data leaves the list without an adapter and
								// shows no message.
								if (list != null) {
									vipListAdapter = new VipListAdapter(
											0, list,
											StoredValueListFragmentActivity.this);
									listView_stored_value_list
											.setAdapter(vipListAdapter);
								}
							}
							super.onSuccess(result);
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						showRoundProcessDialogCancel();

						Toast.makeText(StoredValueListFragmentActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();

						// After a transport failure the screen is left, since there is nothing to
						// list.
						back();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_stored_value_list_back:
			back();
			break;

		default:
			break;
		}
	}

}
