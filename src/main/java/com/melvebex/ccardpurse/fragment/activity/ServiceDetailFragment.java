/*
 * Shows the detail page for one service item whose id arrives in the fragment arguments, lists its
 * comments, and lets the user post a comment or start a purchase. onCreateView reads the id, binds
 * the views, wires the listeners and then calls initData, which posts the id to the goods-info
 * endpoint and fills the views and comment list from the reply. A posted comment is sent to the
 * server, and on success it is appended locally to the same list the adapter shows. Buying posts
 * the goodsid taken from the loaded details and, on success, opens PurchaseDetailFragmentActivity
 * with the returned address and order info. All requests share one loading dialog in mDialog, and
 * isClicked keeps a second purchase request from starting while one is pending.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvebex.ccardpurse.adapter.TraveringPingLunAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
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
 * @Description: 服务详情页
 */
public class ServiceDetailFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {
	private ImageButton ib_service_detail_back;
	private ListView listView_service_detail_pinglun;
	private ScrollView scrollView_service_detail;
	private ImageView iv_service_detail_cover;
	private TextView tv_service_detail_name;
	private TextView tv_service_detail_type;
	private TextView tv_service_detail_price;
	private TextView tv_service_detail_fuwushang;
	private TextView tv_service_detail_address;
	private TextView tv_service_detail_descrition;
	private TextView tv_pinglun_name;
	private TextView tv_pinglun_time;
	private TextView tv_pinglun_zishu;
	private EditText et_pinglun_content;
	private Button button_pinglun_tijiao;
	private Button button_service_details_buy;
	/**
	 * Id taken from the arguments. It is sent as "id" when loading the details and as "goodsid"
	 * when posting a comment.
	 */
	private String s_shopId;
	/**
	 * Starts empty so a comment can be appended even when the details reply carries no comments. A
	 * successful load replaces it with the server's list.
	 */
	private List<TraveringPingLun> list = new ArrayList<TraveringPingLun>();
	private ServiceDetails serviceDetails;
	/**
	 * Stays null until the details reply has comments or the first comment is posted. The comment
	 * handler creates it in that case.
	 */
	private TraveringPingLunAdapter traveringPingLunAdapter;
	private HttpImage httpImage;
	/**
	 * Only the most recent loading dialog is kept. Each show replaces the reference, so a cancel
	 * reaches only the latest one.
	 */
	private Dialog mDialog;
	/**
	 * Set when a purchase request starts. It is cleared on either response, on onActivityCreated
	 * and on onPause, which re-enables the buy button.
	 */
	public boolean isClicked = false;
	/**
	 * Id from the loaded details, sent when buying. It stays null until the details request has
	 * succeeded.
	 */
	private String goodsid;
	/**
	 * Today's date as shown in the comment header, computed once in initView.
	 */
	private String date;

	/**
	 * Puts the id in the arguments bundle so it survives fragment recreation. onCreateView reads
	 * it back under the same "s_shopId" key.
	 */
	public static ServiceDetailFragment newInstance(String s_shopId) {
		final ServiceDetailFragment f = new ServiceDetailFragment();

		final Bundle args = new Bundle();
		args.putString("s_shopId", s_shopId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_service_detail, container, false);
		// httpImage and s_shopId must be set before initData runs, because its callback and
		// request use both.
		httpImage = new HttpImage(getActivity());
		s_shopId = getArguments().getString("s_shopId");
		initView(rootView);
		initViewListener();
		initData();
		// The root view consumes every touch (onTouch returns true), so touches do not reach views
		// lying behind this fragment.
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isClicked = false;
	}

	@Override
	public void onPause() {
		// Clears the purchase guard so the buy button works again after returning from the
		// purchase screen.
		isClicked = false;
		super.onPause();
	}

	private void initView(View rootView) {
		listView_service_detail_pinglun = (ListView) rootView
				.findViewById(R.id.listView_service_detail_pinglun);
		scrollView_service_detail = (ScrollView) rootView
				.findViewById(R.id.scrollView_service_detail);
		// Any touch on the scroll area hides the keyboard. Returning false leaves the touch for
		// the ScrollView, so scrolling still works.
		scrollView_service_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideSoftInput(getActivity());
				return false;
			}
		});
		iv_service_detail_cover = (ImageView) rootView
				.findViewById(R.id.iv_service_detail_cover);
		tv_service_detail_name = (TextView) rootView
				.findViewById(R.id.tv_service_detail_name);
		tv_service_detail_type = (TextView) rootView
				.findViewById(R.id.tv_service_detail_type);
		tv_service_detail_price = (TextView) rootView
				.findViewById(R.id.tv_service_detail_price);
		tv_service_detail_fuwushang = (TextView) rootView
				.findViewById(R.id.tv_service_detail_fuwushang);
		tv_service_detail_address = (TextView) rootView
				.findViewById(R.id.tv_service_detail_address);
		tv_service_detail_descrition = (TextView) rootView
				.findViewById(R.id.tv_service_detail_descrition);
		tv_pinglun_name = (TextView) rootView.findViewById(R.id.tv_pinglun_name);
		tv_pinglun_time = (TextView) rootView.findViewById(R.id.tv_pinglun_time);
		tv_pinglun_zishu = (TextView) rootView
				.findViewById(R.id.tv_pinglun_zishu);
		button_pinglun_tijiao = (Button) rootView
				.findViewById(R.id.button_pinglun_tijiao);
		button_service_details_buy = (Button) rootView
				.findViewById(R.id.button_service_details_buy);
		ib_service_detail_back = (ImageButton) rootView
				.findViewById(R.id.ib_service_detail_back);
		et_pinglun_content = (EditText) rootView
				.findViewById(R.id.et_pinglun_content);
		et_pinglun_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter counts trimmed text, so edge spaces are ignored. For example, "  ab
				// " shows "2/261". Clearing the field after a post resets it to "0/261".
				String str = et_pinglun_content.getText().toString().trim();
				tv_pinglun_zishu.setText(str.length() + "" + "/" + "261");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// The comment header is filled once when the view is built. The date does not update if
		// the page stays open into the next day.
		tv_pinglun_name.setText(MyApplication.UserName);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		date = formatter.format(curDate);
		tv_pinglun_time.setText(date);
	}

	private void initViewListener() {
		button_pinglun_tijiao.setOnClickListener(ServiceDetailFragment.this);
		button_service_details_buy.setOnClickListener(this);
		ib_service_detail_back.setOnClickListener(ServiceDetailFragment.this);
		listView_service_detail_pinglun.setOnItemClickListener(this);

	}

	private void initData() {
		// The dialog is shown before the request, and both callbacks cancel it.
		showRoundProcessDialog(getActivity());
		Map<String, String> Pramas = new HashMap<String, String>();
		Pramas.put("userid", MyApplication.UserId);
		Pramas.put("id", s_shopId);
		Pramas.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(Pramas);
		MyApplication.fh.post("http://203.0.113.1//home/api/goodsinfo", params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showRoundProcessDialogCancel();
						Log.i("TAG", "-onFailure>> " + strMsg);
						Toast.makeText(MyApplication.mContext,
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
							// Only result "1" fills the page. Any other value leaves the views
							// blank with no message. A missing "result" key makes getString return
							// null, which throws, and the catch shows the network error toast.
							if (jsonObject.getString("result").equals("1")) {
								serviceDetails = jsonObject.getObject("data",
										ServiceDetails.class);
								if (serviceDetails != null) {
									goodsid = serviceDetails.getId();
									httpImage.BitmapDownload(
											iv_service_detail_cover,
											"http://203.0.113.1/"
													+ serviceDetails.getPic());
									tv_service_detail_name
											.setText(serviceDetails.getName());
									tv_service_detail_type
											.setText(serviceDetails
													.getClassname());
									tv_service_detail_price.setText("￥"
											+ serviceDetails.getPrice());
									tv_service_detail_fuwushang
											.setText(serviceDetails
													.getDaigoushang());
									tv_service_detail_address
											.setText(serviceDetails
													.getDaigouqudao());
									tv_service_detail_descrition
											.setText(serviceDetails
													.getDescription());
									// When the reply has no comments, the empty initial list is
									// kept so comments posted later can still be appended.
									if (serviceDetails.getPinglun() != null) {
										list = serviceDetails.getPinglun();
										traveringPingLunAdapter = new TraveringPingLunAdapter(
												1, list, getActivity());
										listView_service_detail_pinglun
												.setAdapter(traveringPingLunAdapter);
										// Recomputes the list's height from its rows. It is done
										// again after each posted comment.
										ListViewUtils
												.setListViewHeightBasedOnChildren(listView_service_detail_pinglun);
									}
									Log.i("CWS", "list=" + list.size());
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
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_pinglun_tijiao:
			// Util.isFastDoubleClick drops rapid repeat taps before any request is sent.
			if (!Util.isFastDoubleClick()) {
				// Whitespace-only input counts as empty and shows the prompt instead. Text that
				// passes is sent untrimmed.
				if (!TextUtils.isEmpty(et_pinglun_content.getText().toString()
						.trim())) {
					showRoundProcessDialog(getActivity());
					AjaxParams params = new AjaxParams();
					params.put("goodsid", s_shopId);
					params.put("token", "YOUR_API_TOKEN");
					params.put("userid", MyApplication.UserId);
					params.put("content",
							et_pinglun_content.getText().toString());
					MyApplication.fh.post("http://203.0.113.1//home/api/addgoodspl",
							params, new AjaxCallBack<String>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Log.i("TAG", "-onFailure>> " + strMsg);
									showRoundProcessDialogCancel();
									Toast.makeText(MyApplication.mContext,
											R.string.net_exception,
											Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(String result) {
									try {
										Log.i("CWS", result);
										showRoundProcessDialogCancel();
										JSONObject jsonObject = JSONObject
												.parseObject(result);
										// Result "0" shows the server's message. Any other value
										// is treated as success.
										if (jsonObject.getString("result")
												.equals("0")) {
											Toast.makeText(
													getActivity(),
													jsonObject
															.getString("message"),
													Toast.LENGTH_SHORT).show();
										} else {
											// The new comment is built locally rather than
											// reloaded from the server. It gets the current time,
											// an empty head picture and the current user name.
											TraveringPingLun traveringPingLun = new TraveringPingLun();
											traveringPingLun
													.setContent(et_pinglun_content
															.getText()
															.toString());
											final SimpleDateFormat formatter = new SimpleDateFormat(
													"yyyy-MM-dd hh:mm:ss");
											Date curDate = new Date(System
													.currentTimeMillis());
											String str = formatter
													.format(curDate);
											traveringPingLun
													.setCreatetime(str);
											traveringPingLun.setHeadpic("");
											traveringPingLun
													.setUsername(MyApplication.UserName);
											list.add(traveringPingLun);
											// The content was already copied into the comment, so
											// the field can be cleared here. Clearing it also
											// resets the counter through the text watcher.
											et_pinglun_content.setText(null);
											// The adapter is created here when the details had no
											// comments.
											if (traveringPingLunAdapter == null) {
												traveringPingLunAdapter = new TraveringPingLunAdapter(
														1, list, getActivity());
												listView_service_detail_pinglun
														.setAdapter(traveringPingLunAdapter);
											}
											// The list is passed again and the adapter refreshed,
											// so the appended row is drawn.
											traveringPingLunAdapter
													.setList(list);
											traveringPingLunAdapter
													.notifyDataSetChanged();
											ListViewUtils
													.setListViewHeightBasedOnChildren(listView_service_detail_pinglun);
										}
										super.onSuccess(result);
									} catch (Exception e) {
										Log.i("CRASH", e.toString());
										Toast.makeText(MyApplication.mContext,
												R.string.net_exception,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					Toast.makeText(getActivity(), "请填写评论", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.ib_service_detail_back:
			Util.hideSoftInput(getActivity());
			// This check is untrimmed, so whitespace-only input counts as edited and goes to the
			// PromptUtils confirmation instead of leaving at once.
			if(TextUtils.isEmpty(et_pinglun_content.getText().toString())){
				getFragmentManager().popBackStack();
			}else{
				PromptUtils.isEdited2(getActivity(), getFragmentManager());
			}
			break;
		case R.id.button_service_details_buy:
			if (!Util.isFastDoubleClick()) {
				// Together with the double-click check, this guard allows at most one purchase
				// request in flight. isClicked is only cleared by a response or a lifecycle reset.
				if (!isClicked) {
					isClicked = true;
					buildorder();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the goodsid from the loaded details to build an order. On result "1" it starts the
	 * purchase screen with the returned Address and OrderInfo2 as extras. Any other result does
	 * nothing visible. Both callbacks clear isClicked.
	 */
	private void buildorder() {
		Map<String, String> Pramas = new HashMap<String, String>();
		Pramas.put("userid", MyApplication.UserId);
		Pramas.put("token", "YOUR_API_TOKEN");
		Pramas.put("goodsid", goodsid);
		AjaxParams params = new AjaxParams(Pramas);
		MyApplication.fh.post("http://203.0.113.1//home/api/buildorder", params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);
						isClicked = false;
						Toast.makeText(MyApplication.mContext, R.string.net_exception,
								Toast.LENGTH_SHORT).show();
						showRoundProcessDialogCancel();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							// The guard is cleared first, so it is released even if parsing below
							// throws.
							isClicked = false;
							showRoundProcessDialogCancel();
							Log.i("CWS", result);
							Order2 order = JSONObject.parseObject(result,
									Order2.class);
							if (order.getResult().equals("1")) {
								Address address = order.getAdds();
								OrderInfo2 orderInfo = order.getData();
								Intent intent2 = new Intent(getActivity(),
										PurchaseDetailFragmentActivity.class);
								intent2.putExtra("address", address);
								intent2.putExtra("orderInfo", orderInfo);
								startActivity(intent2);
							}

						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Row taps on the comment list are registered but have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Shows a loading dialog that swallows HOME and SEARCH key events. Other keys, including back,
	 * keep their default handling.
	 */
	private void showRoundProcessDialog(Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// The content view is set after show(), because an AlertDialog builds its own layout when
		// first shown and would replace a content view set earlier.
		mDialog.setContentView(R.layout.loading_process_dialog_icon);
	}

	/**
	 * Cancels whichever dialog was stored by the last showRoundProcessDialog call.
	 */
	private void showRoundProcessDialogCancel() {
		mDialog.cancel();
	}

	/**
	 * Returning true consumes all touches on the root view, as set up in onCreateView.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {

		return true;
	}
}
