/*
 * Turns one of two lists into list rows: TraveringRedoer entries go into the self-driving travel
 * layout and CommunicationItem entries go into the member exchanger layout. The constructor that
 * is called fills either list or list2 and sets the type. getCount and getItem then read list for
 * type 0 and list2 for any other type, while getView draws rows for type 0 and type 1. Each row
 * loads a cover image from the server through the shared ImageLoader, fills the text fields that
 * are non-null, trims time stamps to month and day, and appends one thumbnail ImageView per
 * picture path.
 */
package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.domain.CommunicationItem;
import com.melvebex.ccardpurse.domain.TraveringRedoer;

import java.util.List;

public class SelfTravelingListAdapter extends BaseAdapter {
	private List<TraveringRedoer> list;
	private List<CommunicationItem> list2;
	/**
	 * Zero selects list and any other value selects list2 in getCount and getItem, so the type
	 * must match the constructor that filled one of them.
	 */
	private int type;
	private Context context;
	/**
	 * Cover options show the shape3262x drawable while loading, for an empty URI and on failure;
	 * options1 is the same setup with placeholder_a and is used for the picture thumbnails.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;

	/**
	 * Both option sets cache decoded bitmaps in memory and decode them as RGB_565, which takes two
	 * bytes per pixel instead of four for ARGB_8888. They stretch the image to the target size,
	 * clear the view before loading and fade the image in over 100 ms.
	 */
	private void configOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape3262x)
				.showImageForEmptyUri(R.drawable.shape3262x)
				.showImageOnFail(R.drawable.shape3262x).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_a)
				.showImageForEmptyUri(R.drawable.placeholder_a)
				.showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Fills list only; list2 stays null, so the type given here should be 0.
	 */
	public SelfTravelingListAdapter(List<TraveringRedoer> list,
			Context context, int type) {
		this.list = list;
		this.type = type;
		this.context = context;
		configOptions();
	}

	/**
	 * The trailing int is not read. It gives this constructor a signature distinct from the other
	 * one, because List<TraveringRedoer> and List<CommunicationItem> erase to the same List type.
	 * Fills list2 only, so the type given here should be 1.
	 */
	public SelfTravelingListAdapter(List<CommunicationItem> list, Context context, int type, int n) {
		this.list2 = list;
		this.type = type;
		this.context = context;
		configOptions();
	}

	@Override
	public int getCount() {
		return type == 0 ? list.size() : list2.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 0 ? list.get(position) : list2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the position rather than the item
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not read, so each row starts
		// with an empty picture container and the layout's own default texts. For a type other
		// than 0 or 1, the convertView passed in is returned as is.
		switch (type) {
		case 0:
			// Inflating with a null parent means the root element's XML layout parameters are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_self_driving_travel_list_item, null);
			ImageView iv_self_traveling_item_cover = (ImageView) convertView
					.findViewById(R.id.iv_self_traveling_item_cover);
			TextView tv_self_traveling_item_name = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_name);
			TextView tv_self_traveling_item_updata_time = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_updata_time);
			TextView tv_self_traveling_item_guanzhushu = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_guanzhushu);
			TextView tv_self_traveling_item_pinglunshu = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_pinglunshu);
			TextView tv_self_traveling_item_description = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_description);
			TextView tv_self_traveling_item_creat_time = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_creat_time);
			TextView tv_self_traveling_item_chufadi = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_chufadi);
			TextView tv_self_traveling_item_mudidi = (TextView) convertView
					.findViewById(R.id.tv_self_traveling_item_mudidi);
			final LinearLayout linearLayout_self_traveling_item_pictures_contianer = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_self_traveling_item_pictures_contianer);

			// The item's image path is appended to the fixed server prefix. A null head picture
			// turns into the text "null" in the URL rather than an empty URI, so the empty-URI
			// placeholder does not apply to it; a failed load still shows shape3262x.
			ImageLoader.getInstance().displayImage(
					"http://203.0.113.10/" + list.get(position).getHeadpic(),
					iv_self_traveling_item_cover, options);
			// Each text field is set only when its value is non-null; because the row is newly
			// inflated, a null leaves whatever text the layout defines.
			if (list.get(position).getUsername() != null)
				tv_self_traveling_item_name.setText(list.get(position)
						.getUsername());

			if (list.get(position).getLiulanshu() != null)
				tv_self_traveling_item_guanzhushu.setText(list.get(position)
						.getLiulanshu());

			if (list.get(position).getPinglunshu() != null)
				tv_self_traveling_item_pinglunshu.setText(list.get(position)
						.getPinglunshu());

			// Keeps the text from index 5 up to the last colon. "2015-06-01 12:30:45" becomes
			// "06-01 12:30"; a plain date, with no colon past index 5, is kept to its end:
			// "2015-06-01" becomes "06-01". A value shorter than 5 characters throws.
			String chufatime = list.get(position).getChufashijian();
			if (chufatime != null)
				tv_self_traveling_item_updata_time.setText(chufatime.substring(5,
						chufatime.lastIndexOf(":") > 5 ? chufatime.lastIndexOf(":") : chufatime.length()));

			// Trimmed by the same rule as the departure time: "2015-06-01 08:05:00" shows as
			// "06-01 08:05".
			String createtime = list.get(position).getCreatetime();
			if (createtime != null)
				tv_self_traveling_item_creat_time.setText(createtime.substring(5,
						createtime.lastIndexOf(":") > 5 ? createtime.lastIndexOf(":") : createtime.length()));

			if (list.get(position).getChufadi() != null)
				tv_self_traveling_item_chufadi.setText(list.get(position)
						.getChufadi());

			if (list.get(position).getMudidi() != null)
				tv_self_traveling_item_mudidi.setText(list.get(position)
						.getMudidi());

			if (list.get(position).getDescription() != null)
				tv_self_traveling_item_description.setText(list.get(position)
						.getDescription());

			// Creates one thumbnail per path. Each is 120 by 120 pixels, since LayoutParams take
			// pixels and not dp, with 10 pixel side margins and FIT_XY stretching, and thumbnails
			// are appended to the picture row in list order.
			if (list.get(position).getPic() != null && list.get(position).getPic().size() != 0) {
				for (int i = 0; i < list.get(position).getPic().size(); i++) {
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);
					layoutParams.leftMargin = 10;
					layoutParams.rightMargin = 10;
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// An empty or null path is skipped, and its ImageView is created but never
					// added; a list of "a.jpg", "", "b.jpg" gives two thumbnails.
					if (!TextUtils.isEmpty(list.get(position).getPic().get(i))) {
						ImageLoader.getInstance().displayImage(
								"http://203.0.113.10/"
										+ list.get(position).getPic().get(i),
								imageView, options1);
						imageView.setLayoutParams(layoutParams);
						linearLayout_self_traveling_item_pictures_contianer
								.addView(imageView);
					}
				}
			}

			break;
		case 1:
			// Follows the same flow as type 0 but reads list2. There are no departure, destination
			// or start-time fields, and the description view shows the item's content.
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_member_exchanger_list_item, null);
			ImageView iv_self_traveling_item_cover1 = (ImageView) convertView.findViewById(R.id.iv_self_traveling_item_cover);
			TextView tv_self_traveling_item_name1 = (TextView) convertView.findViewById(R.id.tv_self_traveling_item_name);
			TextView tv_self_traveling_item_guanzhushu1 = (TextView) convertView.findViewById(R.id.tv_self_traveling_item_guanzhushu);
			TextView tv_self_traveling_item_pinglunshu1=(TextView) convertView.findViewById(R.id.tv_self_traveling_item_pinglunshu);
			TextView tv_self_traveling_item_description1=(TextView) convertView.findViewById(R.id.tv_self_traveling_item_description);
			TextView tv_self_traveling_item_creat_time1=(TextView) convertView.findViewById(R.id.tv_self_traveling_item_creat_time);
			final LinearLayout linearLayout_self_traveling_item_pictures_contianer1=(LinearLayout) convertView.findViewById(R.id.linearLayout_self_traveling_item_pictures_contianer);
			
			ImageLoader.getInstance().displayImage(
					"http://203.0.113.10/" + list2.get(position).getHeadpic(),
					iv_self_traveling_item_cover1, options);
			if (list2.get(position).getUsername() != null)
				tv_self_traveling_item_name1.setText(list2.get(position)
						.getUsername());

			if (list2.get(position).getLiulanshu() != null)
				tv_self_traveling_item_guanzhushu1.setText(list2.get(position)
						.getLiulanshu());

			if (list2.get(position).getPinglunshu() != null)
				tv_self_traveling_item_pinglunshu1.setText(list2.get(position)
						.getPinglunshu());


            // Trimmed like the times above, from index 5 up to the last colon that lies past index
            // 5.
            String createtime2 = list2.get(position).getCreatetime();
			if (createtime2 != null)
				tv_self_traveling_item_creat_time1.setText(createtime2.substring(5,
						createtime2.lastIndexOf(":") > 5 ? createtime2.lastIndexOf(":") : createtime2.length()));
			if (list2.get(position).getContent() != null)
				tv_self_traveling_item_description1.setText(list2.get(position)
						.getContent());
			
            // TextUtils.isEmpty is true for both null and "", so either one means no thumbnails.
            if(!TextUtils.isEmpty(list2.get(position).getPics()))
            {
               // pictures come as a comma-separated list of paths
               String[] pics=list2.get(position).getPics().split(",");
               for( int i = 0; i < pics.length; i++)
               {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (!TextUtils.isEmpty(pics[i])) {
					ImageLoader.getInstance().displayImage(
							"http://203.0.113.10/"
									+ pics[i],
							imageView, options1);
					imageView.setLayoutParams(layoutParams);
					linearLayout_self_traveling_item_pictures_contianer1
							.addView(imageView);
               }
            }
				
            }
			break;
		}
		
		return convertView;
	}

	
	static class ViewHolder {
		ImageView iv_self_traveling_item_cover;
		TextView tv_self_traveling_item_name;
		TextView tv_self_traveling_item_updata_time;
		TextView tv_self_traveling_item_guanzhushu;
		TextView tv_self_traveling_item_pinglunshu;
		TextView tv_self_traveling_item_description;
		TextView tv_self_traveling_item_creat_time;
		TextView tv_self_traveling_item_chufadi;
		TextView tv_self_traveling_item_mudidi;
		LinearLayout linearLayout_self_traveling_item_pictures_contianer;
	}

}
