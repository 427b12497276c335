/*
 * Gathers server endpoint addresses, intent-extra and broadcast keys, request codes and dialog ids
 * shared across the app. Most endpoints are BASE_URL plus a path. BASE_URL, the Alipay transfer
 * address and the add-friend address each pass through server(), so one system property moves all
 * of them to another host together. These are static initializers, so server() runs once, when the
 * class is first loaded. The property must be set before any code touches Constants; changing it
 * later leaves the computed addresses as they were.
 */
package com.torleren.weijifen.util;

public class Constants
{
	// 服务器地址: the setting weijifen.server (e.g. -Dweijifen.server=http://localhost:9102) points every
	// address of the service at that host; without it each address keeps its own default.
	public static String server(String url) {
		// getProperty returns null when the setting is absent, and that selects the unchanged
		// default address.
		String host = System.getProperty("weijifen.server");
		return host == null ? url : url.replaceFirst("^http://203\\.0\\.113\\.[0-9]+:[0-9]+", host);
	}

	// 基础地址
	public static final String BASE_URL = server("http://203.0.113.10:9102/LvScore_Service/");
	// 账户余额链接
	public static String INTEGRAL_AMOUNT_URL = BASE_URL + "/visit/getAccountBalance.do";// 积分金额
	/**
	 * Built by plain concatenation at class load, so it carries whatever host BASE_URL resolved
	 * to. The same holds for every BASE_URL-based address below.
	 */
	public static final String FIX_MEMBER_PASSWROD = BASE_URL + "/visit/setUserLoginPassword.do"; // 修改密码

	// 用户分页查询接口
	public static final String USER_SEARCH_URL = BASE_URL + "/visit/queryuserPaged.do";

	// 微信登录验证authorization_code
	public static String WX_COM_PAY_GET_OPENID_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

	public static final String WXAPP_ID = "YOUR_WX_APP_ID";
	/**
	 * WeChat OAuth scope; snsapi_userinfo asks for the user's profile as well as the openid.
	 */
	public static final String WX_SCOPE = "snsapi_userinfo";
	public static final String WX_STATE = "wechat_sdk_demo_test";
	// 添加供应商
	public static String ADD_PROVIDER_URL = BASE_URL + "/visit/addApplication.do";

	// 更新用户基本信息
	public static String UPDATE_USER_INFO_URL = BASE_URL
			+ "/visit/updateUserInfo.do";

	/**
	 * AppDetailActivity passes this to NetUtils.Get together with an appId parameter.
	 */
	public static String APP_DETAIL_URL = BASE_URL + "/visit/getAppDetail.do";

	// 用户反馈意见
	public static String USER_FEEDBACK = BASE_URL + "/visit/userFeedback.do";

	// 版本更新接口
	public static String VERSION_UPDATE_URL = BASE_URL + "/visit/getAppVersion.do?terminalType=MOBILE&os=ANDROID";

	/**
	 * Ends with a question mark, so callers add query parameters straight after it. ADD_FRIEND_URL
	 * is built the same way, while VERSION_UPDATE_URL already carries its fixed terminalType and
	 * os parameters.
	 */
	public static String WX_PAT_URL = BASE_URL + "/visit/wxpay/unifiedorder.do?";
	// 企业支付

	public static String WX_COM_PAY_URL = BASE_URL + "/visit/wxpay/enterprisepayment.do";
	// 到支付宝账户支付

	public static String ALIPAY_COM_PAY_URL = server("http://203.0.113.30:8203/LvScore_Service/visit/alipay/transtoaccount.do");

	// 用户添加好友
	public static final String ADD_FRIEND_URL = server("http://203.0.113.20:9002/LvScore_Service/visit/addfriend.do?");
	// 用户删除好友
	public static final String DELETE_FRIEND_URL = BASE_URL + "/visit/deletefriend.do";
	// 用户查找好友
	public static final String FIND_MY_FRIEND_URL = BASE_URL + "/visit/findmyfriend.do";

	// 获取用户好友列表
	public static final String GET_FRIEND_LIST_URL = BASE_URL + "/visit/friendsListManager.do";

	// 推荐给朋友
	public static final String RECOMMEND_FRIEND = BASE_URL + "/visit/recomendFrind.do";

	// 获取应用列表 分页
	public static final String SHOP_LIST_URL = BASE_URL + "/visit/getApplicationsPaged.do";
	// 获取用户应用列表
	public static final String APPS_URL = BASE_URL + "/visit/getUserApplictions.do";
	// 搜索应用列表
	public static final String APPLICATION_SEARCH_URL = BASE_URL + "/visit/searchApplicationPaged.do";
	// 待支付的应用列表
	public static final String APPS_NEED_PAY_URL = BASE_URL + "/visit/myAppGoodslist.do";
	// 分享到朋友圈请求码
	public static final int SHARE_FRIEND = 1007;
	// 支付请求的url
	public static final String PAY_FOR_URL = BASE_URL + "/visit/orderPayment.do";
	// 设置支付密码
	public static final String SET_PAY_PASS_WORD_URL = BASE_URL + "/visit/setPayPassword.do";
	// 查询银行信息接口
	public static final String BANK_INFO = BASE_URL + "/visit/myBankInfo.do";
	// 删除应用
	public static final String DEL_APPLICATION_URL = BASE_URL + "/visit/deleteApp.do";

	// 用于接收主页面广播的action
	public static final String MAINACTIVITY_TOLOGIN = "MAIN_TOLOGIN";
	// 用于接收主页面广播的action
	public static final String MAINACTIVITY_TOLOGINADVERT = "MAIN_TOLOGIN1";
	// 用于接收主页面广播的action
	public static final String MAINACTIVITY_TOLOGINAPPLY = "MAIN_TOLOGIN2";
	// 用于接收主页面广播的action
	public static final String MAINACTIVITY_TOLOGININTEG = "MAIN_TOLOGIN3";
	// 用于接收主页面广播的action
	public static final String MAINACTIVITY_TOLOGPERSON = "MAIN_TOLOGIN4";

	/**
	 * Broadcast action string. LOGIN_TO_MAIN below has a different value, so a receiver filtering
	 * on one does not see intents sent with the other.
	 */
	public static final String LOGINACTIVITY_TOMAIN = "LOGIN_TO_MAIN";

	// 用户从地址管理页面进入登录页
	public static final String LOGIN_USER_FROM_ACCOUNTMANAGER = "login_user_from_account";
	// 用于接收登录页面广播的action
	public static final String LOGIN_TO_MAIN = "login_to_main";
	// 用于接收登录页面广播的action
	public static final String LOGIN_TO_PERSON = "login_to_person";
	// 用于接收修改密码页面广播的action
	public static final String FROM_FIX_PASSWORD_TO_LOGIN = "from_fix_password";
	// 商家来源
	public static final String APPTOPAY_NAME = "name";
	// 支付来源
	public static final String PAYPASS_FROM = "key_to_pay";

	//注册信息填写页的广播action
	public static final String FROM_REGISTER_TOINFO="from_register_tologin";
	
	/**
	 * Same address as INTEGRAL_ADD_BANK_URL. That one is not final and can be reassigned at
	 * runtime without changing this one.
	 */
	public static final String ADD_BANK_URL = BASE_URL + "/visit/addBankAccount.do";
	
	public static String INTEGRAL_ADD_BANK_URL = BASE_URL + "/visit/addBankAccount.do";
	
	public static  final String  CHECK_BANK_URL = BASE_URL + "/visit/ishaveBank.do";
	// 获取某个供应商的信息

	public static final String USER_INFO_URL = BASE_URL + "/visit/getUserInfo.do";

	/**
	 * Same path as TRANSFER_RECORD, while TRANSFER_ACCOUNTS points at the all-records paged
	 * variant.
	 */
	public static final String RECORD_URL = BASE_URL + "/visit/transferListinfoPaged.do";
	
	public static final String TRANSFER_ACCOUNTS = BASE_URL + "/visit/transferListinfoAllPaged.do";
	
	/**
	 * Same address as DEPOSIT_TO_BANK.
	 */
	public static final String BANK_ACCOUNT = BASE_URL + "/visit/bringMoneyToBank.do";
	
	public static final String CHECK_PAY_URL = BASE_URL + "/visit/ishavePayPassword.do";
	
	/**
	 * List modes told apart by 0 and 1.
	 */
	public final static int APPLICATION_APP_LIST = 0;
	public final static int APPLICATION_APP_MANAGER = 1;

	public static final String FROM = "FROM";

	public static final String FRIEND_ID = "FRIEND_ID";

	public static final String PROVINCES_ID = "provinces_id";

	// 校验成功的标记
	public static final int FROM_VALIDATE_USER = 1;
	/**
	 * Intent extra keys are matched as exact strings, so sender and receiver must both use these
	 * constants.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_LOGO = "USER_LOGO";
	public static final String USER_NAME = "USER_NAME";

	public static final String APP_ID = "APP_ID";

	public static final String APP_DEV_ID = "APP_DEV_ID";

	public static final String APP_NAME = "APP_NAME";

	public static final String FRIEND_NAME = "FRIEND_NAME";

	public static final String FRIEND_AREA = "FRIEND_AREA";

	public static final String FRIEND_HEAD = "FRIEND_HEAD";
	public static final String FRIEND_SIGN = "FRIEND_SIGN";
	public static final String FRIEND_SEX = "FRIEND_SEX";

	// 传递金额的key
	public static final String TRANSFER_AMMOUNT = "TRANSFER_AMMOUNT";

	// 通用传值的key
	public static final String COMMEN_KEY = "COMMEN_KEY";
	// 用户退出
	public static final String GOOUT = "goout";
	public static final String TRANSFER_TO_FRIEND = "tranfer_to_friend";
	
	public static final String DEPOSIT_TO_BANK = BASE_URL + "/visit/bringMoneyToBank.do";
	
	public static final String CHECK_PAY_PASSWORD = BASE_URL + "/visit/checkPayPassword.do";
	
	public static final String DELETE_BANK_CARD = BASE_URL +"/visit/deleteBankCard.do";
	
	public static final String TRANSFER_URL = BASE_URL +"/visit/getOrderId.do";
	
	public static final String USERS_SEARCH_URL = BASE_URL +"/visit/getUsers.do";
	
	public static final String TRANSFER_RECORD = BASE_URL +"/visit/transferListinfoPaged.do";

	// 支付宝账号
	public static final String ALIPAY_ACCOUNT = "alipay_account";

	public static final String ALIPAY_AMOUNT = "alipay_amount";

	public static final String ALIPAY_NAME = "alipay_name";

	public static final String ALIPAY_CASHOUT = "alipay_cash_out";

	// 传递订单的key
	public static final String TRANSFER_ORDER = "TRANSFER_ORDER";

	public static final String TRANSFER_TYPE = "transfer_type";

	public static final String ACCOUNT_ID_TRANSFER = "accountId_toTransfer";

	public static final String ACCOUNT_Num_TRANSFER = "accountNum_toTransfer";

	public static final String PHONE_NUM = "phone_num";

	public static final String DEPOSITE_TO_BANK = "deosit_to_bank";

	public static final String TRANSFER_STATUS = "TRANSFER_STATUE";

	// 传递原因的key
	public static final String TRANSFER_REASON = "TRANSFER_REASON";

	public static final String TRANSFER_TIME = "TRANSFER_TIME";

	public static final String TRANSFER_NUM = "transfer_num";

	public static final String TRANSFER_OTHER_ID = "transfer_oth_id";

	public static final String TRANSFER_NAME = "TRANSFER_NAME";
	// 两个按钮对应的常量
	public static final int DIALOG_PAY_FOR_ALL = 0;

	/**
	 * Dialog ids run from 0 to 11 and select which dialog to build.
	 */
	public static final int DIALOG_PAY_FOR_ONE = 1;

	// 转账成功
	public static final int DIALOG_TRANSFER_TO_FRIEND_SUCCESS = 2;

	// 个人fragment添加item弹出的dialog

	public static final int DIALOG_PERSONAL_CENTER_ADD = 3;

	/**
	 * Shares the value 3 with DIALOG_PERSONAL_CENTER_ADD. Both can't be cases in one switch, and
	 * code that dispatches on 3 handles both requests alike.
	 */
	public static final int DIALOG_HEAD_VIEW = 3;

	// 点击头像弹框

	public static final int DIALOG_SET_HEAD = 4;
	// 添加供应商弹出框

	public static final int DIALOG_ADD_PROVIDER_SHOW_ID = 5;
	// 选择生日弹出框

	public static final int DIALOG_BIRTHDAY_CHOOCE = 6;
	// 版本升级弹出框

	public static final int DIALOG_UPDATA_VERSION = 7;
	// 选择爱好

	public static final int DIALOG_INTEREST_INFO_CHOOCE = 8;
	// 选择行业

	public static final int DIALOG_ADVERT_INFO_CHOOCE = 9;
	// 播放视频
	public static final int DIALOG_ENSURE_PLAY_VIDEO = 10;
	// 下载视频
	public static final int DIALOG_ENSURE_DOWN_VIDEO = 11;

	// 重新设置手势密码
	public static final String RESET_GESTURE = "reset_gesture";

	// 显示手势
	public static final String SHOW_GESTURE_PATH = "show_gesture_path";

	public static final String TRANSFER_FROM = "TRANSFER_FROM";

	// 手机获取验证码-->来源于获取验证码
	public static final int FROM_GET_INVALIDATE_CODE = 0;

	/**
	 * FROM_SEARCH_USER and FROM_TRANSFER_TO_FRIEND are both 1. A receiver that reads a from value
	 * of 1 gets the same number for either flow.
	 */
	public static final int FROM_SEARCH_USER = 1;

	// 转账到好友，行业

	public static final int FROM_TRANSFER_TO_FRIEND = 1;

	public static final int FROM_TRANSFER_TO_PROVIDER = 2;

	// 来源于账户管理选择账户
	public static final int FROM_USER_MANAGER = 3;

	public static final String BORADCAST_CLOSE_POSSWORD = "close_password_manager";

	public static final String BROADCAST_FROM_LOGIN = "broadcast_from_login";

	public static final String RECIPIENT_TYPE = "RECIPIENT_TYPE";
	// 转账到好友，行业的两个常量

	public static final int SEARCH_FRIEND = 1;

	/**
	 * SEARCH_PROVIDER, From_SEARCH_PROVIDER and FROM_TRANSFER_TO_PROVIDER all equal 2.
	 */
	public static final int SEARCH_PROVIDER = 2;
	// 从服务器的人和供应商详情跳转到转账页面的常量

	public static final int From_SEARCH_PROVIDER = 2;

	// 调用照相机返回图片文件
	public static final String IMAGE_FILE_NAME = "/head.jpg";

	/**
	 * Request codes 1001 to 1003 differ from SHARE_FRIEND (1007), so a single onActivityResult can
	 * tell all four apart.
	 */
	public static final int IMAGE_REQUEST_CODE = 1001;

	public static final int CAMERA_REQUEST_CODE = 1002;

	public static final int RESULT_REQUEST_CODE = 1003;

	// qq开发者id
	public final static String APP_KEY = "YOUR_QQ_APP_KEY";

	// FileProvider的authority
	public final static String FILE_CONTENT_FILEPROVIDER = "com.torleren.weijifen.fileprovider2";

}
