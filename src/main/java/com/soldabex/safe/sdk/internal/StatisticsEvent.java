/*
 * Maps each statistics point to the code string that gets reported. reportStatistics calls release
 * on the SdkCore instance and then posts an Event named "statistics" for a background thread, with
 * the code as its only argument. Only the code string is sent, so renaming a constant leaves
 * reporting unchanged, while editing a string changes the reported value.
 */
package com.soldabex.safe.sdk.internal;

/**埋点
 */

public enum StatisticsEvent {




    /**
     * Codes are lower case with underscores, and each constant's code in this list is distinct, so
     * a reported code maps back to exactly one constant.
     */
    MobileOptimize("mobile_optimize"),//手机优化
    NetSafe("net_safe"),//网络安全
    ReportSms("report_sms"),//举报短信
    ReportCall("report_call"),//举报电话
    /*========电话安全========*/
    CallSafe("call_safe"),//电话安全入口
    HarassSetting("harass_setting"),
    TpSafe("tp_safe"),
    SmsIntercept("sms_intercept"),//短信拦截
    CallIntercept("call_intercept"),//电话拦截
    TpSafe_set("tp_safe_set"),//设置
    FloatWindow("float_window"),//浮窗
    StrangerMissCall("stranger_miss_call"),//陌生来电
    CallReport("call_report"),//举报
    CallEvidence("call_evidence"),
    /**
     * These six constants use lower-case names that match their codes, unlike the camel-case
     * constants around them.
     */
    log_all("log_all"),
    log_net("log_net"),
    log_traffic("log_traffic"),
    log_sms("log_sms"),
    log_call("log_call"),
    log_phone("log_phone"),
    /**
     * The name and the code differ in wording here: SmsFraud reports sms_prevent_swindle and
     * NetTraffic reports net_prevent_steal_traffic. Search by the code string when tracing a
     * report.
     */
    SmsFraud("sms_prevent_swindle"),
    SmsSafe("sms_safe"),//短信治理
    NetProtection("net_protection"),//网络保护
    NetTraffic("net_prevent_steal_traffic"),//流量防盗刷
    HeartLogin("heart_login"),//登录
    HeartAddFriend("heart_add_friend"),//加入心连心
    HeartReportSafe("heart_report_safe"),//隐患排查
    HeartProtectHistory("heart_protect_history"),//查看安全轨迹
    ProtectHistoryMy("protect_history_my"),
    ProtectHistoryOther("protect_history_other"),
    ProtectHistorySetting("protect_history_setting"),
    CallHeartObject("call_heart_object"),//呼叫心连心
    GetHeartAddress("get_heart_address"),//获取当前位置
    PlanHeartNet("plan_heart_net"),
    TopUpHeart("top_up_heart"),//充值
    HeartDisconnect("heart_disconnect"),//解除绑定
    HeartSetHead("heart_set_head"),//设置头像
    /**
     * HeatSetAlias reports heart_set_alias, so the constant name is spelled differently from its
     * code.
     */
    HeatSetAlias("heart_set_alias"),//设置别名
    AddPlanNetTime("add_plan_net_time"),
    PlanNetTimeWork("plan_net_time_work"),
    PlanNetTimeEveryday("plan_net_time_everyday"),
    HeartConnectFriend("heart_connect_friend"),//心连心
    BuyTrafficMeal("buy_traffic_meal"),//购买流量包
    TrafficMealDetail("traffic_meal_detail"),//流量包详情
    MyOrder("my_order"),//我的订单
    SoundOnOff("sound_on_off"),//声音
    VibrateOnOff("vibrate_on_off"),//震动
    MyInfo("my_info"),//个人中心
    Feedback("feedback"),//意见反馈
    /**
     * The reported code is softshare, with no underscore.
     */
    SoftShare("softshare"),//分享
    SendFeedback("send_feedback"),//提交反馈
    SoftUpdate("soft_update"),//软件更新
    About("about"),//关于
    RecordWay("record_way"),//录音方式
    RecordOnOff("record_on_off"),//来电录音
    SetMyHead("set_my_head"),//用户头像
    ClearRecorder("clear_recorder"),//清空录音
    DecodeScore("decode_score"),
    AddScoreSpamSms("add_score_spam_sms"),//防骚扰短信加分
    AddScoreSwindleCall("add_score_swindle_call"),//防骗电话加分
    AddScoreOptimize("add_score_optimize"),//手机优化加分
    /**
     * The code is shortened to add_score_traffic_e.
     */
    AddScoreTrafficException("add_score_traffic_e"),//流量异常加分
    AddScoreNetSafe("add_score_net_safe"),//网络安全加分
    UpdateTrafficDetail("update_traffic_detail"),//同步已用流量
    MsgCenter("msg_center"),//消息中心
    ContactsInfo("contacts_info"),//联系人
    /**
     * ScanUrlQRcode reports only scan_url.
     */
    ScanUrlQRcode("scan_url"),//扫一扫二维码
    CheckurlEdit("check_url_edit"),//手动输入网址
    /**
     * HearConnect reports heart_connect, which is a different code from the heart_connect_friend
     * used by HeartConnectFriend.
     */
    HearConnect("heart_connect"),//心连心
    ToNetSafe("to_net_safe"),//进入网络安全
    BackupContacts("backup_contacts"),//备份联系人
    ResumeContacts("resume_contacts"),//恢复联系人
    LookSystemNews("look_system_news"),//系统消息
    OneKeyCheck("one_key_check"),//一键体检
    SafeAnalyse("safe_analyse"),//安全分析
    TrafficManager("traffic_manager"),//流量管理
    QuickReport("quick_report"),
    AppManager("app_manager"),
    AppLocker("app_locker"),
    SafeScan("safe_scan"),
    AppDetail("app_detail"),
    AppUninstall("app_uninstall"),
    AppReport("app_report"),
    AppPrivacy("app_privacy"),
    AppLike("app_like"),
    AppDislike("app_dislike"),
    AppGeneral("app_general"),

    /*========本地应用管理=======*/
    ApkAll("app_all"),
    /**
     * ApkAll above reports app_all, while these two use the apk_ prefix.
     */
    ApkInstall("apk_install"),
    ApkDelete("apk_delete"),
    MobileDown("mobile_down"),

    /*========msg center=======*/
    MsgCenterNews("msgcenter_news"),
    /*========呼叫记录=======*/
    CallRecordAutoRecord("call_record_auto_record"),
    CallRecordOptSetting("call_record_opt_setting"),
    CallRecordItemClick("call_record_item_click"),
    CallRecordItemDelete("call_record_item_delete"),
    CallRecordNumberDelete("call_record_number_delete"),

    CallRecordNumberAdd("call_record_number_add"),
    /* 病毒查杀 */
    VirusMainCancel("virus_main_cancel"),
    VirusScan("virus_scan"),
    VirusMainOneKeyClear("virus_main_one_key_clear"),
    VirusResultOneKeyClear("virus_result_one_key_clear"),
    VirusReport("virus_report"),
    VirusDetailIgnore("virus_detail_ignore"),

    VirusSetting("virus_setting"),
    VirusUpdateDB("virus_update_db"),
    VirusIgnore("virus_ignore"),
    VirusLog("virus_log"),
    VirusDeleteApp("virus_delete_app"),
    /* 手机优化 */
    OptimizeCancel("optimize_cancel"),
    OptimizeClean("optimize_clean"),
    /* 一键举报 */
    ReportQuicklyMain("report_quickly_main"),
    RqSmsReportAdd("rq_sms_report_add"),   // 短信举报详细信息添加

    RqNumberMarkAdd("rq_number_mark_add"),   // 标记号码详细信息添加

    RqSmsReportDone("rq_sms_report_done"),   // 短信举报完成

    RqNumberMarkDone("rq_number_mark_done"), //标记号码完成

    /**
     * AppLockMain reports app_lock_main, while the constants after it in the lock group use the
     * al_ prefix.
     */
    AppLockMain("app_lock_main"),
    /* 应用程序锁 */
    AlTargetAdd("al_target_add"), // 添加加锁应用

    AlTargetRemove("al_target_remove"), // 移除加锁应用

    ALSecurityQAReset("al_security_qa_reset"), // 重设保密问题

    ALPasswordReset("al_password_reset"), // 重设密码


    ALPwdInputRetryTimesLimitSet("al_pwd_input_retry_times_limit_set"), // 设置输入密码错误限制次数


    ALPwdWrongWaitingTime("al_pwd_wrong_waiting_time"), // 输错密码等待时间


    ALSettings("al_settings"), // 应用锁更多设置


    ALLockApp("al_lock_app"), //加锁

    ALPwdGetBack("al_pwd_get_back"), //找回密码
    /*=====================流量埋点=======================*/
    TrafficChangePlan("traffic_change_plan"),//设置流量套餐
    TrafficVerify("traffic_verify"),//校准
    TrafficDetail("traffic_detail"),//流量明细(详细使用情况)
    TrafficSetting("traffic_setting"),//流量设置
    TrafficSettingWifiCheck("traffic_setting_wifi_check"),
    /**
     * The name and the code differ: TrafficSettingReminder reports
     * traffic_setting_traffic_reminder.
     */
    TrafficSettingReminder("traffic_setting_traffic_reminder"),
    /**
     * The semicolon ends the constant list. A new constant goes after this one, with this
     * semicolon turned into a comma.
     */
    TrafficReminderValueSetting("traffic_setting_reminder_value");

    private String code;

    private StatisticsEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void reportStatistics() {
        // release is called on the SdkCore instance before every post.
        SdkCore.getInstance().release();
        // The code travels as the only element of the Event's argument array.
        EventBus.getInstance().post(new Event("statistics", ThreadMode.BackgroundThread, new Object[]{getCode()}));
    }
}
