/*
 * Runs a two-level picker inside one ListView by swapping the adapter's names array between the
 * province list and one province's city list. currentSheng records which level is on screen.
 * Picking a city saves both positions under keys suffixed with the caller's type and writes the
 * names into the static city_1 and city_2. It then calls the listener and pops the back stack. The
 * remembered positions decide which row shows a check mark.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;

/**
 * 选择地区：先选省（chain_sheng），再选该省的市（区），选好后把名字放进city_1、city_2并回调
 * OnselectedListener2，然后退出。每个调用者（type）的上次选择记在"city_position"配置里，列表中打勾显示。
 */
public class SelectCityFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// 省的位置对应的市（区）列表，顺序与chain_sheng相同
	private static final int[] CITY_ARRAYS = { R.array.beijing,
			R.array.shanghai, R.array.tianjin, R.array.chongqing };

	/**
	 * These fields are static, so callers read them after Onselected(true). They keep their last
	 * values across instances and are left unchanged on cancel.
	 */
	public static String city_1; // 选中的省
	public static String city_2; // 选中的市（区）

	public interface OnselectedListener2 {
		void Onselected(boolean isOk);
	}

	private OnselectedListener2 onselectedListener2;
	private SharedPreferences sp;
	/**
	 * Suffix for the preference keys. For example, type 3 is stored under "sheng3" and "city3", so
	 * each caller remembers its own choice.
	 */
	private int type;
	private int sheng; // 记住的省的位置
	private int city; // 记住的市的位置，-1表示没有
	private int currentSheng = -1; // 正在选市的省，-1表示在选省
	private String[] shengs;
	private String[] names; // 列表当前显示的名字
	private ImageButton ib_select_city_back;
	private ListView listView_select_city;
	private CityAdapter adapter;

	/**
	 * @param type 调用者，各自记住上次的选择
	 * @param sheng 没有记录时默认选中的省的位置
	 * @param city 没有记录时默认选中的市的位置，-1表示没有
	 */
	public static SelectCityFragment newInstance(int type, int sheng, int city) {
		SelectCityFragment fragment = new SelectCityFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("sheng", sheng);
		args.putInt("city", city);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnselectedListener2(OnselectedListener2 onselectedListener2) {
		this.onselectedListener2 = onselectedListener2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_city, container,
				false);
		sp = getActivity().getSharedPreferences("city_position",
				Context.MODE_PRIVATE);
		type = getArguments().getInt("type");
		// A saved position wins, and the newInstance arguments apply only while this type has
		// nothing saved.
		sheng = sp.getInt("sheng" + type, getArguments().getInt("sheng"));
		city = sp.getInt("city" + type, getArguments().getInt("city"));
		shengs = getResources().getStringArray(R.array.chain_sheng);

		ib_select_city_back = (ImageButton) view
				.findViewById(R.id.ib_select_city_back);
		ib_select_city_back.setOnClickListener(this);
		listView_select_city = (ListView) view
				.findViewById(R.id.listView_select_city);
		adapter = new CityAdapter();
		listView_select_city.setAdapter(adapter);
		listView_select_city.setOnItemClickListener(this);
		showSheng();
		return view;
	}

	private void showSheng() {
		currentSheng = -1;
		names = shengs;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (currentSheng == -1) {
			currentSheng = position;
			// The tapped row indexes CITY_ARRAYS directly, so that array needs an entry for every
			// row of chain_sheng.
			names = getResources().getStringArray(CITY_ARRAYS[position]);
			adapter.notifyDataSetChanged();
			// Scrolls back to the top because the ListView keeps its scroll offset when the
			// adapter's data changes.
			listView_select_city.setSelection(0);
		} else {
			// Only a city tap commits a choice; opening a province does not change the remembered
			// province.
			sheng = currentSheng;
			city = position;
			sp.edit().putInt("sheng" + type, sheng).putInt("city" + type, city)
					.commit();
			city_1 = shengs[sheng];
			city_2 = names[city];
			close(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_select_city_back:
			// 选市时返回到选省，选省时取消
			if (currentSheng != -1) {
				showSheng();
			} else {
				close(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The listener runs before popBackStack, and closing relies on this fragment having been added
	 * to the back stack.
	 */
	private void close(boolean isOk) {
		if (onselectedListener2 != null) {
			onselectedListener2.Onselected(isOk);
		}
		getFragmentManager().popBackStack();
	}

	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// names is null only before showSheng has run for the first time.
			return names == null ? 0 : names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_city_list_item, parent, false);
			}
			TextView tv_city_list_item_name = (TextView) convertView
					.findViewById(R.id.tv_city_list_item_name);
			ImageView ib_city_list_item_check = (ImageView) convertView
					.findViewById(R.id.ib_city_list_item_check);
			tv_city_list_item_name.setText(names[position]);
			// In the province list, the remembered province is checked. In a city list, a row is
			// checked only when this is the remembered province and the row equals city, so city
			// -1 checks no row.
			boolean checked = currentSheng == -1 ? position == sheng
					: currentSheng == sheng && position == city;
			ib_city_list_item_check.setVisibility(checked ? View.VISIBLE
					: View.INVISIBLE);
			return convertView;
		}
	}
}
