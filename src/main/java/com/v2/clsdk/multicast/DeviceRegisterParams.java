package com.v2.clsdk.multicast;

/**
 * A discovered camera to add to the account: its id and the key printed on it.
 */
public class DeviceRegisterParams {
	private final String deviceId;
	private final String deviceKey;

	public DeviceRegisterParams(String deviceId, String deviceKey) {
		this.deviceId = deviceId;
		this.deviceKey = deviceKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceKey() {
		return deviceKey;
	}
}
