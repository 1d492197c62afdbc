/*
 * Shows one merchant service. initView reads the S_shopService passed to newInstance back from the
 * arguments and finds the views, then initData writes the service's description and notice into
 * the two text views. initView must therefore run first. The back button pops the back stack.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.S_shopService;

/**
 * 商户服务的碎片
 *
 */
public class MerchantDetailServiceFragment extends Fragment
		implements View.OnClickListener {
	private ImageView ib_4s_shop_detail_service_back;
	private TextView tv_4s_shop_detail_service_decrition;
	private TextView tv_zhuyishixiang;
	private LinearLayout linearLayout_4s_shop_detail_service_zhuyi;
	private S_shopService s_shopService;

	/**
	 * Keeps the service in the arguments bundle under the key that initView reads.
	 */
	public static MerchantDetailServiceFragment newInstance(S_shopService s_shopService) {
		MerchantDetailServiceFragment f = new MerchantDetailServiceFragment();
		Bundle args = new Bundle();
		args.putSerializable("s_shopService", s_shopService);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_4s_shop_detail_service,
				container, false);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		tv_4s_shop_detail_service_decrition.setText(s_shopService.getFuwudesc());
		tv_zhuyishixiang.setText(s_shopService.getFuwunotice());
	}

	private void initView(View view) {
		s_shopService = (S_shopService) this.getArguments()
				.getSerializable("s_shopService");
		tv_4s_shop_detail_service_decrition = (TextView) view.findViewById(R.id.tv_4s_shop_detail_service_decrition);
		tv_zhuyishixiang = (TextView) view.findViewById(R.id.tv_zhuyishixiang);
		linearLayout_4s_shop_detail_service_zhuyi = (LinearLayout) view
				.findViewById(R.id.linearLayout_4s_shop_detail_service_zhuyi);
		// The layout's back control is cast to ImageButton and stored in a field typed ImageView.
		// ImageButton extends ImageView, so the assignment compiles.
		ib_4s_shop_detail_service_back = (ImageButton) view
				.findViewById(R.id.ib_4s_shop_detail_service_back);

		ib_4s_shop_detail_service_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_4s_shop_detail_service_back:
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
}
