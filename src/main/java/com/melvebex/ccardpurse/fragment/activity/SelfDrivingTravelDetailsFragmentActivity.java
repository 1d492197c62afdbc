/*
 * Shows the detail page for one post of one of two kinds, chosen by the "type" intent extra (0 or
 * 1), together with its comments and a box for adding a new one. onCreate reads the extras first,
 * because initView uses type to pick the pair of endpoints. initData then posts the post id to the
 * details endpoint, parses the reply with fastjson into the entity for that type, and setData
 * fills the header, the inline images and the comment list. Each inline image opens a viewer with
 * the shared comma-joined urls string. A submitted comment is posted to the other endpoint, and on
 * success it is appended to the shared list and the list view is rebuilt.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ListViewUtils;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.adapter.TraveringPingLunAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Communication1;
import com.melvebex.ccardpurse.domain.TraveringPingLun;
import com.melvebex.ccardpurse.domain.TraveringRedoerDetails;
import com.melvebex.ccardpurse.mView.CircleImageView;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 自由行详情页
 * 
 */

public class SelfDrivingTravelDetailsFragmentActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Round head picture, loaded through options with the shape3262x placeholder.
	 */
	private CircleImageView iv_self_traveling_item_detail_cover;
	private TextView tv_self_traveling_item_detail_name;//用户名
	private TextView tv_self_traveling_item_detail_updata_time;//出发时间
	private TextView tv_self_traveling_item_detail_guanzhushu;//关注数
	private TextView tv_self_traveling_item_detail_pinglunshu;//评论数
	private TextView tv_self_traveling_item_detail_creat_time;//置底更新时间
	private TextView tv_self_traveling_item_detail_chufadi;//出发地
	private TextView tv_self_traveling_item_detail_mudidi;//目的地
	private TextView tv_self_traveling_item_detail_description;//自由行描述
	private TextView tv_pinglun_name;//评论用户名
	private TextView tv_pinglun_time;//评论时间
	/**
	 * Character counter for the comment box, kept as "length/261" by the TextWatcher and reset to
	 * "0/261" on submit.
	 */
	private TextView tv_pinglun_zishu;
	
	private EditText et_pinglun_content;//评论内容
	private ImageButton ib_self_traveling_item_detail_back;//返回按钮

	/**
	 * Holds one ImageView for each non-empty picture path added by setData.
	 */
	private LinearLayout linearLayout_self_traveling_item_detail_pictures_contianer;

	/**
	 * Filled only when type is SELF_TRAVELING; the self-traveling branch of setData dereferences
	 * it.
	 */
	private TraveringRedoerDetails traveringRedoerDetails;
	/**
	 * Filled only when type is MEMBER_COMMUNICATION; the member branch of setData dereferences it.
	 */
	private Communication1 communication1;//会员交流实体类
	/**
	 * The two option sets differ only in their placeholder drawable: options is for the head
	 * picture, options1 for the inline images.
	 */
	private DisplayImageOptions options,options1;
	/**
	 * Sent as "id" both when fetching details and when posting a comment.
	 */
	private String traveringRedoerId;// 服务器该自由行的ID
	private Dialog mDialog;
	private HttpImage httpImage;
	/**
	 * Read from the "type" extra with default -1; a value of -1 matches neither constant, so
	 * initView leaves url and url1 null.
	 */
	private int type;
	/**
	 * url receives the posted comments and url1 returns the details; initView sets both from type.
	 */
	private String url,url1;
	private static final int SELF_TRAVELING  = 0;//自由行
	private static final int MEMBER_COMMUNICATION  = 1;//会员交流
	private ScrollView scrollView_self_traveling_item_detail;//全屏scrollview
	
	private ListView listView_pinglun;//评论列表
	private Button button_pinglun_tijiao;//提交评论按钮
	/**
	 * Read from the "position" extra and only echoed back to the caller in the result intent.
	 */
	private int position;
	private TraveringPingLunAdapter traveringPingLunAdapter;
	
	/**
	 * iv and ll are shown only for SELF_TRAVELING and hidden for MEMBER_COMMUNICATION.
	 */
	private ImageView iv;
	private LinearLayout ll;
	/**
	 * Today's date, shown beside the commenter's name above the comment box.
	 */
	private String date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_self_driving_travel_list_item_detail);
		//获取管理工具
		ScreenManager screenManager = ScreenManager.getScreenManager();
		//填入对应Activity
		screenManager.pushActivity(this);

		DisplayMetrics dm = new DisplayMetrics();
		//获取窗口
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The extras must be read before initView, which picks the endpoints from type.
		if(getIntent()!=null){
			traveringRedoerId = getIntent().getStringExtra("traveringRedoerID");
			type = getIntent().getIntExtra("type", -1);
			position = getIntent().getIntExtra("position", -1);
			// The result is set up front, so however the activity closes the caller gets code 1
			// with the same position it passed in.
			Intent intent = new Intent(this,SelfDrivingTravelFragmentActivity.class);
			intent.putExtra("position", position);
			setResult(1,intent);
		}
		httpImage = new HttpImage(this);
		initView();
		initViewListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// 获取管理工具  
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// 移除对应Activity  
		screenManager.popActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化View
	 * */
	private void initView() {
		// Both sets cache in memory and decode as RGB_565, which uses 2 bytes per pixel instead of
		// 4, and fade in over 100 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shape3262x)
				.showImageForEmptyUri(R.drawable.shape3262x)
				.showImageOnFail(R.drawable.shape3262x).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_a)
				.showImageForEmptyUri(R.drawable.placeholder_a)
				.showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		ll = (LinearLayout) findViewById(R.id.ll);
		iv = (ImageView) findViewById(R.id.iv);
		// Only the two known types set endpoints and the visibility of iv and ll.
		if(type == SELF_TRAVELING){
			ll.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			url ="http://203.0.113.10//Home/api/self_traveling_description";
			url1="http://203.0.113.10//home/api/self_traveling_details";
		}else if(type == MEMBER_COMMUNICATION){
			ll.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			url ="http://203.0.113.10//Home/api/member_communication_review";
			url1 = "http://203.0.113.10//Home/api/member_communication_details";
		}
		iv_self_traveling_item_detail_cover = (CircleImageView) findViewById(R.id.iv_self_traveling_item_detail_cover);
		scrollView_self_traveling_item_detail = (ScrollView) 
				findViewById(R.id.scrollView_self_traveling_item_detail);
		tv_self_traveling_item_detail_name = (TextView) 
				findViewById(R.id.tv_self_traveling_item_detail_name);
		tv_self_traveling_item_detail_creat_time = (TextView)
				findViewById(R.id.tv_self_traveling_item_detail_creat_time);
		tv_self_traveling_item_detail_guanzhushu = (TextView) 
				findViewById(R.id.tv_self_traveling_item_detail_guanzhushu);
		tv_self_traveling_item_detail_pinglunshu = (TextView) 
				findViewById(R.id.tv_self_traveling_item_detail_pinglunshu);
		tv_self_traveling_item_detail_updata_time = (TextView)
				findViewById(R.id.tv_self_traveling_item_detail_updata_time);
		tv_self_traveling_item_detail_chufadi = (TextView) 
				findViewById(R.id.tv_self_traveling_item_detail_chufadi);
		tv_self_traveling_item_detail_mudidi = (TextView) 
				findViewById(R.id.tv_self_traveling_item_detail_mudidi);
		tv_self_traveling_item_detail_description = (TextView) 
				findViewById(R.id.tv_self_traveling_item_detail_description);
		tv_pinglun_name = (TextView) findViewById(R.id.tv_pinglun_name);
		tv_pinglun_time = (TextView) findViewById(R.id.tv_pinglun_time);
		tv_pinglun_zishu =(TextView) findViewById(R.id.tv_pinglun_zishu);
		et_pinglun_content = (EditText) findViewById(R.id.et_pinglun_content);
		//评论内容监听事件
		et_pinglun_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = et_pinglun_content.getText().toString();
				tv_pinglun_zishu.setText(str.length()+"/"+"261");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// When resetText is true the snapshot of the old text is skipped.
				if (resetText) {
					return;
				}
				// Saves the cursor position and a copy of the text as it was before the edit, into
				// cursorPos and tmp.
				cursorPos = et_pinglun_content.getSelectionEnd();
				// 用s.toString()保存一份内容副本，而不是保存对s的引用
				tmp = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//软件盘的回车事件处理（点击回车键不换行）
		et_pinglun_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					//是回车事件则返回真
					if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
		});

		linearLayout_self_traveling_item_detail_pictures_contianer = (LinearLayout) findViewById(R.id.linearLayout_self_traveling_item_detail_pictures_contianer);

		//自定义标题返回按钮
		ib_self_traveling_item_detail_back = (ImageButton) findViewById(R.id.ib_self_traveling_item_detail_back);
		//评论提交按钮
		button_pinglun_tijiao = (Button) findViewById(R.id.button_pinglun_tijiao);
		listView_pinglun = (ListView) findViewById(R.id.listView_pinglun);
		// The commenter's name and today's date are filled in before any network call.
		tv_pinglun_name.setText(MyApplication.UserName);
		// Produces text such as "2015年06月01日" from the current clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");       
	    Date curDate = new Date(System.currentTimeMillis());
	    date = formatter.format(curDate);

		tv_pinglun_time.setText(date);
		
	}

	/**
	 * Activity监听事件
	 * */
	private void initViewListener() {
		// Both views are dispatched by id in onClick.
		ib_self_traveling_item_detail_back.setOnClickListener(this);
		button_pinglun_tijiao.setOnClickListener(this);
		
	}

	/** 
	 * 向服务器请求自由行详情数据
	 * */
	private void initData() {
		// The progress dialog stays up until either callback cancels it.
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();

		map.put("id", traveringRedoerId);
		map.put("userid", MyApplication.UserId);
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post(url1, params,
				new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(SelfDrivingTravelDetailsFragmentActivity.this, R.string.net_exception,Toast.LENGTH_SHORT).show();
				// On failure the page leaves through the base class's back() after the toast.
				back();
				showRoundProcessDialogCancel();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				try{
				Log.i("CWS", "-detail>>" + result);
				// The dialog is cancelled before parsing, so an exception below still leaves it
				// dismissed.
				showRoundProcessDialogCancel();
				if(result != null){
					if(type == SELF_TRAVELING){
					//解析JSON ，赋值给详情实体类
					traveringRedoerDetails = JSONObject.parseObject(result, TraveringRedoerDetails.class);
					setData(type);
					}else if(type ==MEMBER_COMMUNICATION){
						communication1 = JSONObject.parseObject(result, Communication1.class);
						setData(type);
					}
					
				}else{
					// A null body closes the activity without filling anything.
					finish();
				}
				   super.onSuccess(result);
	        }catch (Exception e) {
		    	Log.i("CRASH", e.toString());
				Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
			}
			}
		});

	}


	/**
	 * The self-traveling reply carries info as a list whose first element is used, while the
	 * member reply carries one info object; each branch reads only its own entity.
	 */
	protected void setData(int type) {
		if(type == SELF_TRAVELING){
		// The head picture path is relative and is prefixed with the server base.
		ImageLoader.getInstance().displayImage("http://203.0.113.10/"+ traveringRedoerDetails.getInfo().get(0).getHeadpic(), 
				iv_self_traveling_item_detail_cover, options);
		if (traveringRedoerDetails.getInfo().get(0).getUsername()!= null) {
			tv_self_traveling_item_detail_name.setText(traveringRedoerDetails.getInfo().get(0).getUsername());
		}
		
		String chufatime =traveringRedoerDetails.getInfo().get(0).getChufashijian();
		if(chufatime!=null){
			// The departure time is shown from index 5 up to, but not including, the last colon.
			// For "2015-06-01 08:30:00" that gives "06-01 08:30"; a plain date such as
			// "2015-06-01", with no colon past index 5, is shown to its end, "06-01". A string
			// shorter than five characters makes substring throw.
			tv_self_traveling_item_detail_updata_time.setText(chufatime.substring(5, chufatime.lastIndexOf(":") > 5 ? chufatime.lastIndexOf(":") : chufatime.length()));
		}
		if (traveringRedoerDetails.getInfo().get(0).getLiulanshu()!= null) {
			tv_self_traveling_item_detail_guanzhushu.setText(traveringRedoerDetails.getInfo().get(0).getLiulanshu());
		}
		if (traveringRedoerDetails.getInfo().get(0).getPinglunshu()!= null) {
			tv_self_traveling_item_detail_pinglunshu.setText(traveringRedoerDetails.getInfo().get(0).getPinglunshu());
		}
		
		String createtime =traveringRedoerDetails.getInfo().get(0).getCreatetime();
		
		if(createtime!=null){
			// Trimmed by the same rule as the departure time above.
			tv_self_traveling_item_detail_creat_time.setText(createtime.substring(5, createtime.lastIndexOf(":") > 5 ? createtime.lastIndexOf(":") : createtime.length()));
		}
		
		if (traveringRedoerDetails.getInfo().get(0).getChufadi()!= null) {
			tv_self_traveling_item_detail_chufadi.setText(traveringRedoerDetails.getInfo().get(0).getChufadi());
		}
		if (traveringRedoerDetails.getInfo().get(0).getMudidi()!= null) {
			tv_self_traveling_item_detail_mudidi.setText(traveringRedoerDetails.getInfo().get(0).getMudidi());
		}
		if (traveringRedoerDetails.getInfo().get(0).getDescription()!= null) {
			tv_self_traveling_item_detail_description.setText(traveringRedoerDetails.getInfo().get(0).getDescription());
		}
		// 设置详情中的图片
		if(traveringRedoerDetails.getInfo().get(0).getPic()!=null){
			// A LinearLayout skips its own drawing by default; this turns that drawing back on.
			linearLayout_self_traveling_item_detail_pictures_contianer.setWillNotDraw(false);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The container gets the same 18dp margin on all four sides, and each image gets it
			// above and below.
			params2.bottomMargin = MyApplication._18DP;
			params2.leftMargin = MyApplication._18DP;
			params2.rightMargin = MyApplication._18DP;
			params2.topMargin = MyApplication._18DP;
			linearLayout_self_traveling_item_detail_pictures_contianer
			.setLayoutParams(params2);
			
			// Each non-empty path appends "," plus its full URL, so paths "a.jpg" and "b.jpg" give
			// ",host/a.jpg,host/b.jpg"; substring(1) later drops the leading comma. Empty paths
			// get no view and no entry.
			urls="";
			for(int i=0;i<traveringRedoerDetails.getInfo().get(0).getPic().size();i++){

				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = MyApplication._18DP;
				params.topMargin = MyApplication._18DP;
				if (!TextUtils.isEmpty(traveringRedoerDetails.getInfo().get(0).getPic().get(i))) {
					String imageurl = "http://203.0.113.10/"+ traveringRedoerDetails.getInfo().get(0).getPic().get(i);
					urls =urls+","+ imageurl;
					
					ImageLoader.getInstance().displayImage(imageurl, imageView, options1);
					
					imageView.setLayoutParams(params);
					
					// The listener reads the urls field when clicked, so every image opens the
					// whole list, not only itself.
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// While Util.isFastDoubleClick() returns true the tap is ignored.
							if(!Util.isFastDoubleClick()){
								System.out.println(urls.substring(1));
								openImage(urls.substring(1));
							}
							
						}
					});
					linearLayout_self_traveling_item_detail_pictures_contianer.addView(imageView);
				}
			}
	
		}
		
		// list keeps the comments so that submitted ones can be appended; when the reply has none,
		// list keeps its earlier contents.
		if(traveringRedoerDetails.getPinglun()!=null){
			//数据集合
		list = traveringRedoerDetails.getPinglun();
			
		}
		
		//设置评论列表
		traveringPingLunAdapter  = new TraveringPingLunAdapter(1,traveringRedoerDetails.getPinglun(),this);
		
		listView_pinglun.setAdapter(traveringPingLunAdapter);
		
		// Called after every setAdapter in this class, so the list's height is recomputed from its
		// current rows.
		ListViewUtils.setListViewHeightBasedOnChildren(listView_pinglun);
		} else if(type == MEMBER_COMMUNICATION){
			
			// Here info is a single object, so there is no get(0).
			ImageLoader.getInstance().displayImage("http://203.0.113.10/"+ communication1.getInfo().getHeadpic(), 
					iv_self_traveling_item_detail_cover, options);
			if(communication1.getInfo().getUsername()!=null){
				tv_self_traveling_item_detail_name.setText(communication1.getInfo().getUsername());
			}
			
			if(communication1.getInfo().getLiulanshu()!=null){
				tv_self_traveling_item_detail_guanzhushu.setText(communication1.getInfo().getLiulanshu());
			}
			if(communication1.getInfo().getPinglunshu()!=null){
				tv_self_traveling_item_detail_pinglunshu.setText(communication1.getInfo().getPinglunshu());
			}
			
			
			// Unlike the self-traveling branch, the creation time is shown untrimmed.
			if(communication1.getInfo().getCreatetime()!=null){
				tv_self_traveling_item_detail_creat_time.setText(communication1.getInfo().getCreatetime());
			}
			
			
			if(communication1.getInfo().getContent()!=null){
				tv_self_traveling_item_detail_description.setText(communication1.getInfo().getContent());
			}
			// 设置详情中的图片
			if(communication1.getInfo().getPics()!=null){
				linearLayout_self_traveling_item_detail_pictures_contianer.setWillNotDraw(false);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.bottomMargin = MyApplication._18DP;
				params2.leftMargin = MyApplication._18DP;
				params2.rightMargin = MyApplication._18DP;
				params2.topMargin = MyApplication._18DP;
				linearLayout_self_traveling_item_detail_pictures_contianer
				.setLayoutParams(params2);
				
				urls="";
				for(int i=0;i<communication1.getInfo().getPics().size();i++){

					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = MyApplication._18DP;
					params.topMargin = MyApplication._18DP;
					if (!TextUtils.isEmpty(communication1.getInfo().getPics().get(i))) {
						String imageurl = "http://203.0.113.10/"+ communication1.getInfo().getPics().get(i);
						urls =urls+","+ imageurl;
						
						ImageLoader.getInstance().displayImage(imageurl, imageView, options1);
						// Opens the viewer without the fast-double-click check used in the other
						// branch.
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								openImage(urls.substring(1));
							}
						});
						
						imageView.setLayoutParams(params);
						linearLayout_self_traveling_item_detail_pictures_contianer.addView(imageView);
					}
				}
		
			}
			
			// The comment list is loaded only when the comment count is present, and list then
			// becomes whatever getPinglun returns.
			if(communication1.getInfo().getPinglunshu()!= null){
				list = communication1.getInfo().getPinglun();
				
				//设置评论列表
				traveringPingLunAdapter = new TraveringPingLunAdapter(2,list,this);
				
				listView_pinglun.setAdapter(traveringPingLunAdapter);
				
				ListViewUtils.setListViewHeightBasedOnChildren(listView_pinglun);
			}
			
			
			// Scrolls near the top once the member content is laid out; only this branch does so.
			scrollView_self_traveling_item_detail.smoothScrollTo(0, 20);
		}
	}
	/**
	 * The comma-prefixed joined image URLs shared with every image click listener; each setData
	 * call rebuilds it.
	 */
	String urls = "";
	  
	//保存集合
	private List<TraveringPingLun> list = new ArrayList<TraveringPingLun>();
	


    /**
     * 浏览图片
     *
     * @param img
     */
    public void openImage(String img) {
    	// Splits on commas, so "a,b" gives ["a","b"]; a URL that itself holds a comma would be
    	// split into two entries.
    	String []imgs=img.split(",");
        ArrayList<String> imgsUrl = new ArrayList<String>();
        
        for (String s : imgs){
			imgsUrl.add(s);
			Log.i("CWS", "图片的URL>>>>>>>>>>>>>>>>>>>>>>>"+s);
		}
        
        Intent intent = new Intent();
        intent.putStringArrayListExtra("infos", imgsUrl);
        intent.setClass(this, ImageShowActivity.class);
        // NEW_TASK is set on the viewer launch, so the start does not depend on an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//自定义标题返回按钮
		case R.id.ib_self_traveling_item_detail_back:
			
			 // A blank comment box (after trim) leaves at once; any draft is passed to
			 // PromptUtils.isEdited instead. onBackPressed follows the same rule.
			 if(TextUtils.isEmpty(et_pinglun_content.getText().toString().trim()))
			 {
				 back();
			 }else{
				 PromptUtils.isEdited(SelfDrivingTravelDetailsFragmentActivity.this);
			 }
			break;
			
		//评论提交按钮
		// 提交需要webService请求
		case R.id.button_pinglun_tijiao:
			{
				
			// The counter resets before validation, so it shows 0 even when empty input is
			// rejected.
			tv_pinglun_zishu.setText("0/261");
			
			String content =RegularExpressionUtils.filterEmoji(et_pinglun_content.getText().toString().trim());
			// If trimming and emoji filtering leave nothing, no request is sent and a toast is
			// shown instead.
			if(!TextUtils.isEmpty(content))//判断评论内容是否为空，非空直接提交
			{	
				showRoundProcessDialog(SelfDrivingTravelDetailsFragmentActivity.this);
			AjaxParams params = new AjaxParams();
			params.put("id",traveringRedoerId);
			params.put("token","YOUR_API_TOKEN");
			params.put("userid",MyApplication.UserId);
			// The value is recomputed from the box the same way as content.
			params.put("content",RegularExpressionUtils.filterEmoji(et_pinglun_content.getText().toString().trim()));
			
			Log.i("CWS","-content>>"+et_pinglun_content.getText().toString());
			
			MyApplication.fh.post(url, params, new AjaxCallBack<String>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.i("TAG","-onFailure>> "+strMsg);
					
					showRoundProcessDialogCancel();
					Toast.makeText(SelfDrivingTravelDetailsFragmentActivity.this, "请保持网络流畅", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String result) {
					showRoundProcessDialogCancel();
					Log.i("CWS",result);
					// The reply must be JSON whose "result" field is the string "1" for success;
					// any other value adds nothing locally.
					JSONObject jsonObject = JSONObject.parseObject(result);
					String data = jsonObject.getString("result");
					jsonObject.getString("info");
					if(data.equals("1")){
						Toast.makeText(SelfDrivingTravelDetailsFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						TraveringPingLun pingLun = new TraveringPingLun();
						// The raw box text is read here, before setText(null) clears it further
						// down, so this order must stay.
						pingLun.setContent(et_pinglun_content.getText().toString());
						// "hh" is the 12-hour field, so 14:05:09 is written as "02:05:09".
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
					    Date curDate = new Date(System.currentTimeMillis());
					    String str = formatter.format(curDate);
					    
						pingLun.setCreatetime(str);
						pingLun.setHeadpic("");
						pingLun.setUsername(MyApplication.UserName);
						list.add(pingLun);
						et_pinglun_content.setText(null);
						// The adapter is rebuilt over list with first argument 1, whichever type
						// is being shown.
						traveringPingLunAdapter  = new TraveringPingLunAdapter(1,list,SelfDrivingTravelDetailsFragmentActivity.this);
						listView_pinglun.setAdapter(traveringPingLunAdapter);
						ListViewUtils.setListViewHeightBasedOnChildren(listView_pinglun);
						
						// Relies on the count view holding a plain integer: "12" becomes "13".
						int num=Integer.parseInt( tv_self_traveling_item_detail_pinglunshu.getText().toString().trim());
						tv_self_traveling_item_detail_pinglunshu.setText(String.valueOf(num+1));
					}
					
					super.onSuccess(result);
				}
			});}
			else{Toast.makeText(this, "评论信息不能为空", Toast.LENGTH_SHORT).show();}
		}
			;
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard for the comment box whenever the activity leaves the foreground.
		InputMethodManager manager = ((InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (manager.isActive()) {
		manager.hideSoftInputFromWindow(
		et_pinglun_content.getApplicationWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity hides the keyboard of the focused view and
		// returns whether hiding succeeded, as the consumed flag.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			return MyApplication.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	
	/**
	 * tmp and cursorPos are the snapshot written in beforeTextChanged.
	 */
	private String tmp; //临时字符串变量
	private int cursorPos;//光标起始位置
	private boolean resetText = false;//为true时不记录输入前的内容
	
	@Override
	public void onBackPressed() {
		 // super is not called, so the back key closes the page only through back(), and a draft
		 // is passed to PromptUtils.isEdited.
		 if(TextUtils.isEmpty(et_pinglun_content.getText().toString().trim()))
		 {
			 back();
		 }else{
			 PromptUtils.isEdited(SelfDrivingTravelDetailsFragmentActivity.this);
		 }
	}

	
	//匹配以三个及以上字母、数字或汉字开头的字符串
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u4e00-\u9fa5]){3,}" +
			//匹配邮箱
			"|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?" +
			//匹配网址
			"|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";

	private Pattern pattern = Pattern.compile(reg);
}
