/*
 * Shows one store category as four tabs over a swipeable pager, each tab bound to one child of the
 * GoodsClass passed in through newInstance. onCreateView reads that GoodsClass back out of the
 * arguments, labels the four buttons with the first four child names and builds one StorePager per
 * child id, in the same order, for MyPageAdapter1. Tapping a button and swiping to a page end in
 * the same highlight: the category bar gets the background for that index, the chosen button gets
 * light_gray text, and the other three get mid_light_gray.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.adapter.MyPageAdapter1;
import com.melvebex.ccardpurse.base.BasePager;
import com.melvebex.ccardpurse.domain.GoodsClass;
import com.melvebex.ccardpurse.mView.MyViewPager;
import com.melvebex.ccardpurse.pager.StorePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 海淘Fragment
 */
public class OverseasPurchasingFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {

	private Button button_store_overseas_purchasing_clothing;
	private Button button_store_overseas_purchasing_cosmetic;
	private Button button_store_overseas_purchasing_luggage;
	private Button button_store_overseas_purchasing_accessories;
	private LinearLayout linearLayout_store_category_bar_overseas_purchasing;
	/**
	 * Static, so it can be reached through the class without an instance, and each onCreateView of
	 * any instance overwrites it with the pager it just inflated.
	 */
	public static MyViewPager viewPager_store_overseas_purchasing;
	private MyPageAdapter1 myPageAdapter1;
	/**
	 * Index i holds the StorePager for goodsClass.son.get(i); the indices used in onClick and
	 * onPageSelected depend on this order.
	 */
	public List<BasePager> pagers;
	private GoodsClass goodsClass;

	/**
	 * Stores the category under the "goodsClass" key so the system can rebuild the fragment from
	 * its arguments; onCreateView reads it back under the same key.
	 */
	public static OverseasPurchasingFragment newInstance(GoodsClass goodsClass) {
		OverseasPurchasingFragment fragment = new OverseasPurchasingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodsClass", goodsClass);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("TQX", "OverseasPurchasingFragment");
		View view = inflater.inflate(R.layout.fragment_overseas_purchasing,
				container, false);
		// Only newInstance sets the arguments; a fragment made with the plain constructor gets
		// null here and fails on the next line.
		Bundle bundle = getArguments();
		goodsClass = (GoodsClass) bundle.getSerializable("goodsClass");
		// initView must run before initViewListener, because the listeners go on buttons that
		// initView looks up.
		initView(view);
		initViewListener();
		// onTouch returns true, so the root view consumes every touch that reaches it and none
		// falls through to views beneath this fragment.
		view.setOnTouchListener(this);
		return view;
	}

	private void initView(View view) {
		button_store_overseas_purchasing_clothing = (Button) view
				.findViewById(R.id.button_store_overseas_purchasing_clothing);
		button_store_overseas_purchasing_cosmetic = (Button) view
				.findViewById(R.id.button_store_overseas_purchasing_cosmetic);
		button_store_overseas_purchasing_luggage = (Button) view
				.findViewById(R.id.button_store_overseas_purchasing_luggage);
		button_store_overseas_purchasing_accessories = (Button) view
				.findViewById(R.id.button_store_overseas_purchasing_accessories);
		// son must hold at least four entries; indices 0 to 3 are read here and again for the
		// pagers, and a shorter list throws IndexOutOfBoundsException.
		button_store_overseas_purchasing_clothing
				.setText(goodsClass.son.get(0).name);
		button_store_overseas_purchasing_cosmetic
				.setText(goodsClass.son.get(1).name);
		button_store_overseas_purchasing_luggage
				.setText(goodsClass.son.get(2).name);
		button_store_overseas_purchasing_accessories
				.setText(goodsClass.son.get(3).name);
		linearLayout_store_category_bar_overseas_purchasing = (LinearLayout) view
				.findViewById(R.id.linearLayout_store_category_bar_overseas_purchasing);
		viewPager_store_overseas_purchasing = (MyViewPager) view
				.findViewById(R.id.viewPager_store_overseas_purchasing);
		// A limit of 3 keeps up to three pages alive on each side of the current one, so with four
		// pages all of them stay built and switching tabs recreates none.
		viewPager_store_overseas_purchasing.setOffscreenPageLimit(3);
		pagers = new ArrayList<BasePager>();
		BasePager pager1 = new StorePager(getActivity(),
				goodsClass.son.get(0).id);
		BasePager pager2 = new StorePager(getActivity(),
				goodsClass.son.get(1).id);
		BasePager pager3 = new StorePager(getActivity(),
				goodsClass.son.get(2).id);
		BasePager pager4 = new StorePager(getActivity(),
				goodsClass.son.get(3).id);
		// Adding order fixes the page index: pager1 is page 0 and pager4 is page 3, matching the
		// button cases.
		pagers.add(pager1);
		pagers.add(pager2);
		pagers.add(pager3);
		pagers.add(pager4);
		myPageAdapter1 = new MyPageAdapter1(pagers, getActivity());
		viewPager_store_overseas_purchasing.setAdapter(myPageAdapter1);
		// Swipes now reach onPageSelected, which repaints the tab bar the same way the buttons do.
		viewPager_store_overseas_purchasing.setOnPageChangeListener(this);

	}

	private void initViewListener() {
		button_store_overseas_purchasing_clothing.setOnClickListener(this);
		button_store_overseas_purchasing_cosmetic.setOnClickListener(this);
		button_store_overseas_purchasing_luggage.setOnClickListener(this);
		button_store_overseas_purchasing_accessories.setOnClickListener(this);

	}

	/**
	 * Each case repaints the bar and button colors and then calls setCurrentItem; when the item
	 * actually changes, the pager also calls onPageSelected, which applies the same colors again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_store_overseas_purchasing_clothing:
			Log.i("TQX", "overseas1");
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_2x);

			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			
			// Each case's setCurrentItem value must stay in step with the order the pagers were
			// added, here 0 for the first child.
			viewPager_store_overseas_purchasing.setCurrentItem(0);
			break;
		case R.id.button_store_overseas_purchasing_cosmetic:
			Log.i("TQX", "overseas2");
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_2_2x);

			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			viewPager_store_overseas_purchasing.setCurrentItem(1);
			break;
		case R.id.button_store_overseas_purchasing_luggage:
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_3_2x);

			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.light_gray));		
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));		
			
			viewPager_store_overseas_purchasing.setCurrentItem(2);
			break;
		case R.id.button_store_overseas_purchasing_accessories:
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_4_2x);

			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.mid_light_gray));		
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.light_gray));		
			
			viewPager_store_overseas_purchasing.setCurrentItem(3);
			break;

		default:
			break;
		}

	}

	/**
	 * Consuming the event is the whole job; the view and event are not inspected.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Scroll progress and state are not needed; only the settled page in onPageSelected updates
	 * the tabs.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Mirrors onClick without moving the pager. For example, a swipe to position 2 gives the bar
	 * store_category_bar_3_2x and light_gray text on the third button. Positions outside 0 to 3
	 * fall into default and leave the tabs unchanged.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_2x);
			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.mid_light_gray));		
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			break;
		case 1:
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_2_2x);
			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.mid_light_gray));		
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			break;
		case 2:
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_3_2x);
			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.light_gray));		
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			break;
		case 3:
			linearLayout_store_category_bar_overseas_purchasing
					.setBackgroundResource(R.drawable.store_category_bar_4_2x);
			button_store_overseas_purchasing_clothing.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_cosmetic.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_overseas_purchasing_luggage.setTextColor(getResources().getColor(R.color.mid_light_gray));		
			button_store_overseas_purchasing_accessories.setTextColor(getResources().getColor(R.color.light_gray));
			break;

		default:
			break;
		}

	}

}
