/*
 * Lists either self-drive trips or member posts, chosen by the "type" extra, loading each from its
 * own endpoint. Tapping a row opens a detail screen, and the add button opens a posting screen;
 * both are started for a result. The reply is stored in list or list2 according to type, and the
 * item tap reads from the same list, so both depend on type staying fixed. A qualifying result
 * from a child screen makes initData() reload the whole list. The position field lets that reload
 * scroll back to the row that was opened.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.adapter.SelfTravelingListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.CommunicationItem;
import com.melvebex.ccardpurse.domain.TraveringRedoer;
import com.melvebex.ccardpurse.domain.URLS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 自驾游列表（type 0）和会员交流列表（type 1）：点击进入详情，右上角发布
 */
public class SelfDrivingTravelFragmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int SELF_TRAVELING = 0;// 自驾游
	/**
	 * Request codes matched in onActivityResult. REQUEST_DETAIL equals SELF_TRAVELING only by
	 * value.
	 */
	private static final int REQUEST_DETAIL = 0;
	private static final int REQUEST_ADD = 1;

	private ImageButton ib_self_driving_travel_back;
	private ImageButton ib_self_driving_travel_add;
	private TextView tv_self_driving_travel_title;
	private ListView listView_self_driving_travel;

	private int type;
	private List<TraveringRedoer> list;
	private List<CommunicationItem> list2;
	/**
	 * -1 means there is no row to restore.
	 */
	private int position = -1;// 从详情返回时的位置，刷新后定位到该行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_self_driving_travel);
		ScreenManager.getScreenManager().pushActivity(this);
		// Any type other than 0 is treated as the member list everywhere in this class.
		type = getIntent().getIntExtra("type", SELF_TRAVELING);

		ib_self_driving_travel_back = (ImageButton) findViewById(R.id.ib_self_driving_travel_back);
		ib_self_driving_travel_add = (ImageButton) findViewById(R.id.ib_self_driving_travel_add);
		tv_self_driving_travel_title = (TextView) findViewById(R.id.tv_self_driving_travel_title);
		listView_self_driving_travel = (ListView) findViewById(R.id.listView_self_driving_travel);
		tv_self_driving_travel_title.setText(type == SELF_TRAVELING ? "自驾游" : "会员交流");
		ib_self_driving_travel_back.setOnClickListener(this);
		ib_self_driving_travel_add.setOnClickListener(this);
		listView_self_driving_travel.setOnItemClickListener(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initData() {
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		String url = type == SELF_TRAVELING ? URLS.SELF_TRAVELING_URL : URLS.MEMBER_COMMUNICATION_LIST_URL;
		MyApplication.fh.post(url, new AjaxParams(map), new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(SelfDrivingTravelFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				showRoundProcessDialogCancel();
				try {
					// Both kinds of list arrive as a JSON array string under "info". A reply that
					// fails to parse goes to the catch, shows the network-error toast and keeps
					// the previous adapter.
					String info = JSONObject.parseObject(result).getString("info");
					if (type == SELF_TRAVELING) {
						list = JSONObject.parseArray(info, TraveringRedoer.class);
						listView_self_driving_travel.setAdapter(new SelfTravelingListAdapter(list, SelfDrivingTravelFragmentActivity.this, type));
					} else {
						list2 = JSONObject.parseArray(info, CommunicationItem.class);
						listView_self_driving_travel.setAdapter(new SelfTravelingListAdapter(list2, SelfDrivingTravelFragmentActivity.this, type, 0));
					}
					// A new adapter is set on every load, so the saved row is applied again after
					// it; -1 skips this step.
					if (position >= 0) {
						listView_self_driving_travel.setSelection(position);
					}
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_self_driving_travel_back:
			back();
			break;
		case R.id.ib_self_driving_travel_add:
			Intent intent = new Intent(this, type == SELF_TRAVELING ? AddSelfDrivingTravelFragmentActivity.class
					: AddCommunicationFragmentActivity.class);
			intent.putExtra("type", type);
			// The add screen receives the type as well. The list reloads only when that screen
			// finishes with result code 200 and isAdd set.
			startActivityForResult(intent, REQUEST_ADD);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position parameter hides the field of the same name. The tapped row goes to the
		// detail screen, which hands it back in its result.
		String itemId = type == SELF_TRAVELING ? list.get(position).getId() : list2.get(position).getId();
		Intent intent = new Intent(this, SelfDrivingTravelDetailsFragmentActivity.class);
		intent.putExtra("traveringRedoerID", itemId);
		intent.putExtra("type", type);
		intent.putExtra("position", position);
		startActivityForResult(intent, REQUEST_DETAIL);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 发布成功（200，isAdd）或看过详情（浏览数、评论数已变）后重新加载列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent never triggers a reload, whatever its code.
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_ADD && resultCode == 200 && data.getBooleanExtra("isAdd", false)) {
			position = -1;
			initData();
		} else if (requestCode == REQUEST_DETAIL && resultCode == 1) {
			// For example, tapping row 7 sends position 7. A result code of 1 carrying 7 reloads
			// the list and scrolls to row 7, while a missing extra gives -1 and no scroll.
			position = data.getIntExtra("position", -1);
			initData();
		}
	}
}
