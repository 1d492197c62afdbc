/*
 * Lists redeemable gifts with a picture, name, description and points cost, and lets the user
 * redeem one by tapping the points text. Rows are recycled through convertView with a ViewHolder
 * kept in the tag. Images load through the shared ImageLoader with options built once in the
 * constructor. A tap opens a confirmation dialog, and confirming posts the user id, gift id and
 * token through MyApplication.fh. The reply's message field is then shown as a toast.
 */
package com.melvebex.ccardpurse.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Redemption;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionListAdapter extends BaseAdapter {

	private List<Redemption> list;
	private Context context;
	private HttpImage httpImage;
	/**
	 * Built once per adapter and passed to every displayImage call.
	 */
	private DisplayImageOptions options;
	
	public RedemptionListAdapter(List<Redemption> list,Context context){
		this.list = list;
		this.context = context;
		//这下面的代码用来加载图片
		httpImage = new HttpImage(context);
				// Loading, an empty URI and a failed load all show the same placeholder drawable.
				// resetViewBeforeLoading clears a recycled ImageView so it does not keep the
				// previous row's picture while the new one loads. RGB_565 uses two bytes per pixel
				// instead of the four of ARGB_8888, and loaded bitmaps are kept in the memory
				// cache.
				options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.shape3262x).showImageForEmptyUri(R.drawable.shape3262x)
					.showImageOnFail(R.drawable.shape3262x).cacheInMemory(true)
					.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
					.displayer(new FadeInBitmapDisplayer(100)).build();
	}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_redemption_list_item, null);
			holder.iv_redemption_item_picture = (ImageView) convertView.findViewById(R.id.iv_redemption_item_picture);
			holder.tv_redemption_item_name = (TextView) convertView.findViewById(R.id.tv_redemption_item_name);
			holder.tv_redemption_item_description = (TextView) convertView.findViewById(R.id.tv_redemption_item_description);
			holder.tv_redemption_item_forPoint = (TextView) convertView.findViewById(R.id.tv_redemption_item_forPoint);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//图片展示处理
		ImageLoader.getInstance().displayImage("http://203.0.113.31/"+list.get(position).getPic(), holder.iv_redemption_item_picture, options);
		// Each text is set only when its field is non-null.
		if(list.get(position).getName()!=null){
			holder.tv_redemption_item_name.setText(list.get(position).getName());
		}
		if(list.get(position).getDescription()!=null){
			holder.tv_redemption_item_description.setText(list.get(position).getDescription());
		}
		if(list.get(position).getJifen()!=null){
			holder.tv_redemption_item_forPoint.setText(list.get(position).getJifen()+"积分");
		}
		//积分详情位置点击事件处理
		holder.tv_redemption_item_forPoint.setOnClickListener(new View.OnClickListener() {
			// A new listener is attached on every bind, and it captures the final position
			// argument, so a recycled row redeems the gift it currently shows.
			@Override
			public void onClick(View v) {
				//提示用户是否兑换
				new AlertDialog.Builder(context)
				.setMessage("兑换后不可撤销，确认兑换了？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					// Only the positive button sends a request, and list.get(position) is read at
					// confirm time, so it uses the list contents at that moment.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//积分兑换请求网络
				AjaxParams params = new AjaxParams();
				//userid=积分用户id
				params.put("userid", MyApplication.UserId);
				//gid=礼品id
				params.put("gid", list.get(position).getId());
				params.put("token", "YOUR_API_TOKEN");
				// The reply arrives through one of the two callbacks below; the row itself is not
				// updated, and only a toast is shown.
				MyApplication.fh.post("http://203.0.113.31//Home/api/integral_give",params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On a network or HTTP failure, strMsg is logged and the generic
						// net_exception toast is shown.
						Log.i("TAG", "-onFailure>>"+strMsg);
						Toast.makeText(context, R.string.net_exception, Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String resultJson) {	
						Log.i("CWS", resultJson);
						
						try {
							JSONObject jsonObject = new JSONObject(resultJson);
							// The value is read but not kept; getString still throws JSONException
							// when the key is missing, which skips the message toast.
							jsonObject.getString("result");
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							// Malformed JSON or a missing key only prints the stack trace, and the
							// user sees no toast.
							e.printStackTrace();
						}
						super.onSuccess(resultJson);
					}
				});
					}
					
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel adds no action; the dialog closes through the default button
					// behaviour.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
			}
		});
		return convertView;
	}
	
	/**
	 * Filled once per inflated row and reused for every later bind of that row.
	 */
	static class ViewHolder{
		ImageView iv_redemption_item_picture;
		TextView tv_redemption_item_name,tv_redemption_item_description,tv_redemption_item_forPoint;
	}

}
