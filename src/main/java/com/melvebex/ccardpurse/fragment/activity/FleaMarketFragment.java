/*
 * Shows four store subcategories of one GoodsClass as tabs over a swipeable pager. newInstance
 * puts the class into the arguments, and onCreateView reads it back before building the views. The
 * first four entries of goodsClass.son give each button its label and a StorePager its id, in the
 * same order, so button index i matches page i. Tapping a button styles the tab bar and jumps to
 * its page. Swiping to a page fires onPageSelected, which applies the same styling for that index.
 * The root view consumes every touch.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

/*
 * 跳蚤市场
 */
public class FleaMarketFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,ViewPager.OnPageChangeListener{
	
	//控件
	public static MyViewPager viewPager_store_flea_market;
	//分类按钮
	private Button	button_store_flea_market_numbers,	//卡号
	 				button_store_flea_market_house_for_rent,	//租房
	 				button_store_flea_market_travel_accessories,	//旅游用品
	 				button_store_flea_market_digital_phone;	//数码手机
	//目前的分类项
	private LinearLayout linearLayout_store_category_bar_flea_market;
	
	//数据
	public List<BasePager> pagers	;
	/**
	 * Adapter over the four pagers, built once in initView.
	 */
	private MyPageAdapter1 myPageAdapter1;
	/**
	 * Read from the arguments on each onCreateView; fewer than four children in son throws an
	 * index error when the tabs are built.
	 */
	private GoodsClass	goodsClass;
	
	/**
     * 创建带有商品类别参数的实例
     * @param goodsClass 商品类别，其前四个子类别作为分类页
     * @return
     */
    public static FleaMarketFragment newInstance(GoodsClass goodsClass){
    	// Passing the category through the arguments lets it survive the fragment being recreated
    	// by the system.
    	FleaMarketFragment fg	=	new FleaMarketFragment();
    	Bundle	args	=	new Bundle();
    	args.putSerializable("goodsClass", goodsClass);
    	fg.setArguments(args);
    	return fg;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view	=	inflater.inflate(R.layout.fragment_flea_market, container, false);
		// This depends on the fragment being created through newInstance; without arguments
		// getArguments returns null.
		goodsClass	=	(GoodsClass) getArguments().getSerializable("goodsClass");
		initView(view);
		initViewListener();
		view.setOnTouchListener(this);
		return view;
	}
	
	private void initView(View view) {
		button_store_flea_market_numbers	=	(Button) view.findViewById(R.id.button_store_flea_market_numbers);
		button_store_flea_market_house_for_rent	=	(Button) view.findViewById(R.id.button_store_flea_market_house_for_rent);
		button_store_flea_market_travel_accessories	=	(Button) view.findViewById(R.id.button_store_flea_market_travel_accessories);
		button_store_flea_market_digital_phone	=	(Button) view.findViewById(R.id.button_store_flea_market_digital_phone);
		// Labels come from son entries 0 to 3 in order, matching the pager order built below.
		button_store_flea_market_numbers.setText(goodsClass.son.get(0).name);
		button_store_flea_market_house_for_rent.setText(goodsClass.son.get(1).name);
		button_store_flea_market_travel_accessories.setText(goodsClass.son.get(2).name);
		button_store_flea_market_digital_phone.setText(goodsClass.son.get(3).name);
		//目前的分类项
		linearLayout_store_category_bar_flea_market	=	(LinearLayout) view.findViewById(R.id.linearLayout_store_category_bar_flea_market);
		//viewPager
		viewPager_store_flea_market	=	(MyViewPager) view.findViewById(R.id.viewPager_store_flea_market);
		// With four pages, a limit of three keeps all of them alive, so switching tabs does not
		// rebuild a StorePager.
		viewPager_store_flea_market.setOffscreenPageLimit(3);
		
		//创建pagers
		pagers=new ArrayList<BasePager>();
		// Each page loads the store items for one child id; pager1 belongs to son index 0, and so
		// on up to index 3.
		BasePager	pager1	= new StorePager(this.getActivity(),goodsClass.son.get(0).id);
		BasePager	pager2	= new StorePager(this.getActivity(),goodsClass.son.get(1).id);
		BasePager	pager3	= new StorePager(this.getActivity(),goodsClass.son.get(2).id);
		BasePager	pager4	= new StorePager(this.getActivity(),goodsClass.son.get(3).id);
		pagers.add(pager1);
		pagers.add(pager2);
		pagers.add(pager3);
		pagers.add(pager4);
		
		// The adapter receives the list in button order, so page positions 0 to 3 line up with the
		// four buttons.
		myPageAdapter1 = new MyPageAdapter1(pagers,getActivity());
		//绑定适配器
		viewPager_store_flea_market.setAdapter(myPageAdapter1);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	private void initViewListener() {
		button_store_flea_market_numbers.setOnClickListener(this);
		button_store_flea_market_house_for_rent.setOnClickListener(this);
		button_store_flea_market_travel_accessories.setOnClickListener(this);
		button_store_flea_market_digital_phone.setOnClickListener(this);
		
		// Registering this fragment lets swipes restyle the tabs in the same way that button taps
		// do.
		viewPager_store_flea_market.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case sets the bar background for its slot, colours the chosen button light_gray and
		// the others mid_light_gray, then selects the matching page. For example, the third button
		// selects store_category_bar_3_2x and page 2.
		case R.id.button_store_flea_market_numbers:
			
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.mid_light_gray));
			
			// Selecting the page with a tap also moves the pager; the styling above already
			// matches the page chosen.
			viewPager_store_flea_market.setCurrentItem(0);
			break;
		case R.id.button_store_flea_market_house_for_rent:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_2_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.mid_light_gray));
			
			viewPager_store_flea_market.setCurrentItem(1);
			break;
		case R.id.button_store_flea_market_travel_accessories:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_3_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.mid_light_gray));
			
			viewPager_store_flea_market.setCurrentItem(2);
			break;
		case R.id.button_store_flea_market_digital_phone:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_4_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.light_gray));
			
			viewPager_store_flea_market.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Scroll state and offsets are not used; only the final selection restyles the tabs.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Mirrors onClick for each position without changing the page, since the pager has already
		// moved. For example, swiping to position 1 selects store_category_bar_2_2x and highlights
		// the second button.
		switch (position) {
		case 0:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.mid_light_gray));
			break;
		case 1:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_2_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.mid_light_gray));
			break;
		case 2:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_3_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.mid_light_gray));
			break;
		case 3:
			linearLayout_store_category_bar_flea_market.setBackgroundResource(R.drawable.store_category_bar_4_2x);
			button_store_flea_market_numbers.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_house_for_rent.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_travel_accessories.setTextColor(getResources().getColor(R.color.mid_light_gray));
			button_store_flea_market_digital_phone.setTextColor(getResources().getColor(R.color.light_gray));
			break;

		// Positions outside 0 to 3 cannot occur with four pages and leave the styling unchanged.
		default:
			break;
		}
	}
}
