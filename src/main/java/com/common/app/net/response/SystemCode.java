package com.common.app.net.response;

/**
 * 服务器状态码：0 为成功，其余皆为失败
 */
public final class SystemCode {

    /**
     * 成功
     */
    public static final int ECODE_SUCCESS = 0;

    /**
     * 系统和非服务存在问题
     */
    public static final int ECODE_SYSBUSI = -1;
    /**
     * 参数缺失
     */
    public static final int ECODE_PARAM_MISSING = 100;
    /**
     * 格式错误，一种为 JSON 格式错误，一种校验和业务相关的错误，例如手机号格式错误
     */
    public static final int ECODE_PARAM_FORMAT_ERR = 101;
    /**
     * 当前申请短信接口超过次数十次
     */
    public static final int ECODE_TIMEOUT = 110;
    /**
     * 版本无效
     */
    public static final int ECODE_VERSION_INVALID = 120;

    /**
     * 强制升级
     */
    public static final int UPDATE_FORCE = 1;

    /**
     * 建议升级
     */
    public static final int UPDATE_RECOMMEND = 2;
    /**
     * 网络超时
     */
    public static final int ECODE_NETWORK_TIMEOUT = -200;
    /**
     * token 无效
     */
    public static final int ECODE_TOKEN_INVALID = 1001;
    /**
     * app无效
     */
    public static final int ECODE_APP_INVALID = 1002;
    /**
     * 帐号已经存在
     */
    public static final int ECODE_ACCOUNT_ALREADY_EXISTS = 1006;

    /**
     * 帐号或密码错误
     */
    public static final int ECODE_ACCOUNT_OR_PASSWD_ERR = 1007;

    /**
     * 设备不存在
     */
    public static final int ECODE_DEVICE_NOT_EXIST = 1012;

    /**
     * 设备绑定到其它帐号
     */
    public static final int ECODE_DEVICE_BIND_BY_OTHER= 1013;

    /**
     * QQ的open_id对应的账号记录不存在
     */
    public static final int ECODE_ACCOUNT_NOT_EXIXT = 1202;

    /**
     * 云端Open-token主动失效,自动退出APP
     */
    public static final int ECODE_OPENID_ERROR = 1455;

    /**
     * 账号超频:5次/小时/账户,或者账户禁用
     */
    public static final int ECODE_INTERF_LIMIT = -3;

    /**
     * 接口请求无网络
     */
    public static final int ECODE_NO_INTERNET = -4;

    /**
     * 请求无效,重新请求Token
     */
    public static final int ECODE_NOT_LOGIN = -11;

    /**
     * 用户信息不完整错误码
     */
    public static final int ECODE_NEED_RESIGN = 119;

    /**
     * 请求无效,重新请求Token
     */
    public static final int ECODE_TOKEN_EXPIRED = 1454;

    /**
     * 请求无效,重新请求Token
     */
    public static final int ECODE_TOKEN_NEED_REFRESH = 1453;

}
