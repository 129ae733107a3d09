package com.v2.clsdk.multicast;

import com.v2.clsdk.slink.SmartLinkManager;

import java.io.UnsupportedEncodingException;

/**
 * Sends the router's Wi-Fi account to cameras waiting for pairing, through the smart-link sender.
 */
public class SmartLinkWifiSender {
	private static SmartLinkWifiSender instance;
	private String ssid = "";
	private String password = "";
	private int mode = -1;
	private boolean stopped = true;

	private SmartLinkWifiSender() {
	}

	public static synchronized SmartLinkWifiSender getInstance() {
		if (instance == null) {
			instance = new SmartLinkWifiSender();
		}
		return instance;
	}

	public void setRouteInfo(String ssid, String password, int mode) {
		this.ssid = ssid;
		this.password = password;
		this.mode = mode;
	}

	public void setParams(String routerKey, int typeOfParam, int modelOfSend) {
		SmartLinkManager.getInstance().setTransportMode(modelOfSend, typeOfParam);
		if (routerKey != null) {
			SmartLinkManager.getInstance().setParams(routerKey.getBytes(), typeOfParam, modelOfSend);
		}
	}

	public void start() {
		SmartLinkManager smartLink = SmartLinkManager.getInstance();
		smartLink.open();
		try {
			String info = mode > 0 ? password + "\n" + ssid + "\n" + mode : password + "\n" + ssid;
			smartLink.setRouteInfo(info.getBytes("UTF-8"), new byte[0], -1);
		} catch (UnsupportedEncodingException e) {
			return;
		}
		stopped = false;
		smartLink.startBroadcast();
	}

	public void stop() {
		stopped = true;
		SmartLinkManager.getInstance().stopBroadcast();
	}

	public boolean isStopped() {
		return stopped;
	}
}
