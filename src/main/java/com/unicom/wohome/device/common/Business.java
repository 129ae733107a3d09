package com.unicom.wohome.device.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.api.bean.AccessToken;
import com.lechange.opensdk.api.bean.BindDevice;
import com.lechange.opensdk.api.bean.BindDeviceInfo;
import com.lechange.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lechange.opensdk.api.bean.ControlPTZ;
import com.lechange.opensdk.api.bean.DeviceList;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.api.bean.ModifyDeviceAlarmStatus;
import com.lechange.opensdk.api.bean.QueryLocalRecordNum;
import com.lechange.opensdk.api.bean.QueryLocalRecords;
import com.unicom.wohome.App;
import com.unicom.wohome.device.bean.ChannelInfo;
import com.unicom.wohome.device.bean.ChannelPTZInfo;
import com.unicom.wohome.device.bean.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 乐橙开放平台的业务封装。每个请求在线程池里执行，结果以 Handler 消息送回：what 为错误码
 * (0 成功，-1000 异常或超时，其它为平台错误码)，obj 一般为 RetObject。
 */
public class Business {
    private static final int TIMEOUT = 5000;
    private static Business sInstance;

    /** 后台线程设为守护线程，不拖住进程退出。 */
    private final ExecutorService mPool = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lechange-business");
            t.setDaemon(true);
            return t;
        }
    });
    private final Map<String, ChannelInfo> mChannels = new HashMap<>();
    private final Map<String, RecordInfo> mRecords = new HashMap<>();
    private String mAppId;
    private String mAppSecret;
    private String mToken;

    public static class RetObject {
        public int mErrorCode;
        public String mMsg;
        public Object resp;
    }

    private interface Call {
        Object run() throws Exception;
    }

    public static synchronized Business getInstance() {
        if (sInstance == null) {
            sInstance = new Business();
        }
        return sInstance;
    }

    /** 设置开放平台地址并在后台取开发者 token（同时写入 App.lechange_token，供预览与对讲使用）。 */
    public void init(String appId, String appSecret, String host) {
        mAppId = appId;
        mAppSecret = appSecret;
        LCOpenSDK_Api.setHost(host);
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized String getToken() throws Exception {
        if (mToken == null) {
            AccessToken.Request req = new AccessToken.Request();
            req.data.appId = mAppId;
            req.data.appSecret = mAppSecret;
            mToken = ((AccessToken.Response) LCOpenSDK_Api.request(req, TIMEOUT)).data.accessToken;
            App.lechange_token = mToken;
        }
        return mToken;
    }

    /** 执行 call，把结果包成 RetObject 发给 handler。 */
    private void send(final Handler handler, final Call call) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                RetObject ret = new RetObject();
                try {
                    ret.resp = call.run();
                    ret.mErrorCode = 0;
                    ret.mMsg = "";
                } catch (LCOpenSDK_Api.ApiException e) {
                    ret.mErrorCode = e.code;
                    ret.mMsg = e.getMessage();
                } catch (Exception e) {
                    ret.mErrorCode = -1000;
                    ret.mMsg = "网络异常，请稍后重试";
                }
                handler.obtainMessage(ret.mErrorCode, ret).sendToTarget();
            }
        });
    }

    public void checkBindOrNot(final String deviceId, Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                CheckDeviceBindOrNot.Request req = new CheckDeviceBindOrNot.Request();
                req.data.token = getToken();
                req.data.deviceId = deviceId;
                return LCOpenSDK_Api.request(req, TIMEOUT);
            }
        });
    }

    public void checkOnline(final String deviceId, Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                DeviceOnline.Request req = new DeviceOnline.Request();
                req.data.token = getToken();
                req.data.deviceId = deviceId;
                return LCOpenSDK_Api.request(req, TIMEOUT);
            }
        });
    }

    public void bindDevice(final String deviceId, Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                BindDevice.Request req = new BindDevice.Request();
                req.data.token = getToken();
                req.data.deviceId = deviceId;
                return LCOpenSDK_Api.request(req, TIMEOUT);
            }
        });
    }

    /** resp 为 List&lt;ChannelInfo&gt;，每台设备的每个通道一项。 */
    public void getChannelList(Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                DeviceList.Request req = new DeviceList.Request();
                req.data.token = getToken();
                DeviceList.Response resp = (DeviceList.Response) LCOpenSDK_Api.request(req, TIMEOUT);
                List<ChannelInfo> list = new ArrayList<>();
                for (DeviceList.ResponseData.DevicesElement dev : resp.data.devices) {
                    for (DeviceList.ResponseData.DevicesElement.ChannelsElement chn : dev.channels) {
                        ChannelInfo info = new ChannelInfo();
                        info.setUuid(chn.channelId + "$" + dev.deviceId);
                        info.setDeviceId(dev.deviceId);
                        info.setIndex(chn.channelId);
                        info.setName(chn.channelName);
                        list.add(info);
                    }
                }
                synchronized (mChannels) {
                    for (ChannelInfo info : list) {
                        mChannels.put(info.getUuid(), info);
                    }
                }
                return list;
            }
        });
    }

    /** resp 为 BindDeviceInfo.ResponseData。 */
    public void getDevInfo(final String deviceId, Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                BindDeviceInfo.Request req = new BindDeviceInfo.Request();
                req.data.token = getToken();
                req.data.deviceId = deviceId;
                return ((BindDeviceInfo.Response) LCOpenSDK_Api.request(req, TIMEOUT)).data;
            }
        });
    }

    /** 按通道取设备信息；obj 为 Bundle，含 int "alarmStatus"（1 动检开）。 */
    public void getDeviceInfo(final String chnlUuid, final Handler handler) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                int code;
                try {
                    String[] ids = splitUuid(chnlUuid);
                    BindDeviceInfo.Request req = new BindDeviceInfo.Request();
                    req.data.token = getToken();
                    req.data.deviceId = ids[1];
                    BindDeviceInfo.Response resp = (BindDeviceInfo.Response) LCOpenSDK_Api.request(req, TIMEOUT);
                    code = 2;
                    for (BindDeviceInfo.ResponseData.ChannelsElement chn : resp.data.channels) {
                        if (String.valueOf(chn.channelId).equals(ids[0])) {
                            bundle.putInt("alarmStatus", chn.alarmStatus);
                            code = 0;
                        }
                    }
                } catch (LCOpenSDK_Api.ApiException e) {
                    code = e.code;
                } catch (Exception e) {
                    code = -1000;
                }
                handler.obtainMessage(code, bundle).sendToTarget();
            }
        });
    }

    public void modifyAlarmStatus(final boolean enable, final String chnlUuid, Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                String[] ids = splitUuid(chnlUuid);
                ModifyDeviceAlarmStatus.Request req = new ModifyDeviceAlarmStatus.Request();
                req.data.token = getToken();
                req.data.deviceId = ids[1];
                req.data.channelId = ids[0];
                req.data.enable = enable;
                return LCOpenSDK_Api.request(req, TIMEOUT);
            }
        });
    }

    /** 查询 [beginTime, endTime] 内的卡录像数；arg1 为数量，arg2 为起始序号（从 1 起）。 */
    public void queryRecordNum(final String chnlUuid, final String beginTime, final String endTime, final Handler handler) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                RetObject ret = new RetObject();
                Message msg = handler.obtainMessage();
                try {
                    String[] ids = splitUuid(chnlUuid);
                    QueryLocalRecordNum.Request req = new QueryLocalRecordNum.Request();
                    req.data.token = getToken();
                    req.data.deviceId = ids[1];
                    req.data.channelId = ids[0];
                    req.data.beginTime = beginTime;
                    req.data.endTime = endTime;
                    req.data.type = "All";
                    QueryLocalRecordNum.Response resp = (QueryLocalRecordNum.Response) LCOpenSDK_Api.request(req, TIMEOUT);
                    ret.resp = resp;
                    msg.arg1 = resp.data.recordNum;
                    msg.arg2 = 1;
                } catch (LCOpenSDK_Api.ApiException e) {
                    ret.mErrorCode = e.code;
                    ret.mMsg = e.getMessage();
                } catch (Exception e) {
                    ret.mErrorCode = -1000;
                    ret.mMsg = "网络异常，请稍后重试";
                }
                msg.what = ret.mErrorCode;
                msg.obj = ret;
                msg.sendToTarget();
            }
        });
    }

    /** 取序号 [startIndex, endIndex] 的卡录像；成功时 obj 为 List&lt;RecordInfo&gt;，失败时为错误信息。 */
    public void queryRecordList(final String chnlUuid, final String beginTime, final String endTime,
                                final int startIndex, final int endIndex, final Handler handler) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                Object obj;
                try {
                    String[] ids = splitUuid(chnlUuid);
                    QueryLocalRecords.Request req = new QueryLocalRecords.Request();
                    req.data.token = getToken();
                    req.data.deviceId = ids[1];
                    req.data.channelId = ids[0];
                    req.data.beginTime = beginTime;
                    req.data.endTime = endTime;
                    req.data.type = "All";
                    req.data.queryRange = startIndex + "-" + endIndex;
                    QueryLocalRecords.Response resp = (QueryLocalRecords.Response) LCOpenSDK_Api.request(req, TIMEOUT);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    List<RecordInfo> list = new ArrayList<>();
                    for (QueryLocalRecords.ResponseData.RecordsElement e : resp.data.records) {
                        RecordInfo info = new RecordInfo();
                        info.setId(chnlUuid + "#" + e.recordId);
                        info.setChnlUuid(chnlUuid);
                        info.setRecordId(e.recordId);
                        info.setStartTime(sdf.parse(e.beginTime).getTime());
                        info.setEndTime(sdf.parse(e.endTime).getTime());
                        list.add(info);
                    }
                    synchronized (mRecords) {
                        for (RecordInfo info : list) {
                            mRecords.put(info.getId(), info);
                        }
                    }
                    code = 0;
                    obj = list;
                } catch (LCOpenSDK_Api.ApiException e) {
                    code = e.code;
                    obj = e.getMessage();
                } catch (Exception e) {
                    code = -1000;
                    obj = "网络异常，请稍后重试";
                }
                handler.obtainMessage(code, obj).sendToTarget();
            }
        });
    }

    public RecordInfo getRecord(String id) {
        synchronized (mRecords) {
            return mRecords.get(id);
        }
    }

    public ChannelInfo getChannel(String uuid) {
        synchronized (mChannels) {
            return mChannels.get(uuid);
        }
    }

    /** 云台控制：按方向给出水平 h、垂直 v、变倍 z 的步进，停止时全为 0。 */
    public void AsynControlPtz(final String deviceId, final ChannelPTZInfo ptzInfo, Handler handler) {
        send(handler, new Call() {
            @Override
            public Object run() throws Exception {
                ControlPTZ.Request req = new ControlPTZ.Request();
                req.data.token = getToken();
                req.data.deviceId = deviceId;
                req.data.channelId = "0";
                req.data.operation = ptzInfo.getOperation() == ChannelPTZInfo.Operation.Stop ? "stop" : "move";
                if (ptzInfo.getDirection() != null) {
                    switch (ptzInfo.getDirection()) {
                        case Up:
                            req.data.v = 1;
                            break;
                        case Down:
                            req.data.v = -1;
                            break;
                        case Left:
                            req.data.h = -1;
                            break;
                        case Right:
                            req.data.h = 1;
                            break;
                        case ZoomIn:
                            req.data.z = 1;
                            break;
                        case ZoomOut:
                            req.data.z = -1;
                            break;
                    }
                }
                req.data.duration = ptzInfo.getDuration() == ChannelPTZInfo.Duration.Long ? "long" : "short";
                return LCOpenSDK_Api.request(req, TIMEOUT);
            }
        });
    }

    /** "channelId$deviceId" 拆为 {channelId, deviceId}。 */
    private static String[] splitUuid(String chnlUuid) throws LCOpenSDK_Api.ApiException {
        if (chnlUuid == null || !chnlUuid.contains("$")) {
            throw new LCOpenSDK_Api.ApiException(2, "通道不存在");
        }
        return chnlUuid.split("\\$", 2);
    }
}
