/*
 * Dialog fragment that lists the merchants passed to newInstance and opens a detail view for the
 * one tapped. The list travels in the fragment arguments as a Serializable and is read back in
 * onCreateDialog. It is sorted with SortComparator and bound to a MapMenuAdapter. Tapping a row
 * replaces the host's map container with a MerchantDetailFragment for that merchant, adds it to
 * the back stack and dismisses the dialog. Touches reaching the dialog's root view are consumed.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.SortComparator;
import com.melvebex.ccardpurse.adapter.MapMenuAdapter;
import com.melvebex.ccardpurse.domain.Merchant;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 显示地理标记商户列表对话框
 * 
 */
public class MapMenuFragment extends DialogFragment implements
		View.OnClickListener, View.OnTouchListener ,AdapterView.OnItemClickListener{
	private MapMenuAdapter mapMenuAdapter;
	private List<Merchant> allList;

	private ListView listView_map_menu;

	public static MapMenuFragment newInstance(List<Merchant> mylist) {
		MapMenuFragment frag = new MapMenuFragment();
		Bundle args = new Bundle();
		// The cast requires the caller's List implementation to be Serializable; a
		// non-serializable list throws ClassCastException here.
		args.putSerializable("allList", (Serializable) mylist);
		frag.setArguments(args);
		return frag;
	}

	@Override
	@SuppressLint("NewApi")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.no_bord_dialog);
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_map_menu, null, false);
		// Reading from the arguments rather than a field lets the list be restored when the
		// fragment is recreated.
		allList = (List<Merchant>) getArguments().getSerializable("allList");
		initView(mView);
		initViewListener();
		mView.setOnTouchListener(this);
		builder.setView(mView);
		return builder.create();
	}

	private void initView(View mView) {
		listView_map_menu = (ListView) mView
				.findViewById(R.id.listView_map_menu);
		listView_map_menu.setOnItemClickListener(this);
		initMyPoiList();
	}

	// 对商户列表排序并显示商户
	private void initMyPoiList() {
		SortComparator comp = new SortComparator();
		// Sorts in place before the adapter is built, so adapter positions match the allList
		// indices used in onItemClick.
		Collections.sort(allList, comp);
		mapMenuAdapter = new MapMenuAdapter(allList, getActivity());
		listView_map_menu.setAdapter(mapMenuAdapter);
	}

	private void initViewListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 全局屏蔽点击事件
		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the sorted list, so it picks the merchant shown in that row.
		MerchantDetailFragment merchantDetailFragment = MerchantDetailFragment.newInstance(allList.get(position));
		// Uses the fragment manager this dialog belongs to, so relativeLayout_map_container must
		// exist in the host activity's layout.
		getFragmentManager().beginTransaction()
				.replace(R.id.relativeLayout_map_container, merchantDetailFragment)
				.addToBackStack("merchantDetail").commit(); // 显示商户的详情Fragment
		// The dialog is dismissed after the transaction is committed, leaving the detail fragment
		// visible; back pops it via the "merchantDetail" entry.
		dismiss();
	}

}
