/*
 * Holds the SDK's integer error codes: SDK-side failures offset from a base, account and input
 * codes reported by the server as plain decimals, and response codes written in hex.
 */
package com.v2.clsdk;

public final class ErrorDef {
	/**
	 * The SDK-side codes are ERROR_BASE plus 1 to 18, giving 4097 to 4114. They are declared out
	 * of numeric order, so check the whole list before choosing a new offset.
	 */
	private static final int ERROR_BASE = 4096;

	/** 成功 */
	public static final int SUCCESS = 0;

	/** 未知错误（对sdk内部httpClient超时等错误的归为UNKOWN） */
	public static final int UNKNOWN = -1;

	/** 参数非法 */
	public static final int INVALID_PARAMS = ERROR_BASE + 1;

	/** 网络错误 包括请求参数格式等非服务器端错误 */
	public static final int NETWORK_ERROR = ERROR_BASE + 2;

	/** 请求超时 */
	public static final int TIMEOUT = ERROR_BASE + 3;

	/** sdk 尚未初始化 */
	public static final int NOT_INITED = ERROR_BASE + 4;

	/** sdk 正在初始化 */
	public static final int INITIALING = ERROR_BASE + 5;

	/** 该操作不属于登录用户 */
	public static final int NOT_LOGIN = ERROR_BASE + 6;

	/** 用户密码为空,下载程序不能完成(登录凭证为空) */
	public static final int PASSWORD_ERROR = ERROR_BASE + 7;

	/** model为空,下载程序不能完成（没有登录时不能调用） */
	public static final int NO_PASSWORD = ERROR_BASE + 8;

	/** 添加好友失败 */
	public static final int ADD_FRIEND_FAILED = ERROR_BASE + 9;

	/** 你已登入另 外的帐 号，要 先登出/ 登入 刚才的 帐号 才能 再登 入当 前的 帐号 */
	public static final int UNDER_ANOTHER_ACCOUNT = ERROR_BASE + 10;

	/** 生成二维码失败 */
	public static final int GENERATE_QRCODE_FAILED = ERROR_BASE + 11;

	/** 当前已登录 */
	public static final int ALREADY_LOGGED_IN = ERROR_BASE + 15;

	/** 正在运行 */
	public static final int ALREADY_RUNNING = ERROR_BASE + 16;

	/** 通过短连接增加摄像头失败 */
	public static final int ADDCAMERA_BY_SLINK_FAILED = ERROR_BASE + 17;

	/** APPID或APPKEY为空,参数错误 */
	public static final int APPID_OR_APPKEY_EMPTY = ERROR_BASE + 18;

	/** 无可用升级 */
	public static final int NO_UPDATE_INFO = ERROR_BASE + 12;

	/** 没有可用升级 */
	public static final int NO_AVAILABLE_UPDATE = ERROR_BASE + 13;

	/** 摄像头处于离线状态 */
	public static final int CAMERA_OFFLINE = ERROR_BASE + 14;
	/** 账号未激活 */
	public static final int ACCOUNT_NOT_ACTIVATED = 10011;

	/** 账号不可用或者未激活 */
	public static final int ACCOUNT_NOT_AVAILABLE = 10007;

	/** 密码错误 */
	public static final int PASSWORD_WRONG = 10005;

	/** 登陆错误次数过多 */
	public static final int LOGIN_ERROR_MANY_TIMES = 10012;

	/** 密码为空 */
	public static final int PASSWORD_EMPTY = 11003;

	/** 密码过短 */
	public static final int PASSWORD_TOO_SHORT = 11008;

	/** 密码过长 */
	public static final int PASSWORD_TOO_LONG = 11009;

	/** 密码错误,非法 */
	public static final int PASSWORD_INVALID = 11010;

	/** 邮箱无效，可能是为空或者不是邮箱 */
	public static final int EMAIL_INVALID = 11011;

	/** 邮箱不存在 */
	public static final int EMAIL_NOT_EXIST = 11205;

	/** 手机号未激活 */
	public static final int MOBILE_NOT_EXIST = 11604;

	/** 开始时间为空 */
	public static final int INVALID_START_TIME = 30018;

	/** 结束时间为空 */
	public static final int INVALID_END_TIME = 30029;

	/**
	 * A plain server-side code outside the ERROR_BASE range, like the account and password codes
	 * above it.
	 */
	public static final int INVALID_TOKEN = 16007;

	/**
	 * The hex RESPONSE_ codes have the top bit set, so as Java ints they are negative numbers.
	 * Compare them against received int values as they are, not as unsigned longs.
	 */
	public static final int RESPONSE_INVALID_PARAMS = 0xC0000100;

	public static final int RESPONSE_AUTHENTICATION_FAILED = 0xC0000103;

	/**
	 * RESPONSE_SUBREQUEST_NOT_SUPPORT and RESPONSE_NOT_SUPPORT share one value, so both cannot be
	 * case labels in the same switch.
	 */
	public static final int RESPONSE_SUBREQUEST_NOT_SUPPORT = 0xC0000101;

	public static final int RESPONSE_NOT_SUPPORT = 0xC0000101;

	public static final int RESPONSE_ALREADY_UP_TO_DATE = 0xC0000104;

	public static final int RESPONSE_ALREADY_UPDATING = 0xC0000102;

	public static final int RESPONSE_CAMERA_IS_RESTING = 0xC0000105;

	/**
	 * RESPONSE_TIMEOUT and RESPONSE_UNKNOWN are also negative as ints and sit apart from the other
	 * response codes.
	 */
	public static final int RESPONSE_TIMEOUT = 0x8FFFFFFE;

	public static final int RESPONSE_UNKNOWN = 0x8FFFFFFF;

	/**
	 * The private constructor stops the constants holder from being instantiated.
	 */
	private ErrorDef() {
	}
}
