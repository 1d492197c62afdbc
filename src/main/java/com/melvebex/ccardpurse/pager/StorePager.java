/*
 * Lists the goods of one store subcategory and opens a detail fragment when one is tapped.
 * initView builds the ListView. initData posts userid, classid and a token to the goodslist
 * endpoint through MyApplication.fh. When "result" is "1", it parses "data" into ServiceDetails,
 * shows them through StoreListAdapter and sets isLoadSuccess. classid, ct, fragmentManager and
 * isLoadSuccess come from BasePager.
 */
package com.melvebex.ccardpurse.pager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BasePager;
import com.melvebex.ccardpurse.domain.ServiceDetails;
import com.melvebex.ccardpurse.fragment.activity.ServiceDetailFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商城子分类页：goodslist取得该子分类(classid)的商品，点击商品在商城容器中打开商品详情。
 * initView和initData在父类构造方法中执行，所以这里的字段不能有初始值。
 */
public class StorePager extends BasePager implements AdapterView.OnItemClickListener {
	/**
	 * A field initializer would run after super() returns and overwrite what initView assigned
	 * during the superclass constructor.
	 */
	private ListView listView;
	/**
	 * Null until a successful response. The adapter that reads it is created only at that point.
	 */
	private List<ServiceDetails> list;

	public StorePager(Context ctx, String classid) {
		super(ctx, classid);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_store_list, null);
		listView = (ListView) view.findViewById(R.id.listView_all);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.UserId);
		map.put("classid", classid);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.1//home/api/goodslist", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(ct, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(result);
					// Any other result value leaves the list without an adapter and shows no
					// message.
					if ("1".equals(jsonObject.getString("result"))) {
						list = JSONObject.parseArray(jsonObject.getString("data"), ServiceDetails.class);
						listView.setAdapter(new StoreListAdapter());
						isLoadSuccess = true;
					}
					super.onSuccess(result);
				} catch (Exception e) {
					// Covers a body that fails to parse or an adapter that cannot be built; the
					// user sees the network-error toast.
					Log.i("CRASH", e.toString());
					Toast.makeText(ct, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView is given no header views here, so the click position is used directly as an
		// index into list.
		ServiceDetailFragment serviceDetailFragment = ServiceDetailFragment.newInstance(list.get(position).getId());
		// The fragment is added on top of the store container rather than replacing it, and the
		// back-stack entry lets Back return to the list. The four animations are enter, exit,
		// pop-enter and pop-exit.
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
				.add(R.id.relativeLayout_store_fragment_container, serviceDetailFragment)
				.addToBackStack("serviceDetail").commit();
	}

	/** 商品列表：图片、名称、代购商、价格 */
	private class StoreListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field is set again below, so no value from a
			// previous item remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(ct).inflate(R.layout.fragment_store_list_item, null);
			}
			ServiceDetails goods = list.get(position);
			// The picture path is relative and is prefixed with the server address. The price is
			// shown after a yuan sign.
			ImageLoader.getInstance().displayImage("http://203.0.113.1/" + goods.getPic(),
					(ImageView) convertView.findViewById(R.id.iv_store_list_item_cover));
			((TextView) convertView.findViewById(R.id.tv_store_list_item_name)).setText(goods.getName());
			((TextView) convertView.findViewById(R.id.tv_store_list_item_company)).setText(goods.getDaigoushang());
			((TextView) convertView.findViewById(R.id.tv_store_list_item_price)).setText("￥" + goods.getPrice());
			return convertView;
		}
	}
}
