/*
 * Adapts a list of Merchant entries for a nearby-merchants list. Each row shows a cover image, a
 * star rating, the name, the average price and the distance. Rows are recycled through a
 * ViewHolder kept in the view's tag. The cover loads through the Universal Image Loader singleton,
 * using display options built once in the constructor. The star count is parsed from the rating
 * image URL, not read as a number. The loader singleton must already be initialised before getView
 * runs, because the adapter only calls getInstance.
 */
package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.Merchant;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.text.DecimalFormat;
import java.util.List;

public class MerchantListAdapter extends BaseAdapter {
	private List<Merchant> list;
	private Context context;
	private HttpImage httpImage;
	private DisplayImageOptions options;

	public MerchantListAdapter(List<Merchant> list, Context context) {
		this.list = list;
		this.context = context;
		httpImage = new HttpImage(context);

		// All rows share these options. The same placeholder shows while loading, for a null or
		// empty URL and on failure. Decoded bitmaps are cached in memory, stretched to the view's
		// exact size and stored as RGB_565, which takes two bytes per pixel instead of four.
		// resetViewBeforeLoading clears a recycled row's old cover before the new one arrives, and
		// each image fades in over 100 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_a) // resource
																									// or
																									// drawable
				.showImageForEmptyUri(R.drawable.placeholder_a) // resource
																// or
																// drawable
				.showImageOnFail(R.drawable.placeholder_a) // resource
															// or
															// drawable
				.cacheInMemory(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_nearby_list_item, null);
			viewHolder.iv_nearby_list_item_cover = (ImageView) convertView.findViewById(R.id.iv_nearby_list_item_cover);
			viewHolder.ratingBar_nearby_level = (RatingBar) convertView.findViewById(R.id.ratingBar_nearby_level);
			viewHolder.tv_nearby_list_item_name = (TextView) convertView.findViewById(R.id.tv_nearby_list_item_name);
			viewHolder.tv_nearby_list_item_price = (TextView) convertView.findViewById(R.id.tv_nearby_list_item_price);
			viewHolder.tv_nearby_list_item_diatance = (TextView) convertView.findViewById(R.id.tv_nearby_list_item_diatance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Called on every bind, even when photo_url is null; in that case the empty-URI
		// placeholder is shown.
		ImageLoader.getInstance().displayImage(list.get(position).photo_url, viewHolder.iv_nearby_list_item_cover, options);
		if (list.get(position).name != null) {
			viewHolder.tv_nearby_list_item_name.setText(list.get(position).name);
		}
		// Precondition: the URL contains "star" directly after a single digit. For example, a URL
		// containing "4star" yields the character '4' and a rating of 4. indexOf finds the first
		// "star", so that occurrence decides the rating.
		if (list.get(position).rating_img_url != null) {
			// the star count is the character right before "star" in the image URL
			int  star=Integer.parseInt(String.valueOf(list.get(position).rating_img_url.charAt(list.get(position).rating_img_url.indexOf("star")-1)));
			// Debug logging of the parsed rating, the index, the URL and its length. It does not
			// change the row.
			Log.i("HJFYAUGIU", star+"   ");
			Log.i("HJFYAUGIU", list.get(position).rating_img_url.indexOf("star")-1+" list.get(position).rating_img_url.indexOf('star') - 1  ");
			Log.i("HJFYAUGIU", list.get(position).rating_img_url+" list.get(position).rating_img_url  ");
			Log.i("HJFYAUGIU", list.get(position).rating_img_url.length()+"  length ");
			Log.i("HJFYAUGIU", star+"-----------");
			
			viewHolder.ratingBar_nearby_level.setRating(star);
		}
		// Applied on every bind, so the bar only displays the rating and ignores touches.
		viewHolder.ratingBar_nearby_level.setIsIndicator(true);
		if (list.get(position).avg_price != null) {

			// avg_price is shown exactly as given after a yuan sign, with no number formatting.
			viewHolder.tv_nearby_list_item_price.setText("￥" + list.get(position).avg_price);
		}
		// A distance of exactly zero leaves the distance text untouched. Otherwise, kilometres
		// below 0.5 show as whole metres (0.25 gives 250m) and larger values keep two decimals
		// (1.5 gives 1.50Km), each after the 相距： label.
		if (list.get(position).distance != 0D) {
			DecimalFormat df = new DecimalFormat("#0.00");
			DecimalFormat df1 = new DecimalFormat("#");
			if (list.get(position).distance < 0.5) {
				viewHolder.tv_nearby_list_item_diatance.setText("相距：   " + df1.format(list.get(position).distance * 1000) + "m");
			} else {
				viewHolder.tv_nearby_list_item_diatance.setText("相距：   " + df.format(list.get(position).distance) + "Km");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_nearby_list_item_cover;
		RatingBar ratingBar_nearby_level;
		TextView tv_nearby_list_item_name;
		TextView tv_nearby_list_item_price;
		TextView tv_nearby_list_item_diatance;

	}
}
