package com.common.app.bean;

/**
 * 服务器推送设备当前状态信息
 */
public class SocketPushDevInfo extends DeviceInfo {
}
