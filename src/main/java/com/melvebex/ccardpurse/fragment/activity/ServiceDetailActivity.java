/*
 * Shows one item fetched from the server by the id in the launching intent, lets the current user
 * post a comment under it, and starts an order for it. onCreate looks up the views, attaches
 * listeners, then calls initData, whose callback fills the detail views, stores the server's item
 * id in goodsid and fills the shared comment list and its adapter. A successful comment post
 * appends a locally built entry to that same list and creates the adapter if the load gave none.
 * The buy button sends goodsid, which only gets a value once the detail load has succeeded.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ListViewUtils;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.activity.StoreActivity;
import com.melvebex.ccardpurse.adapter.TraveringPingLunAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Address;
import com.melvebex.ccardpurse.domain.Order2;
import com.melvebex.ccardpurse.domain.OrderInfo2;
import com.melvebex.ccardpurse.domain.ServiceDetails;
import com.melvebex.ccardpurse.domain.TraveringPingLun;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 服务详情
 * 
 */
public class ServiceDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	private ImageButton ib_service_detail_back;// 返回按钮
	private ImageView iv_service_detail_cover;
	private TextView tv_service_detail_name, tv_service_detail_type,
			tv_service_detail_price, tv_service_detail_fuwushang,
			tv_service_detail_address, tv_service_detail_descrition,
			tv_pinglun_name, tv_pinglun_time, tv_pinglun_zishu;
	private EditText et_pinglun_content;
	private Button button_service_details_buy, button_pinglun_tijiao;
	/**
	 * s_shopId is the intent id used for loading and commenting, goodsid is the id the server
	 * returns and ordering uses, and date holds today's text for the comment header.
	 */
	private String s_shopId, date,goodsid;
	private Dialog mDialog;
	private ServiceDetails serviceDetails;
	// 图片加载
	private HttpImage httpImage;

	private ListView listView_service_detail_pinglun;
	private ScrollView scrollView_service_detail;
	/**
	 * Starts empty so that list.size() in the load callback and list.add() after a comment post
	 * still work when the server sends no comment list; it is replaced by the server's list when
	 * one arrives.
	 */
	private List<TraveringPingLun> list = new ArrayList<TraveringPingLun>();
	/** 评论适配器 */
	private TraveringPingLunAdapter traveringPingLunAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_service_detail);
		httpImage = new HttpImage(this);

		// The extra key is goodsid; if the extra is missing, s_shopId stays null.
		if (getIntent() != null) {
			s_shopId = getIntent().getStringExtra("goodsid");
		}
		Log.i("CWS", "s_shopId=" + s_shopId);

		// Order matters: initViewListener and the initData callback use the views that initView
		// looks up.
		initView();
		initViewListener();
		initData();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView_service_detail_pinglun = (ListView) findViewById(R.id.listView_service_detail_pinglun);
		scrollView_service_detail = (ScrollView) findViewById(R.id.scrollView_service_detail);
		// Returning false hides the keyboard on any touch of the scroll view while letting the
		// touch go on, so scrolling still works.
		scrollView_service_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏键盘
				Util.hideSoftInput(ServiceDetailActivity.this);
				return false;
			}
		});

		iv_service_detail_cover = (ImageView) findViewById(R.id.iv_service_detail_cover);
		tv_service_detail_name = (TextView) findViewById(R.id.tv_service_detail_name);
		tv_service_detail_type = (TextView) findViewById(R.id.tv_service_detail_type);
		tv_service_detail_price = (TextView) findViewById(R.id.tv_service_detail_price);
		tv_service_detail_fuwushang = (TextView) findViewById(R.id.tv_service_detail_fuwushang);
		tv_service_detail_address = (TextView) findViewById(R.id.tv_service_detail_address);
		tv_service_detail_descrition = (TextView) findViewById(R.id.tv_service_detail_descrition);

		tv_pinglun_name = (TextView) findViewById(R.id.tv_pinglun_name);
		tv_pinglun_time = (TextView) findViewById(R.id.tv_pinglun_time);
		tv_pinglun_zishu = (TextView) findViewById(R.id.tv_pinglun_zishu);

		button_pinglun_tijiao = (Button) findViewById(R.id.button_pinglun_tijiao);
		button_service_details_buy = (Button) findViewById(R.id.button_service_details_buy);
		ib_service_detail_back = (ImageButton) findViewById(R.id.ib_service_detail_back);

		et_pinglun_content = (EditText) findViewById(R.id.et_pinglun_content);
		et_pinglun_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s and trims it, so typing "  ab " shows 2/261 in the
				// counter.
				String trim = et_pinglun_content.getText().toString().trim();
				tv_pinglun_zishu.setText(trim.length() + "/"
						+ "261");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The comment box header shows the current user's name and today's date, formatted with
		// year, month and day characters.
		tv_pinglun_name.setText(MyApplication.UserName);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		date = formatter.format(curDate);
		tv_pinglun_time.setText(date);
	}

	/**
	 * 初始化监听器
	 */
	private void initViewListener() {
		button_pinglun_tijiao.setOnClickListener(this);
		button_service_details_buy.setOnClickListener(this);
		ib_service_detail_back.setOnClickListener(this);
		listView_service_detail_pinglun.setOnItemClickListener(this);
	}

	/**
	 * 初始化实时数据
	 */
	private void initData() {
		// The progress dialog is closed in both callbacks; in onSuccess it is closed first, so a
		// parse failure still removes it.
		showRoundProcessDialog(ServiceDetailActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("id", s_shopId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//home/api/goodsinfo", params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(ServiceDetailActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							showRoundProcessDialogCancel();
							Log.i("CWS", result);
							JSONObject jsonObject = JSONObject
									.parseObject(result);
							// Only a result of "1" fills the views, and any other value leaves
							// them blank with no message. If the result key is missing, getString
							// returns null, the equals call throws, and the catch shows the
							// network error toast.
							if (jsonObject.getString("result").equals("1")) {
								serviceDetails = jsonObject.getObject("data",
										ServiceDetails.class);
								if (serviceDetails != null) {
									goodsid=serviceDetails.getId();
									// The cover address is the server base joined with the
									// relative pic path from the response.
									httpImage.BitmapDownload(
											iv_service_detail_cover,
											"http://203.0.113.10/"
													+ serviceDetails.getPic());
									tv_service_detail_name.setText(serviceDetails
											.getName());
									tv_service_detail_type
											.setText(serviceDetails
													.getClassname());
									tv_service_detail_price.setText("￥"
											+ serviceDetails.getPrice());
									tv_service_detail_fuwushang
											.setText(serviceDetails.getDaigoushang());
									tv_service_detail_address
											.setText(serviceDetails.getDaigouqudao());
									tv_service_detail_descrition
											.setText(serviceDetails.getDescription());

									// With no comment list in the response, no adapter is created
									// here and list keeps its empty starting value.
									if (serviceDetails.getPinglun() != null) {
										list = serviceDetails.getPinglun();
										traveringPingLunAdapter = new TraveringPingLunAdapter(
												1, list,
												ServiceDetailActivity.this);
										listView_service_detail_pinglun
												.setAdapter(traveringPingLunAdapter);
										// After the adapter is set, the list view is resized
										// through ListViewUtils, as it is again after each new
										// comment.
										ListViewUtils
												.setListViewHeightBasedOnChildren(listView_service_detail_pinglun);
									}
									Log.i("CWS", "list=" + list.size());

								}
							}

							// super.onSuccess runs only when parsing and the view updates did not
							// throw.
							super.onSuccess(result);
						} catch (Exception e) {// 捕获错误的信息
							// 错误提示代码
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 评论提交
		case R.id.button_pinglun_tijiao:
			// 判断时间间隔
			if (!Util.isFastDoubleClick()) {
				if (!TextUtils.isEmpty(et_pinglun_content.getText().toString()
						.trim())) {
					showRoundProcessDialog(ServiceDetailActivity.this);
					AjaxParams params = new AjaxParams();
					// Comments are posted against the intent id s_shopId, while orders use the
					// server-returned goodsid.
					params.put("goodsid", s_shopId);
					params.put("token", "YOUR_API_TOKEN");
					params.put("userid", MyApplication.UserId);
					// The untrimmed text is sent, although the emptiness check above used the
					// trimmed text.
					params.put("content", et_pinglun_content.getText()
							.toString());
					MyApplication.fh.post("http://203.0.113.10//home/api/addgoodspl",
							params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("TAG", "-onFailure>> " + strMsg);
							showRoundProcessDialogCancel();
							Toast.makeText(ServiceDetailActivity.this,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							try {
								Log.i("CWS", t);
								showRoundProcessDialogCancel();
								JSONObject jsonObject = JSONObject
										.parseObject(t);
								// A result of "0" shows the server's message; every other result
								// value is treated as success.
								if (jsonObject.getString("result").equals("0")) {
									Toast.makeText(
											ServiceDetailActivity.this,
											jsonObject.getString("message"),
											Toast.LENGTH_SHORT).show();
								} else {
									// The new entry is built locally from the field text, the
									// current time in yyyy-MM-dd HH:mm:ss form, an empty head
									// picture and the user name, instead of reloading comments.
									// The text must be read before the field is cleared below.
									TraveringPingLun lun = new TraveringPingLun();
									//设置评论
									lun.setContent(et_pinglun_content.getText().toString());
									//设置时间
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date curDate = new Date(
											System.currentTimeMillis());
									String createTime = formatter
											.format(curDate);
									lun.setCreatetime(createTime);
									//设置头像
									lun.setHeadpic("");
									//设置名称
									lun.setUsername(MyApplication.UserName);
									list.add(lun);
									et_pinglun_content.setText(null);
									// If the load returned no comment list, no adapter exists yet,
									// so one is created over the shared list here.
									if (traveringPingLunAdapter == null) {
										traveringPingLunAdapter = new TraveringPingLunAdapter(
												1, list, ServiceDetailActivity.this);
										listView_service_detail_pinglun
												.setAdapter(traveringPingLunAdapter);
									}
									// setList gets the same list object that was just appended to,
									// and notifyDataSetChanged redraws the rows.
									traveringPingLunAdapter.setList(list);
									traveringPingLunAdapter
											.notifyDataSetChanged();
									ListViewUtils
											.setListViewHeightBasedOnChildren(listView_service_detail_pinglun);
								}

								super.onSuccess(t);
							} catch (Exception e) {// 捕获错误的信息
								Log.i("CRASH", e.toString());
								Toast.makeText(MyApplication.mContext,
										R.string.net_exception,
										Toast.LENGTH_SHORT).show();
							}
						}

					});
				} else {
					Toast.makeText(ServiceDetailActivity.this, "请填写评论",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// 购买
		case R.id.button_service_details_buy:
			if (!Util.isFastDoubleClick()) {
				buildorder();
			}
			break;
		case R.id.ib_service_detail_back:
			// Both branches open StoreActivity with the same slide animation. Only an empty
			// comment field calls back() first; non-empty text calls PromptUtils.isEdited instead.
			Intent intent = new Intent(this, StoreActivity.class);
			if (TextUtils.isEmpty(et_pinglun_content.getText().toString())) {

				back();
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				PromptUtils.isEdited(this);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 生成订单
	 */
	private void buildorder() {
		// goodsid comes from the loaded details; before a successful load it is still null when
		// sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		map.put("goodsid", goodsid);
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//home/api/buildorder", params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(ServiceDetailActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						showRoundProcessDialogCancel();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							showRoundProcessDialogCancel();
							Log.i("CWS", result);
							Order2 orders = JSONObject.parseObject(result,
									Order2.class);
							// Only a result of "1" opens the purchase screen, passing the address
							// and order info as extras; other results give no visible feedback. A
							// missing result makes getResult return null, and the equals call then
							// throws into the catch.
							if (orders.getResult().equals("1")) {
								Address adds = orders.getAdds();
								OrderInfo2 data = orders.getData();
								Intent intent = new Intent(
										ServiceDetailActivity.this,
										PurchaseDetailFragmentActivity.class);
								intent.putExtra("address", adds);
								intent.putExtra("orderInfo", data);
								startActivity(intent);
							}
						} catch (Exception e) {// 捕获错误的信息
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Consumes every touch it receives by returning true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
