// Stand-in for the Lechange open SDK's OpenAPI client (LCOpenSDK_Api). The SDK and its cloud are not
// served: this keeps the cloud's devices, their bind and online state, channels, alarm status, SD-card
// records and PTZ orders in memory, so each answer comes from what the run put there.
package com.lechange.opensdk.api;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LCOpenSDK_Api {

    /** An error answer of the cloud: code is the error code, getMessage() its text. */
    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Record {
        public String recordId;
        public String beginTime;
        public String endTime;
        public String type = "All";
        public long fileLength;

        public Record(String recordId, String beginTime, String endTime) {
            this.recordId = recordId;
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }

    public static class Channel {
        public int channelId;
        public String channelName;
        public int alarmStatus;
        public final List<Record> records = new ArrayList<>();

        public Channel(int channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
        }
    }

    public static class Device {
        public final String deviceId;
        public String name;
        public String brand = "lechange";
        public String ability = "AudioTalk";
        public boolean online;
        public boolean bound;
        public boolean mine;
        public final List<Channel> channels = new ArrayList<>();
        /** PTZ orders received, as "operation:h,v,z:duration". */
        public final List<String> ptzOrders = new ArrayList<>();

        public Device(String deviceId) {
            this.deviceId = deviceId;
            this.name = deviceId;
            channels.add(new Channel(0, deviceId));
        }
    }

    /** The cloud's devices by id. */
    public static final Map<String, Device> devices = new LinkedHashMap<>();
    public static String host;
    public static String accessToken;

    public static void setHost(String host) {
        LCOpenSDK_Api.host = host;
    }

    private static Device device(String deviceId) throws ApiException {
        Device d = devices.get(deviceId);
        if (d == null) {
            throw new ApiException(1, "设备不存在");
        }
        return d;
    }

    private static Channel channel(Device d, String channelId) throws ApiException {
        for (Channel c : d.channels) {
            if (String.valueOf(c.channelId).equals(channelId)) {
                return c;
            }
        }
        throw new ApiException(2, "通道不存在");
    }

    /** Sends one request bean and returns the matching response bean. */
    public static synchronized Object request(Object req, int timeOut) throws Exception {
        if (req instanceof AccessToken.Request) {
            AccessToken.Request r = (AccessToken.Request) req;
            if (accessToken == null) {
                accessToken = "lc_" + Integer.toHexString((r.data.appId + ":" + r.data.appSecret).hashCode());
            }
            AccessToken.Response resp = new AccessToken.Response();
            resp.data.accessToken = accessToken;
            return resp;
        }
        if (req instanceof CheckDeviceBindOrNot.Request) {
            Device d = devices.get(((CheckDeviceBindOrNot.Request) req).data.deviceId);
            CheckDeviceBindOrNot.Response resp = new CheckDeviceBindOrNot.Response();
            resp.data.isBind = d != null && d.bound;
            resp.data.isMine = d != null && d.mine;
            return resp;
        }
        if (req instanceof DeviceOnline.Request) {
            Device d = devices.get(((DeviceOnline.Request) req).data.deviceId);
            DeviceOnline.Response resp = new DeviceOnline.Response();
            resp.data.onLine = d != null && d.online ? "1" : "0";
            return resp;
        }
        if (req instanceof BindDevice.Request) {
            Device d = device(((BindDevice.Request) req).data.deviceId);
            if (d.bound && !d.mine) {
                throw new ApiException(3, "设备已被他人绑定");
            }
            d.bound = true;
            d.mine = true;
            return new BindDevice.Response();
        }
        if (req instanceof BindDeviceInfo.Request) {
            Device d = device(((BindDeviceInfo.Request) req).data.deviceId);
            BindDeviceInfo.Response resp = new BindDeviceInfo.Response();
            resp.data.deviceId = d.deviceId;
            resp.data.name = d.name;
            resp.data.brand = d.brand;
            resp.data.ability = d.ability;
            for (Channel c : d.channels) {
                BindDeviceInfo.ResponseData.ChannelsElement e = new BindDeviceInfo.ResponseData.ChannelsElement();
                e.channelId = c.channelId;
                e.channelName = c.channelName;
                e.alarmStatus = c.alarmStatus;
                resp.data.channels.add(e);
            }
            return resp;
        }
        if (req instanceof DeviceList.Request) {
            DeviceList.Response resp = new DeviceList.Response();
            for (Device d : devices.values()) {
                DeviceList.ResponseData.DevicesElement de = new DeviceList.ResponseData.DevicesElement();
                de.deviceId = d.deviceId;
                de.status = d.online ? "online" : "offline";
                for (Channel c : d.channels) {
                    DeviceList.ResponseData.DevicesElement.ChannelsElement ce = new DeviceList.ResponseData.DevicesElement.ChannelsElement();
                    ce.channelId = c.channelId;
                    ce.channelName = c.channelName;
                    ce.channelOnline = d.online ? "1" : "0";
                    ce.alarmStatus = c.alarmStatus;
                    de.channels.add(ce);
                }
                resp.data.devices.add(de);
            }
            return resp;
        }
        if (req instanceof ModifyDeviceAlarmStatus.Request) {
            ModifyDeviceAlarmStatus.Request r = (ModifyDeviceAlarmStatus.Request) req;
            channel(device(r.data.deviceId), r.data.channelId).alarmStatus = r.data.enable ? 1 : 0;
            return new ModifyDeviceAlarmStatus.Response();
        }
        if (req instanceof QueryLocalRecordNum.Request) {
            QueryLocalRecordNum.Request r = (QueryLocalRecordNum.Request) req;
            QueryLocalRecordNum.Response resp = new QueryLocalRecordNum.Response();
            resp.data.recordNum = inRange(channel(device(r.data.deviceId), r.data.channelId), r.data.beginTime, r.data.endTime).size();
            return resp;
        }
        if (req instanceof QueryLocalRecords.Request) {
            QueryLocalRecords.Request r = (QueryLocalRecords.Request) req;
            List<Record> all = inRange(channel(device(r.data.deviceId), r.data.channelId), r.data.beginTime, r.data.endTime);
            String[] range = r.data.queryRange.split("-");
            int first = Math.max(1, Integer.parseInt(range[0]));
            int last = Math.min(all.size(), Integer.parseInt(range[1]));
            QueryLocalRecords.Response resp = new QueryLocalRecords.Response();
            for (int i = first; i <= last; i++) {
                Record rec = all.get(i - 1);
                QueryLocalRecords.ResponseData.RecordsElement e = new QueryLocalRecords.ResponseData.RecordsElement();
                e.recordId = rec.recordId;
                e.beginTime = rec.beginTime;
                e.endTime = rec.endTime;
                e.type = rec.type;
                e.fileLength = rec.fileLength;
                resp.data.records.add(e);
            }
            return resp;
        }
        if (req instanceof ControlPTZ.Request) {
            ControlPTZ.Request r = (ControlPTZ.Request) req;
            Device d = device(r.data.deviceId);
            if (!d.online) {
                throw new ApiException(4, "设备不在线");
            }
            d.ptzOrders.add(r.data.operation + ":" + r.data.h + "," + r.data.v + "," + r.data.z + ":" + r.data.duration);
            return new ControlPTZ.Response();
        }
        throw new ApiException(5, "不支持的请求");
    }

    /** Records whose begin time lies in [begin, end]; times are "yyyy-MM-dd HH:mm:ss" and compare as text. */
    private static List<Record> inRange(Channel c, String begin, String end) {
        List<Record> out = new ArrayList<>();
        for (Record rec : c.records) {
            if (rec.beginTime.compareTo(begin) >= 0 && rec.beginTime.compareTo(end) <= 0) {
                out.add(rec);
            }
        }
        return out;
    }
}
