/*
 * Holds the app's server endpoint addresses as string constants, plus helpers that assemble
 * request URLs and build an HTTP client. Most constants are complete addresses on one host, while
 * getFocusPicture and getWeatherUrl append path or query parameters at call time. The public
 * static non-final fields (the fetched prices and the last coordinates) are shared state for the
 * whole process: whatever code assigns them changes what every reader sees, with no
 * synchronization. getNewHttpClient does not use the URL constants; it returns a client whose
 * connection manager lets one instance serve several threads.
 */
package com.melvebex.ccardpurse.domain;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class URLS {
	
// 外网
	public static final String BASE_IMAGE_URL = "http://203.0.113.10/";
	
	/**
	 * Each endpoint constant from here on is a full absolute address used as is, not a path meant
	 * to be joined onto BASE_IMAGE_URL.
	 */
	public static final String GETCODE_URL="http://203.0.113.10//Home/api/sendcode";
	public static final String PASSWORD_URL="http://203.0.113.10//Home/api/set_password";
	public static final String EDIT_UNLOCKPASSWORD_URL="http://203.0.113.10//Home/api/edit_login_image";//修改解锁密码接口
	public static final String UNLOCK_PASSWORD_URL="http://203.0.113.10//Home/api/set_unlock_password";//设置解锁密码接口
	public static final String CHECKLOGIN_URL="http://203.0.113.10//Home/api/check_login";//登陆
	public static final String INTEGRAL_MALL_URL="http://203.0.113.10//Home/api/integral_mall";
	public static final String GIVE_4S_URL="http://203.0.113.10//Home/api/give_4s";//推荐4S店
	public static final String GIVE_MEAL_URL="http://203.0.113.10//Home/api/give_meal";//套餐推荐
	public static final String INTEGRAL_GIVE_URL="http://203.0.113.10//Home/api/integral_give";//积分推荐
	public static final String INTEGRAL_RECORD_URL="http://203.0.113.10//Home/api/jifenlist";//积分记录
	public static final String WEDDING_CAR_URL="http://203.0.113.10//Home/api/marriage_list"; //预约车队
	public static final String NEW_CAR_PURCHASE_URL="http://203.0.113.10//Home/api/car_bug"; //新车购买
	public static final String Vehicle_Mortgage_URL="http://203.0.113.10//Home/api/car_mortgage"; //车辆抵押
	public static final String Second_Hand_Car_Appray_URL="http://203.0.113.10//Home/api/userd_car"; //二手车认证
	public static final String PLOPE_INTEGRAL_URL="http://203.0.113.10//Home/api/plope_integral";
	public static final String RECHANGER_URL="http://203.0.113.10//Home/api/open_member_server";//会员充值
	public static final String BANNER_URL="http://203.0.113.10//Home/api/open_member_server";//首页Banner列表
	public static final String OPEN_MEMBER_URL="http://203.0.113.10//Home/api/open_member_server";//开通会员卡
	public static final String CAR_IMAGE_URL="http://203.0.113.10//Home/api/car_image";//获取图片列表
	public static final String CAR_LEASE_URL="http://203.0.113.10//Home/api/car_lease_list";//汽车租赁列表
	public static final String CHARGE_STANDARD_URL="http://203.0.113.10//Home/api/charge_standard";//计费标准
	public static final String BUY_RECORD_URL="http://203.0.113.10//Home/api/buy_record";//消费记录
	public static final String MONEY_RECORD_URL="http://203.0.113.10//Home/api/money_record";//充值记录
	public static final String ADD_COMPANYINFO_URL="http://203.0.113.10//Home/api/addcompanyinfo";//发布求职信息
	public static final String CAR_INSURANCE_URL="http://203.0.113.10//Home/api/car_insurance";//汽车保险
	public static final String MESSAGE_LIST_URL="http://203.0.113.10//Home/api/message_list";//消息列表	
	public static final String EDIT_MESSAGE_URL="http://203.0.113.10//Home/api/edit_message";
	public static final String POPLE_INFORMATION_URL="http://203.0.113.10//Home/api/pople_information";//个人资料	
	public static final String EDIT_NAME_URL="http://203.0.113.10//Home/api/edit_name";//修改姓名
	public static final String EDIT_MOBILE_URL="http://203.0.113.10//Home/api/edit_mobile";//修改手机号
	public static final String CONSUMPTION_RANKING_URL="http://203.0.113.10//Home/api/consumption_ranking";//消费排行榜
	public static final String MONEY_RANKING_URL="http://203.0.113.10//Home/api/money_ranking";//资金排行榜
	public static final String MONEY_MANAGEMENT_URL="http://203.0.113.10//Home/api/money_management";//资金管理
	public static final String CAR_BEAUTY="http://203.0.113.10//Home/api/car_cosmetology";//汽车美容
	/**
	 * Resolves to the same endpoint as CAR_IMAGE_URL; getFocusPicture extends it with a class id
	 * and the token as path segments.
	 */
	public static final String FOCUS_PICTURE="http://203.0.113.10//Home/api/car_image";//焦点图
	public static final String EDIT_CAR_URL="http://203.0.113.10//Home/api/edit_car";//修改车辆信息
	public static final String MESSAGE_DETAIL_URL="http://203.0.113.10//Home/api/show_message";//通知详情
	public static final String POPLE_CENTER_URL="http://203.0.113.10//Home/api/pople_center";//会员中心
	public static final String DRIVER_RANKS_URL="http://203.0.113.10//Home/api/driver_ranks";//代驾价格
	public static final String ADD_WEDDING_CAR_URL="http://203.0.113.10//Home/api/add_car_ranks";//添加婚车订单
	public static final String GIVE_OPINION_URL="http://203.0.113.10//Home/api/give_opinion";//意见反馈
	public static final String CHECK_VERSION_URL="http://203.0.113.10//home/api/checkversion";//版本检查
	public static final String SELF_TRAVELING_URL="http://203.0.113.10//Home/api/self_traveling_list";//自驾游列表
	public static final String SELF_TRAVELING_DESCRIPTION_URL="http://203.0.113.10//Home/api/self_traveling_description";//自驾游描述
	public static final String SELF_TRAVELING_PLEASE_URL="http://203.0.113.10//Home/api/self_traveling_please";//预约自驾游
	public static final String EDIT_TIME_URL="http://203.0.113.10//Home/api/edit_time";//修改使用时间或取车点
	public static final String EDIT_SEX_URL="http://203.0.113.10//Home/api/edit_sex";//修改性别
	public static final String HEAD_PIC_URL="http://203.0.113.10//Home/api/head_pic";//修改头像
	public static final String MEAL_SHOW_URL="http://203.0.113.10//Home/api/meal_show";//套餐选择
	public static final String SELF_TRAVELING_DETAILS_URL="http://203.0.113.10//home/api/self_traveling_details";//自驾游详情
	public static final String CARD_PAY_URL="http://203.0.113.10//Home/api/cardpay";//会员卡支付
	public static final String MEMBER_COMMUNICATION_LIST_URL="http://203.0.113.10//Home/api/member_communication_list";//这里是共鸣列表
	public static final String MEMBER_COMMUNICATION_SEND_URL="http://203.0.113.10//Home/api/member_communication_send";//这里是共鸣发布
	public static final String MEMBER_COMMUNICATION_DETAILS_URL="http://203.0.113.10//Home/api/member_communication_details";//这里是共鸣详情
	public static final String MEMBER_COMMUNICATION_REVIEW_URL="http://203.0.113.10//Home/api/member_communication_review";//这里是共鸣评论
	public static final String EDIT_PASSWORD_URL="http://203.0.113.10//Home/api/edit_password";//修改密码
	public static final String GET_CODE_URL="http://203.0.113.10//Home/api/get_code";//图文验证码，
	public static final String BUSINESSSE_ONE_URL="http://203.0.113.10//Home/api/add_businesses_one";//增加商家信息一
	public static final String BUSINESSSE_TWO_URL="http://203.0.113.10//Home/api/add_businesses_two";//增加商家信息二
	public static final String BUSINESSSE_THREE_URL="http://203.0.113.10//Home/api/add_businesses_three";//增加商家信息三
	public static final String EDIT_SFZ_URL="http://203.0.113.10//Home/api/edit_sfz";
	public static final String HOT_PHONE="";
	public static final String S_SHOP_URL="http://203.0.113.10//Home/api/car_list";
	public static final String S_SHOP_DETAIL_URL="http://203.0.113.10//Home/api/car_details";
	public static final String S_SHOP_CLEAN_DETAILS_URL="http://203.0.113.10//Home/api/clean_details";
	
	
	
	
	
	public static final String SHOP_IS_GOOD="http://203.0.113.10//Home/api/is_good";//判断是商品还是商户
	public static final String NEAR_LIST_URL="http://203.0.113.10//Home/api/nearlist";//周边列表
	public static final String NEAR_CLASS_URL="http://203.0.113.10//Home/api/nearclass";//商户类型
	public static final String NEAR_DETAIL_URL="http://203.0.113.10//Home/api/neardetail";//商户详情
	public static final String NEAR_GOOD_URL="http://203.0.113.10//Home/api/neargood";//商品列表
	public static final String GOOD_INFO_URL="http://203.0.113.10//home/api/goodsinfo";//商品详情
	public static final String GOOD_LIST_URL="http://203.0.113.10//home/api/goodslist";//商品列表
	
	public static final String ORDER_LIST_URL="http://203.0.113.10//home/api/orderlist";//订单列表
	public static final String GET_ALL_PHONE_URL="http://203.0.113.10//home/api/getallphone";
	
	
	public static final String GOOD_CLASS_URL="http://203.0.113.10//home/api/goodsclass";//商品分类
	public static final String SUBMIT_ORDER_URL="http://203.0.113.10//home/api/submitorder";//提交订单
	public static final String GET_TRADEID="http://203.0.113.10//Home/api/gettradeid";
	public static final String BUILD_ORDER_URL="http://203.0.113.10//home/api/buildorder";//生成订单
	
	public static final String ORDER_DETAIL_URL="http://203.0.113.10//home/api/orderdetail";
	/**
	 * The token is fixed into this path, whereas getFocusPicture adds its token when the URL is
	 * built.
	 */
	public static final String UP_VERSION_URL="http://203.0.113.10//home/api/upversion/token/YOUR_API_TOKEN";
	
	
	
	public static final String GOOD_COMMENTS_URL="http://203.0.113.10//home/api/addgoodspl";//商品评论
	
	
	/**
	 * These five price fields are mutable statics rather than constants, so a value assigned
	 * anywhere is seen app-wide until it is overwritten.
	 */
	public static String jhdj = "";	//获取计费单价
	public static String wmsc = "";	//获取外卖运送价格（500KM内）
	public static String dljy = "";	//获取代驾价格(1~50KM)
	public static String qczl = "";	//获取汽车租赁全天价格
	public static String hqcd = "";	//获取婚庆车队起步价格
	
	/**
	 * Parameters are path segments, not a query string: for i = 3 the result is FOCUS_PICTURE
	 * followed by "/classid/3/token/YOUR_API_TOKEN". The value of i is not checked, so -1 yields
	 * "/classid/-1/...".
	 */
	public static String getFocusPicture(int i){
		return FOCUS_PICTURE+"/classid/"+i+"/token/YOUR_API_TOKEN";
	}
	
  //获取天气网址
	
	public static final String getWeatherUrl(double longitude,double latitude){
		// Longitude comes before latitude in the location parameter: for longitude 116.4 and
		// latitude 39.9 the query holds "location=116.4,39.9". The doubles go through Java string
		// concatenation, so very small magnitudes such as 0.0001 appear in exponent form
		// ("1.0E-4").
		return "http://api.map.baidu.com/telematics/v3/weather?location="+longitude+","+latitude+"&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1_FINGERPRINT;com.melvebex.ccardpurse";
	}
	
	/**
	 * Both coordinates start at -1 and keep that value until some code assigns them; they are
	 * plain statics with no locking.
	 */
	public static double lng = -1;	//经度
	public static double lat = -1;	//纬度
	
	
	/**
	 * Builds a fresh client with its own connection pool on every call, so callers that share one
	 * result reuse its connections, while repeated calls create separate pools.
	 */
	public static HttpClient getNewHttpClient() { 
	     try { 
	         // The library's default SSL socket factory, used below for the https scheme.
	         SSLSocketFactory sf = SSLSocketFactory.getSocketFactory(); 

	         // These params go both to the connection manager and to the client, so HTTP/1.1 and
	         // the UTF-8 content charset apply to every request sent through it.
	         HttpParams params = new BasicHttpParams();
	         HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	         HttpProtocolParams.setContentCharset(params, "UTF-8");

	         // The registry maps each scheme name to its socket factory and default port: plain
	         // sockets for http on 80, SSL sockets for https on 443. A URL whose scheme is not
	         // registered here cannot be opened.
	         SchemeRegistry registry = new SchemeRegistry();
	         registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	         registry.register(new Scheme("https", sf, 443));
	         // The registry must be filled before this line, because the thread-safe manager takes
	         // it at construction time; this manager is what lets concurrent requests share the
	         // client.
	         ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	         return new DefaultHttpClient(ccm, params);
	     } catch (Exception e) {
	         // On any exception in the setup above, the fallback client has library defaults
	         // instead of the registry and the UTF-8 parameters set above.
	         return new DefaultHttpClient();
	     }
	}
}
