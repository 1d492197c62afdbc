/*
 * Loads one 4S-shop service, identified by the "ServiceId" extra, and shows its picture,
 * description and numbered notes. onCreate builds the image options and views, then initData()
 * posts the id. The success callback parses the whole reply into S_shopService and fills the
 * views. A network failure shows a toast and calls back().
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.S_shopService;
import com.melvebex.ccardpurse.domain.URLS;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 4s店服务详情：服务图片、说明和注意事项
 */
public class _4sShopDetailServiceFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_4s_shop_detail_service_back;
	private ImageView iv_4s_shop_detail_service_field;
	private TextView tv_4s_shop_detail_service_decrition;
	private TextView tv_zhuyishixiang;
	private String serviceId;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_4s_shop_detail_service);
		ScreenManager.getScreenManager().pushActivity(this);
		serviceId = getIntent().getStringExtra("ServiceId");
		// Shows the same placeholder while loading, for an empty URI and on failure. Images are
		// cached in memory, stretched to the view and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_a)
				.showImageForEmptyUri(R.drawable.placeholder_a)
				.showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ib_4s_shop_detail_service_back = (ImageButton) findViewById(R.id.ib_4s_shop_detail_service_back);
		iv_4s_shop_detail_service_field = (ImageView) findViewById(R.id.iv_4s_shop_detail_service_field);
		tv_4s_shop_detail_service_decrition = (TextView) findViewById(R.id.tv_4s_shop_detail_service_decrition);
		tv_zhuyishixiang = (TextView) findViewById(R.id.tv_zhuyishixiang);
		ib_4s_shop_detail_service_back.setOnClickListener(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initData() {
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("id", serviceId);
		map.put("token", "YOUR_API_TOKEN");
		MyApplication.fh.post(URLS.S_SHOP_CLEAN_DETAILS_URL, new AjaxParams(map), new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(_4sShopDetailServiceFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				// With nothing to display after a failed request, the screen calls back() after
				// showing the toast.
				back();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				showRoundProcessDialogCancel();
				try {
					// The reply is parsed as the service object itself, not from a nested key. Any
					// exception while parsing or filling the views is caught below and only shows
					// the network-error toast.
					S_shopService service = JSONObject.parseObject(result, S_shopService.class);
					// The image URL is a fixed server prefix followed by the pic path from the
					// reply.
					ImageLoader.getInstance().displayImage("http://203.0.113.10/" + service.getPic(),
							iv_4s_shop_detail_service_field, options);
					tv_4s_shop_detail_service_decrition.setText(service.getDecrition());
					// 注意事项逐条编号显示
					StringBuilder zhuyi = new StringBuilder();
					// A null notes list leaves the builder empty, so the notes view is cleared.
					if (service.getZhuyi() != null) {
						for (int i = 0; i < service.getZhuyi().size(); i++) {
							// The newline goes only between entries, so no trailing line is added.
							// For example, notes ["a", "b"] become "1. a\n2. b".
							if (zhuyi.length() > 0) {
								zhuyi.append("\n");
							}
							zhuyi.append(i + 1).append(". ").append(service.getZhuyi().get(i));
						}
					}
					tv_zhuyishixiang.setText(zhuyi);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_4s_shop_detail_service_back) {
			back();
		}
	}
}
