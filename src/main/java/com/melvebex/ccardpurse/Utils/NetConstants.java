/*
 * Holds the request paths for the server's endpoints, each built by appending DOMIN to a path such
 * as shop/getShopById, giving shop/getShopById.ctl. Most entries are relative paths. The image and
 * chat-file entries at the end are absolute, because they start from SysConstants.SERVER, which
 * makes SysConstants initialize first. Paths differ in form: some sit under a module folder like
 * user/, friend/ or group/, some have none, and a few begin with a slash, so a caller joining them
 * to a base address gets each string exactly as written.
 */
package com.melvebex.ccardpurse.Utils;

/**
 * 互联网请求URL
 * 
 * @ClassName: NetConstants
 * 
 */
public class NetConstants {

	/**
	 * Suffix shared by every path below. Because it and the relative paths are compile-time
	 * constants, Java copies their values into the classes that use them, so a change here reaches
	 * those callers only once they are recompiled too.
	 */
	public static final String DOMIN = ".ctl";

	// *******************************************************************************************************************
	// 商家
	// 根据id获取商家信息
	public static final String SHOP_GETSHOPBYID = "shop/getShopById" + DOMIN;

	/**
	 * Resolves to shop/getShopListByParams.ctl; the concatenation is split over two lines only for
	 * width.
	 */
	public static final String SHOP_GETSHOPLISTBYPARAMS = "shop/getShopListByParams"
			+ DOMIN;

	public static final String SHOP_fOCUSONSHOP = "shop/focusOnShop" + DOMIN;

	// 获取验证码
	public static final String GET_VERIFY_CODE = "user/getVerifyCode" + DOMIN;
	// 用户注册
	public static final String USER_REGISTER = "user/userRegister" + DOMIN;
	// 用户登陆
	public static final String USER_LOGIN = "user/login" + DOMIN;

	// 添加常用描述
	public static final String ADDRESTORE = "partner/addCollect" + DOMIN;

	// 删除常用描述
	public static final String DELETERESTORE = "partner/delCollect" + DOMIN;

	// 根据用户获取描述列表
	public static final String RESTORELIST = "partner/getMyCollect" + DOMIN;

	// 用户
	public static final String FIND_PWD = "user/modifyPassword" + DOMIN;
	/**
	 * User-module paths live under user/, except USERSGFF, which has no module folder and resolves
	 * to Usersgsf.ctl.
	 */
	public static final String MODIFY_PERSON_INFO = "user/modify" + DOMIN;
	public static final String DETAILS_MSG = "user/getUserMsgByPhonenum" + DOMIN;
	public static final String NEARLY_INVITE = "user/findnearbyuser" + DOMIN;
	public static final String NEW_FRIEND = "user/getAddFriendList" + DOMIN;
	public static final String PHONE_ADDNUMBER = "user/verifyAppUser" + DOMIN;
	public static final String USERSGFF = "Usersgsf" + DOMIN;

	// 好友
	public static final String ADD_FRIEND = "friend/addFriend" + DOMIN;
	public static final String DELETE_FRIEND = "friend/deleteFriendsCircle" + DOMIN;
	public static final String DETAILS_SEND_MSG = "friend/addFriendApply" + DOMIN;
	public static final String GETFRIENDBYID = "friend/getUserDetail" + DOMIN;
	public static final String GET_FRIEND_LIST = "friend/getFriendsList" + DOMIN;
	public static final String MODIFY_NAME = "friend/updateRemark" + DOMIN;
	public static final String NEW_FRIEND_CALLBACK = "friend/addFriendBack" + DOMIN;
	public static final String QR_GETUSER_MSG = "friend/getUserInfo" + DOMIN;
	public static final String SEARCHFRIENDBYID = "friend/searchFriendsListById" + DOMIN;
	public static final String SEARCH_FRIEND = "friend/searchFriendsList" + DOMIN;

	// 圈子
	public static final String AGREE_CIRCLE_APPLY = "group/joinCircle" + DOMIN;
	public static final String ALLOW_APPLY = "group/allowApply" + DOMIN;
	public static final String CHANGE_CIRCLE_INTRODUCTION = "group/modifyGroupDesc" + DOMIN;
	public static final String CHANGE_CIRCLE_NAME = "group/updateGroupName" + DOMIN;
	public static final String CIRCLE_ADD_FRIENDS = "group/inviteFriends" + DOMIN;
	public static final String CIRCLE_INFO = "group/getGroupDetails" + DOMIN;
	public static final String CIRCLE_QUERY = "group/getGroupByParams" + DOMIN;
	public static final String CLEAR_CIRCLE_APPLY_LIST = "group/clearCircleApply" + DOMIN;
	public static final String CREATE_CIRCLE = "group/createCircle" + DOMIN;
	public static final String CREATE_GROUP_CHAT = "group/createGroupChat" + DOMIN;
	public static final String DISSOLVE_CIRCLE = "group/dissolveGroup" + DOMIN;
	public static final String GET_CIRCLE_APPLY_LIST = "group/getJoinCircleUserList" + DOMIN;
	public static final String GET_CIRCLE_DETAILS = "group/getGDetails" + DOMIN;
	/**
	 * Resolves to group/startActivity.ctl. GROUP_STARTACTIVITY further down names the same
	 * endpoint with a leading slash, so the two strings are not equal.
	 */
	public static final String GROUP_START_ACTIVITY = "group/startActivity" + DOMIN;
	public static final String QUIT_CIRCLE = "group/quitGroup" + DOMIN;
	public static final String REMOVE_CIRCLE_MEMBER = "group/removeMember" + DOMIN;

	// 活动与社团
	public static final String ACTIVITY_LIST = "getActivitiesList" + DOMIN;
	/**
	 * Activity and association paths have no module folder, so they resolve directly under
	 * whatever base the caller joins them to, for example applyJoinActivities.ctl.
	 */
	public static final String APPLY_JOIN_ACTIVE = "applyJoinActivities" + DOMIN;
	public static final String APPLY_JOIN_COMMUNITY = "applyJoinAssociation" + DOMIN;
	public static final String CARE_ACTIVE = "focusOnActivities" + DOMIN;
	public static final String GET_ACTDERAIL = "getActDetail" + DOMIN;
	public static final String GET_COMMON_ACTIVITYLIST = "getActivitiesListByParams" + DOMIN;
	public static final String GET_COMMUNITY_BYID = "getVaListByUserId" + DOMIN;
	public static final String GET_JOIN_ACTIVITES = "getJoinedActivities" + DOMIN;
	public static final String GET_MY_ACTIVITES = "getMyActivities" + DOMIN;
	/**
	 * GET_USER_ATTENTION_AREA and GET_USER_VO_TECHNOLOGY hold the identical string
	 * getEaOrVtList.ctl, so code comparing paths cannot tell the two apart.
	 */
	public static final String GET_USER_ATTENTION_AREA = "getEaOrVtList" + DOMIN;
	public static final String GET_USER_VO_TECHNOLOGY = "getEaOrVtList" + DOMIN;
	public static final String INTFRIJOINACT = "invFriJoinAct" + DOMIN;
	public static final String QUIT_COMMUNITY = "quitAssociation" + DOMIN;
	public static final String SEARCH_COMMUNITY = "getAssociationList" + DOMIN;
	public static final String SEARCH_NEARASS = "getNearAssociationList" + DOMIN;
	public static final String USER_RELATIVE_ACTIVE = "getUserActRelation" + DOMIN;

	// 伙伴圈
	public static final String GETMYMOOD = "partner/getMyMood" + DOMIN;
	public static final String GET_PARTNER_CIRCLE_DATA = "partner/getFootprintMsgList" + DOMIN;
	/**
	 * The only path in this group that starts with a slash, giving /partner/isLookAtMeOrOther.ctl.
	 */
	public static final String ISLOOKATMEOROTHER = "/partner/isLookAtMeOrOther" + DOMIN;
	public static final String PARTNER_CIRCLE_DELETE_CONTENT = "partner/delFootprintMsg" + DOMIN;
	/**
	 * Resolves to FCReport.ctl, outside the partner/ folder that the rest of this group uses.
	 */
	public static final String PARTNER_CIRCLE_FC_REPORT = "FCReport" + DOMIN;
	public static final String PARTNER_CIRCLE_PRAISED_CONTENT = "partner/praiseFootprintMsg" + DOMIN;
	/**
	 * The background upload goes through user/ rather than partner/, even though it is listed with
	 * the partner-circle paths.
	 */
	public static final String PARTNER_CIRCLE_UPLOAD_BACKGROUND = "user/uploadBackGroundImg" + DOMIN;
	public static final String PUBLISHMOOD = "partner/publishMood" + DOMIN;
	public static final String PUBLISH_TEXT_IMAGE = "partner/publishNews" + DOMIN;

	// 回复
	public static final String PARTNER_CIRCLE_REPLY_CONTENT = "partner/commentFootprintMsg"
			+ DOMIN;
	// 删除回复或点赞
	public static final String PARTNER_CIRCLE_DELETE_REPLY = "partner/delComments"
			+ DOMIN;
	public static final String PARTNER_CIRCLE_PERSONAL_ALBUM = "partner/getUserFlickr"
			+ DOMIN;

	/** 分享到圈子 */
	public static final String SHARETOCICLE = "/partner/shareToCircle"+DOMIN;
	/**上传图片*/
	public static final String UPLOADACIMGS="/uploadAcImgs"+DOMIN;
	/**发起活动*/
	public static final String GROUP_STARTACTIVITY="/group/startActivity"+DOMIN;
	/**报名成功用户跳转到评论界面*/
	public static final String GROUP_COMMENTACTIVITY="/commentActivity"+DOMIN;
	/**查看评论*/
	public static final String GET_ACCOMMENT="/getAcComment"+DOMIN;
	/**同意活动申请*/
	public static final String AGREEACTAPPLY="/agreeActApply"+DOMIN;

	// 图片与文件地址
	public static final String IMG_DOWNLOAD_URL = SysConstants.SERVER + "images/";
	public static final String VOS_UPLOAD_RUL = SysConstants.SERVER + "chat/fileUpload" + DOMIN;
	public static final String VOS_DOWNLOAD_RUL = SysConstants.SERVER + "chat/fileDownLoad" + DOMIN;
	/**
	 * Image folders are built on IMG_DOWNLOAD_URL, which already ends in images/ and so needs no
	 * extra slash. Each source/ entry adds one more folder level under its parent, e.g.
	 * HEADIMGSOURCE is SERVER + images/headImg/source/.
	 */
	public static final String HEADERIMAGE = IMG_DOWNLOAD_URL + "headImg/";
	public static final String HEADIMGSOURCE = IMG_DOWNLOAD_URL + "headImg/source/";
	public static final String CIRCLEIMG = IMG_DOWNLOAD_URL + "circleImg/";
	public static final String CIRCLEIMGSOURCE = IMG_DOWNLOAD_URL + "circleImg/source/";
	/**
	 * ACTIMG resolves to the circleImg/ folder, the same string as CIRCLEIMG, while ACTIMGSOURCE
	 * uses actImg/source/.
	 */
	public static final String ACTIMG = IMG_DOWNLOAD_URL + "circleImg/";
	public static final String ACTIMGSOURCE = IMG_DOWNLOAD_URL + "actImg/source/";
	public static final String BGIMG = IMG_DOWNLOAD_URL + "bgImg/";
	public static final String BGIMGSOURCE = IMG_DOWNLOAD_URL + "bgImg/source/";
	/**
	 * VAIMAGE adds va/ under images/ and has no source/ counterpart here.
	 */
	public static final String VAIMAGE = IMG_DOWNLOAD_URL + "va/";

}
