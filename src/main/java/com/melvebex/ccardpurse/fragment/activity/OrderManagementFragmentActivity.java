/*
 * Shows a user's orders in one list. onCreate binds the back button and immediately posts userid
 * and token to the order-list address. A successful reply is parsed into OrderManagement and
 * handed, with this activity as context, to RecordsOrderManagementListAdapter. If the object or
 * either of its ing and end lists is missing, a network-error toast appears instead. A transport
 * failure hides the progress dialog and shows the same toast.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.adapter.RecordsOrderManagementListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.OrderManagement;
import com.melvebex.ccardpurse.domain.URLS;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单管理：进行中和历史订单
 */
public class OrderManagementFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_order_management_back;
	private ListView listView_order_management;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_order_management);
		ib_order_management_back = (ImageButton) findViewById(R.id.ib_order_management_back);
		listView_order_management = (ListView) findViewById(R.id.listView_order_management);
		ib_order_management_back.setOnClickListener(this);
		// Loading starts only after the views are looked up, because the success callback sets the
		// adapter on listView_order_management.
		initData();
	}

	private void initData() {
		showRoundProcessDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		MyApplication.fh.post(URLS.ORDER_LIST_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				// The dialog is hidden before the toast in both callbacks, so a finished request
				// never leaves it showing.
				showRoundProcessDialogCancel();
				Toast.makeText(OrderManagementFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				Log.i("TAG", result);
				showRoundProcessDialogCancel();
				OrderManagement orders = JSONObject.parseObject(result, OrderManagement.class);
				// Both lists must be non-null because the adapter receives the whole object. Empty
				// but present lists, such as ing=[] and end=[], still pass and go to the adapter.
				if (orders != null && orders.getIng() != null && orders.getEnd() != null) {
					listView_order_management.setAdapter(new RecordsOrderManagementListAdapter(orders,
							OrderManagementFragmentActivity.this));
				} else {
					Toast.makeText(OrderManagementFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so it is the only case handled.
		switch (v.getId()) {
		case R.id.ib_order_management_back:
			back();
			break;
		default:
			break;
		}
	}
}
