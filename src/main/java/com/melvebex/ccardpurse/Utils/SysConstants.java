package com.melvebex.ccardpurse.Utils;

/**
 * 系统配置
 * 
 * @ClassName: SysConstants
 * 
 */
public class SysConstants {

	public static final boolean IS_NETWORK = true;
	/** ip配置 **/
	public static String SERVER_IP = "203.0.113.10"; // 服务器地址

	/**
	 * Port for the MINA connection, separate from the 8080 web port built into SERVER_NAME;
	 * because it is non-final, it can be changed at run time.
	 */
	public static int MINA_PORT = 12356;

	public static final String APP_KEY = " ";

	/** WEB服务所在主机地址 **/
	public static final String SERVER_NAME = SERVER_IP + ":8080";
	/** 服务器地址 **/
	public static final String SERVER = "http://" + SERVER_NAME + "/jstx/";

	/** 拨打电话 **/
	public static final String SERVER_NUMBER = "http://" + SERVER_NAME
			+ "/Aixin/user/TEL_PHONENUMBER";

	/** 版本 **/
	public static final String API_VERSION = "1.0.0";

	public static final String MODEL = "model";

	/** 用户账户名 **/
	public static final String USER_NAME = "username";
	/** 用户账户密码 **/
	public static final String USER_PWD = "password";

	// 用户id
	public static final String USER_ID = "userid";

	// 验证码
	public static final String VERIFYCODE = "verifycode";
	/** 用户注册手机号 **/
	public static final String USER_PHONE = "phonenum";
	// 验证码类型 设置 0 获取注册的验证码 1 获取找回的密码的验证码
	public static final String ZERO = "1";
	public static final String CARGUARD_USERID = "";

	/**
	 * QRCODENUM and QR_CODENUM below both hold qrcodenum, so either one sends the same parameter
	 * name.
	 */
	public static final String QRCODENUM = "qrcodenum";

	// 消息模块用单独的qrcodenum
	public static final String QR_CODENUM = "qrcodenum";
	/**
	 * FRIENDIDS sends friendIds and FRIENDID sends friendId; the two names differ only by the
	 * final s.
	 */
	public static final String FRIENDIDS = "friendIds";
	public static final String FRIENDID = "friendId";

	public static final String FRIEND_NAME = "friendname";
	public static final String REMARKNAME = "remarkName";
	public static final String VIRTUAL_TOKEN = "";

	public static final String TICKET_KEY = "";

	/** 连接超时 **/
	public static final int CONNECT_TIMEOUT = 60 * 1000;

	/** 读取超时 **/
	public static final int READ_TIMEOUT = 60 * 1000;

	/** 连接方式 **/
	public static final String CONNECT_METHOD_POST = "POST";
	/** 连接方式 **/
	public static final String CONNECT_METHOD_GET = "GET";

	public static final String TIME = "time";
	public final static String KEY = "key";
	public final static String VALUE = "value";

	/** Accept **/
	public static final String ACCEPT = "Accept";
	/** User-Agent **/
	public static final String USER_AGENT_KEY = "User-Agent";
	/** Cookie **/
	public static final String COOKIE = "Cookie";
	/** Accept value **/
	public static final String ACCEPT_VALUE = "*/*" + ";version=";

	/** gzip 压缩 **/
	public static final String CONTENT_ENCODING = "Content-Encoding";
	/**
	 * GZIP is the Content-Encoding value that marks a compressed response, and GZIP_DEFLATE is the
	 * Accept-Encoding value offering both gzip and deflate. These are standard HTTP header names
	 * and tokens, so their spelling must stay as it is.
	 */
	public static final String GZIP = "gzip";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String GZIP_DEFLATE = "gzip,deflate";
	/** Gzip压缩的Buffer大小 1KB **/
	public static int ZIP_BUFFER_SIZE = 1024;

	/** 以UTF8编码返回 **/
	public static final String UTF_8 = "UTF-8"; // 文档编码

	/** 格式化为json **/
	public static final String FORMAT_JSON = "JSON";
	/** 成功 **/
	public static final String RESP_SUCCESS = "0";

	/** 系统错误 **/
	public static final String RESP_SYSTEM_ERROR = "-1";

	/** LOGIN_MINA_SUCCESS **/
	public static final int LOGIN_MINA_SUCCESS = 0x1001;
	/** LOGIN_MINA_FAIL **/
	public static final int LOGIN_MINA_FAIL = 0x1002;
	/** LOGIN_MINA_EXIT **/
	public static final int LOGIN_MINA_EXIT = 0x1003;

	/** 请求成功 **/
	public static final int SUCCESS_CODE = 200;
	/** 提示 **/
	public static final int TOAST = 0x01;
	/**
	 * TOAST through DISSMISS take the distinct values 0x01 to 0x06, so a switch over them has no
	 * clashing cases. They do overlap the TYPE_ codes below, which also run from 0x00 upward.
	 */
	public static final int NET_ERROR = 0x02;
	public static final int RESPONSE_SUCCESS = 0x03;
	/** 加载更多 **/
	public static final int LOAD = 0x04;
	public static final int SYNCLOAD = 0x05;
	/** 取消对话框 **/
	public static final int DISSMISS = 0x06;

	/** title intent_id **/
	public static final String ID = "id";

	public static final String NAME = "name";

	/** 广播type **/
	// 孵化
	public static final int TYPE_LIVRECOMMEND = 0x00;
	/**
	 * TYPE_LIV codes run consecutively: RECOMMEND 0, NEAR 1, CLASSFIY 2, CARE 3, KEYWORD 4, AREA
	 * 5.
	 */
	public static final int TYPE_LIVNEAR = 0x01;
	public static final int TYPE_LIVCLASSFIY = 0x02;
	public static final int TYPE_LIVCARE = 0x03;
	public static final int TYPE_LIVKEYWORD = 0x04;
	public static final int TYPE_LIVAREA = 0x05;
	// 筛选
	public static final int TYPE_RECOMMEND = 0x00;
	/**
	 * Filter codes are declared out of numeric order: NEAR 1, HISTORY 2, CLASSFIY 3, CARE 4,
	 * KEYWORD 5, AREA 6. They do not match the TYPE_LIV codes for the same words; e.g. CARE is
	 * 0x04 here but TYPE_LIVCARE is 0x03.
	 */
	public static final int TYPE_HISTORY = 0x02;
	public static final int TYPE_NEAR = 0x01;
	public static final int TYPE_CARE = 0x04;
	public static final int TYPE_CLASSFIY = 0x03;
	public static final int TYPE_KEYWORD = 0x05;
	public final static int TYPE_AREA = 0x06;

	/** 个人范围 ***/
	public static final int PERSONAL_FOR_CITY = 0x01;

	/** 接口相关参数 **/
	public static final String LIVING_TYPE = "getListType";
	/**
	 * LIVAREA and AREA both send area, and LIVING_TYPE and ACTIVE_TYPE both send getListType, so
	 * each pair is interchangeable by value.
	 */
	public static final String LIVAREA = "area";
	public static final String ACTIVE_TYPE = "getListType";
	public static final String KEY_WORD = "keyword";

	public static final String AREA = "area";

	/**
	 * 分页
	 */
	public static final String CURRT_PAGE = "currtPage";
	/**
	 * Two paging parameter spellings exist: CURRT_PAGE sends currtPage and CURRENT_PAGE sends
	 * currentpage, so swapping one for the other changes the name sent.
	 */
	public static final String CURRENT_PAGE = "currentpage";
	public static final String STATUS = "status";
	public static final String JOINSTATUS = "joinStatus";
	/**
	 * 收藏/推荐等
	 */
	public static final String FCID = "fcid";
	/**
	 * CONTENT and ACTIVITY_CONTENT both send content, while CONTENTSF sends sfContent.
	 */
	public static final String CONTENT = "content";
	public static final String CONTENTSF = "sfContent";
	// 附近的人
	public static final String NEAR_NONELOGIN_PEOPLE = "social/virtual/nearbyPersons";
	// 清空定位
	public static final String NEAR_CLEAR_PERSONAL_INFO = "friend/clearPosition.ctl";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String TYPE = "type";
	public static final String MOOD = "mood";
	public static final String ACBYSEARCH = "acBySearch";
	public static final String ACBYCOMMENTSTANGE = "acByCommentstranger";
	public static final String ACBYREGISTER = "acByRegister";

	// 活动
	public static final String ACID = "acId";
	public static final String AC_ID = "acId";
	public static final String ACTIVITY_BEGINTIME = "beginTime";
	public static final String ACTIVITY_ENDTIME = "endTime";
	/**
	 * The activity's circle id is sent as groupId, the same string as GROUPID.
	 */
	public static final String ACTIVITY_CIRCLES_ID = "groupId";
	public static final String ACTIVITY_CONTENT = "content";
	public static final String ACTIVITY_NAME = "name";
	public static final String ACTIVITY_PLACE = "place";
	public static final String APPLY_ENDTIME = "applyEndTime";
	public static final String APPLY_COMMUNITY_INFO = "applyinfo";
	public static final String VAID = "vaId";
	public static final String SHOPID = "shopId";
	public static final String PID = "pId";

	/**
	 * 广播
	 */

	public static final String TYPE_PULL_DOWN = "0";// 下拉刷新
	/**
	 * Broadcast types are strings, not ints: pull-down 0, pull-up 1, 2 to 5 for content and reply
	 * actions, and 9 for report. Matching a received value therefore needs String.equals.
	 */
	public static final String TYPE_PULL_UP = "1";// 上滑刷新
	// 删除内容
	public static final String TYPE_DELETE_CONTENT = "2";
	// 点赞
	public static final String TYPE_PRAISED_CONTENT = "3";
	// 回复
	public static final String TYPE_REPLY_CONTENT = "4";
	// 删除回复
	public static final String TYPE_DELETE_REPLY = "5";
	// 举报取消赞
	public static final String TYPE_REPORT = "9";

	public static final String FMID = "fmId";
	public static final String MSGID = "msgId";
	public static final String COMMENTSID = "commentsId";
	public static final String REPLYUSERID = "replyUserId";

	/**
	 * 圈子
	 */
	public static final String CIRCLEDESC = "circleDesc";
	public static final String GROUPDESC = "groupDesc";
	/**
	 * GROUPID sends groupId and MEMBERID sends memberId, while INVITESIDS sends inviterIds, whose
	 * spelling differs from the constant name.
	 */
	public static final String GROUPID = "groupId";
	public static final String MEMBERID = "memberId";
	public static final String INVITESIDS = "inviterIds";

}
