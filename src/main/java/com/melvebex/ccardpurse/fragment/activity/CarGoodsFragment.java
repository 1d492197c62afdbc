/*
 * Shows one store category as four sub-category tabs over a swipeable pager, using the first four
 * child entries of the GoodsClass passed in through arguments. Each tab button and each page is
 * tied to a fixed child index. Selecting a page, whether by button or by swipe, swaps the tab bar
 * background and highlights one button's text in light_gray while dimming the others. onClick and
 * onPageSelected repeat the same styling, so both must be changed together.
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

public class CarGoodsFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, ViewPager.OnPageChangeListener{

	private Button button_store_car_goods_car_beauty;

	private Button button_store_car_goods_automobile_fittings;

	private Button button_store_car_goods_motor_maintenance;

	private Button button_store_car_goods_second_hand_car;

	private LinearLayout linearLayout_store_category_bar_car_goods;
	/**
	 * Static, so each new onCreateView overwrites it with the pager of the most recently created
	 * instance.
	 */
	public static MyViewPager viewPager_store_car_goods;

	private GoodsClass goodsClass;

	/**
	 * Holds the four StorePager pages in display order; the adapter is built from this list.
	 */
	public List<BasePager> pagers;

	private MyPageAdapter1 myPageAdapter1;

	/**
	 * Stores the category in the arguments Bundle, so it is still available when the system
	 * recreates the fragment.
	 */
	public static CarGoodsFragment newInstance(GoodsClass goodsClass) {
		CarGoodsFragment fragment = new CarGoodsFragment();
		Bundle args = new Bundle();
		args.putSerializable("goodsClass", goodsClass);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("CWS", "CarGoodsFragment");
		View view = inflater.inflate(R.layout.fragment_car_goods, container,
				false);
		goodsClass = (GoodsClass) getArguments().getSerializable("goodsClass");
		initView(view);
		initViewListener();
		view.setOnTouchListener(this);
		return view;
	}

	private void initView(View view) {
		button_store_car_goods_car_beauty = (Button) view
				.findViewById(R.id.button_store_car_goods_car_beauty);
		button_store_car_goods_automobile_fittings = (Button) view
				.findViewById(R.id.button_store_car_goods_automobile_fittings);
		button_store_car_goods_motor_maintenance = (Button) view
				.findViewById(R.id.button_store_car_goods_motor_maintenance);
		button_store_car_goods_second_hand_car = (Button) view
				.findViewById(R.id.button_store_car_goods_second_hand_car);
		// Button labels do not follow child order: the first tab shows son[1] and the second shows
		// son[0], while the last two show son[2] and son[3]. At least four children are required.
		button_store_car_goods_car_beauty.setText(goodsClass.son.get(1).name);
		button_store_car_goods_automobile_fittings.setText(goodsClass.son.get(0).name);
		button_store_car_goods_motor_maintenance.setText(goodsClass.son.get(2).name);
		button_store_car_goods_second_hand_car.setText(goodsClass.son.get(3).name);
		linearLayout_store_category_bar_car_goods = (LinearLayout) view
				.findViewById(R.id.linearLayout_store_category_bar_car_goods);
		viewPager_store_car_goods = (MyViewPager) view
				.findViewById(R.id.viewPager_store_car_goods);
		// With four pages, a limit of 3 keeps every page alive, so switching tabs never rebuilds a
		// StorePager.
		viewPager_store_car_goods.setOffscreenPageLimit(3);
		
		pagers = new ArrayList<BasePager>();
	
		// Pages are created with the same swapped ids as the labels. Page 0 loads son[1] and page
		// 1 loads son[0], matching the button that selects each page.
		BasePager carBeautyPager = new StorePager(getActivity(),goodsClass.son.get(1).id);
	    BasePager automobileFittingsPager = new StorePager(getActivity(),goodsClass.son.get(0).id);
		BasePager motorMaintenancePager = new StorePager(getActivity(),goodsClass.son.get(2).id);
		BasePager secondHandCarPager = new StorePager(getActivity(),goodsClass.son.get(3).id);
		pagers.add(carBeautyPager);
		pagers.add(automobileFittingsPager);
		pagers.add(motorMaintenancePager);
		pagers.add(secondHandCarPager);
		
		myPageAdapter1 = new MyPageAdapter1(pagers, getActivity());
		viewPager_store_car_goods.setAdapter(myPageAdapter1);
		// Swipes go through onPageSelected, which restyles the tab bar to match the new page.
		viewPager_store_car_goods.setOnPageChangeListener(this);
		
	}

	private void initViewListener() {
		button_store_car_goods_car_beauty.setOnClickListener(this);
		button_store_car_goods_automobile_fittings.setOnClickListener(this);
		button_store_car_goods_motor_maintenance.setOnClickListener(this);
		button_store_car_goods_second_hand_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_store_car_goods_car_beauty:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			viewPager_store_car_goods.setCurrentItem(0);
			break;
		case R.id.button_store_car_goods_automobile_fittings:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_2_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			viewPager_store_car_goods
					.setCurrentItem(1);
			break;
		case R.id.button_store_car_goods_motor_maintenance:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_3_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			viewPager_store_car_goods.setCurrentItem(2);
			break;
		case R.id.button_store_car_goods_second_hand_car:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_4_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.light_gray));
			viewPager_store_car_goods.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Returning true consumes every touch that reaches the root view, so touches on empty areas
	 * are not passed to views underneath this fragment.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The index here is the pager position, and each case matches the button that selects that
	 * position in onClick.
	 */
	@Override
	public void onPageSelected(int index) {
		switch (index) {
		case 0:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));

			break;
		case 1:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_2_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			break;
		case 2:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_3_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			break;
		case 3:
			linearLayout_store_category_bar_car_goods
					.setBackgroundResource(R.drawable.store_category_bar_4_2x);
			button_store_car_goods_car_beauty.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_automobile_fittings.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_motor_maintenance.setTextColor(getResources()
					.getColor(R.color.mid_light_gray));
			button_store_car_goods_second_hand_car.setTextColor(getResources()
					.getColor(R.color.light_gray));

			break;
		}
	}

}
