/*
 * Loads one message, identified by the messageid extra of the launching intent, and shows its
 * title, a shortened creation time and its content as plain text. onCreate reads the id, binds the
 * views, wires the back button and sends the request straight away; the asynchronous callback then
 * fills the three text views.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.MessageDetails;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringEscapeUtils;

public class PersonalMessageDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton			ib_message_detail_back;				// 返回

	private TextView			tv_message_order_name;				// 标题
	private TextView			tv_message_detail_time;				// 时间
	private TextView			tv_message_detail_decrition;		// 描述

	private String				messageid;							// 消息id

	private Dialog				mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_message_detail);

		// getStringExtra returns null when the extra is missing, and that null is put into the
		// request map unchanged.
		if (getIntent() != null) {
			messageid = getIntent().getStringExtra("messageid");
		}

		initView();
		initViewListener();
		initData();
	}

	private void initView() {
		// 返回上一页
		ib_message_detail_back = (ImageButton) findViewById(R.id.ib_message_detail_back);

		tv_message_order_name = (TextView) findViewById(R.id.tv_message_order_name);
		tv_message_detail_time = (TextView) findViewById(R.id.tv_message_detail_time);
		tv_message_detail_decrition = (TextView) findViewById(R.id.tv_message_detail_decrition);
	}

	private void initViewListener() {
		ib_message_detail_back.setOnClickListener(this);
	}

	private void initData() {
		// The dialog is cancelled as the first step of either callback.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", messageid);
		map.put("uerid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.1//Home/api/show_message", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(PersonalMessageDetailsActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				// Unlike the profile screen, a failure does not finish the activity; it stays open
				// with empty fields.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					showRoundProcessDialogCancel();
					Log.i("CWS", result);
					// A null parse result makes the next line throw NullPointerException, which
					// the catch below handles.
					MessageDetails details = JSONObject.parseObject(result, MessageDetails.class);
					tv_message_order_name.setText(details.getTitle());
					// The first five characters of createtime are dropped; a shorter string throws
					// StringIndexOutOfBoundsException and ends in the catch.
					tv_message_detail_time.setText(details.getCreatetime().substring(5));

					// Html.fromHtml removes the tags and decodes one level of entities, and
					// unescapeHtml4 decodes any that remain; for example "&amp;lt;" becomes "&lt;"
					// and then "<".
					tv_message_detail_decrition.setText(StringEscapeUtils.unescapeHtml4(Html.fromHtml(details.getContent()).toString()));
					super.onSuccess(result);
				} catch (Exception e) {
					// Parse errors, a null result and a short createtime all end here, with a log
					// line and the network toast.
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_message_detail_back: // 返回上一页
			back();
			break;
		}

	}
}
