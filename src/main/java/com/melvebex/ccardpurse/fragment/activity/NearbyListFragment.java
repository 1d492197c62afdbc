/*
 * Shows a paged list of merchants near a given latitude and longitude for one category, fetched by
 * POST from a remote list endpoint. newInstance packs type, lat and lng into the fragment
 * arguments, and onCreateView reads them back, resets paging and calls initData for page one. The
 * callback in initData either replaces the shared list, when isRefresh is set, or appends to it.
 * Pull-to-refresh and load-more only adjust pageid, isRefresh and noMore before calling initData
 * again after a one-second delay. Tapping a row swaps in a MerchantDetailFragment on the back
 * stack.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ToastUtils;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.activity.NearbyActivity;
import com.melvebex.ccardpurse.adapter.NearListAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Merchant;
import com.melvebex.ccardpurse.mView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NearbyListFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private XListView listView_all;
	/**
	 * Backing list handed to the adapter; refreshes clear it in place and load-more appends to it,
	 * so the adapter keeps reading this same instance.
	 */
	private List<Merchant> list=new ArrayList<Merchant>();
	private List<Merchant> morelist;
    private NearListAdapter nearListAdapter;
    private int type;
    private double lat;
    private double lng;
    /**当前请求的页码*/
    private int pageid=1;
    /**是否已没有更多数据*/
    private boolean noMore=false; 
    /**
     * Used only to delay refresh and load-more requests by one second.
     */
    public Handler mHandler = new Handler();
    private SharedPreferences sp;
	private Dialog mDialog;
	private boolean isClicked=false;//为true时请求数据不再弹出加载对话框
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showRoundProcessDialogCancel();
			String requestResult=(String) msg.obj;
			Log.i("CWS",requestResult);
			super.handleMessage(msg);
		}
	};


	public static NearbyListFragment newInstance(int type,double lat,double lng) {
		NearbyListFragment fragment = new NearbyListFragment();
		Bundle args = new Bundle();
		//可以传递多个参数
		args.putInt("type", type);
		args.putDouble("lat", lat);
		args.putDouble("lng", lng);
		fragment.setArguments(args);
		return fragment;
	}

	//fragment的初始化位置是在oncreateview()里面初始化，以后都通过getArguments().get来获取传过来的值。
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity must be a NearbyActivity, or this cast throws.
		sp = ((NearbyActivity)getActivity()).getSharedPreferences();
		View view =inflater.inflate(R.layout.fragment_list, container,false);
		initView(view);
		initViewListener();
		// Defaults of 0 and 0.0 apply when a key is absent from the arguments.
		type = getArguments().getInt("type", 0);
		lat=getArguments().getDouble("lat", 0.0);
		lng=getArguments().getDouble("lng", 0.0);
		// Each recreation of the view restarts at page one with a full replace, so earlier pages
		// are reloaded rather than kept.
		pageid = 1;
		isRefresh = true;
		noMore = false;

		initData(type,lat,lng);
		view.setOnTouchListener(this);
		return view;
	}

	private void initView(View view) {
		listView_all =(XListView)view.findViewById(R.id.listView_all);
	}

	private void initViewListener() {
		listView_all.setOnItemClickListener(this);
		listView_all.setXListViewListener(this);
		listView_all.setPullLoadEnable(true);
	}
	/**
	 * When true, the next response replaces the list and installs a new adapter; when false, it is
	 * appended and the existing adapter is notified.
	 */
	private boolean isRefresh=true;
	private void initData(int type,double lat,double lng){
		if (!isClicked) {
			showRoundProcessDialog(getActivity());
			isClicked=false;
		}
		// classid carries the category type and pageid the 1-based page; the coordinates go as
		// decimal strings, e.g. 31.5 becomes "31.5".
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("lat", String.valueOf(lat));
		paramMap.put("lng", String.valueOf(lng));
		paramMap.put("classid", type+"");
		paramMap.put("pageid", pageid+"");
		paramMap.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(paramMap);
		MyApplication.fh.post("http://203.0.113.1//Home/api/nearlist",params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Dismisses the dialog and stops the list's refresh and load-more indicators so
				// the user can pull again to retry.
				showRoundProcessDialogCancel();
				Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();

				Log.i("TAG","-onFailure>> "+strMsg);
				onLoad();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				// Indicators are stopped before parsing, so they end even when the JSON turns out
				// to be malformed.
				onLoad();
				Log.i("CWS",result);
				try {
					showRoundProcessDialogCancel();
					Log.i("CWS",result);
					JSONObject jsonObject=JSONObject.parseObject(result);
					morelist=JSONObject.parseArray(jsonObject.getString("data"),Merchant.class);
					// A page shorter than 10 entries is taken as the last: 7 merchants set noMore
					// and turn off pull-to-load, while exactly 10 leave it on, so a final page of
					// exactly 10 needs one more request to detect the end.
					if (morelist == null||morelist.size() < 10) {
						noMore = true;
						listView_all.setPullLoadEnable(false);
					}
					// Clearing happens only after parsing succeeded, so a parse failure leaves the
					// current list untouched.
					if (isRefresh) {
						list.clear();
					}

					if (morelist != null) {
						list.addAll(morelist);
					}
					if (isRefresh) nearListAdapter = new NearListAdapter(list, getActivity());
					if (isRefresh) {
						listView_all.setAdapter(nearListAdapter);
					} else {
						nearListAdapter.notifyDataSetChanged();
					}
					super.onSuccess(result);
				} catch (JSONException e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}


	@Override
	public void onClick(View view) {

	}

	/**
	 * Returns true so the root view consumes each touch it receives.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rapid repeat taps are ignored, as decided by Util.isFastDoubleClick.
		if (!Util.isFastDoubleClick()) {
			Log.i("CWS","list :"+list.size()+", position = "+position);

			// position is shifted down by one before indexing list, so row position 1 opens list
			// entry 0.
			MerchantDetailFragment merchantDetailFragment=MerchantDetailFragment.newInstance(list.get(position-1));
			FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,R.anim.push_right_in, R.anim.push_right_out);
			// Replacing the container and adding to the back stack under "merchantDetail" lets
			// Back return to this list with the reverse animations given above.
			fragmentTransaction.replace(R.id.relativeLayout_nearby_container, merchantDetailFragment).addToBackStack("merchantDetail").commit();
		}
	}
	private void showRoundProcessDialog(Context mContext)
	{
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event)
			{
				// Home and Search are consumed while the dialog shows; other keys, Back included,
				// fall through to default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				return false;
			}
		};
		// A new dialog is created on each call and stored in mDialog, replacing the reference to
		// any earlier one.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// setContentView runs after show(), replacing the AlertDialog's default content with the
		// loading layout.
		mDialog.setContentView(R.layout.loading_process_dialog_icon);
	}

	/**
	 * Needs mDialog to have been created by showRoundProcessDialog first; before that the field is
	 * null.
	 */
	private void showRoundProcessDialogCancel(){
		mDialog.cancel();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageid = 1;
		noMore = false;
		listView_all.setPullLoadEnable(true);
		// isClicked is set so this reload shows no loading dialog and relies on the list's own
		// pull indicator instead.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isClicked=true;
				initData(type,lat,lng);
			}
		}, 1000);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		isRefresh = false;
		// pageid advances before noMore is checked; e.g. after page 1 returns 10 items, this
		// requests page 2.
		pageid++;
		if (!noMore) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isClicked=true;
					initData(type,lat,lng);
				}
			}, 1000);

		} else {
			// Reached once the last page has been seen; no request is made and pull-to-load is
			// switched off.
			ToastUtils.showToast("\u5a0c\u2103\u6e41\u93c7\u6751\ue63f\u9428\u52ec\u669f\u93b9\ufffd");
			listView_all.setPullLoadEnable(false);
		}
	}

	/**
	 * Called from both network callbacks to end whichever pull indicator is active and to set the
	 * header's refresh-time text.
	 */
	private void onLoad() {

		System.out.println("stop");
		listView_all.stopRefresh();
		listView_all.stopLoadMore();

		listView_all.setRefreshTime("\u9352\u6c2c\u57b0");
	}


}
