package com.v2.clsdk.multicast;

import android.os.SystemClock;

import com.v2.clsdk.Log;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.p2p.StartLanModeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds cameras on the local network: starts the P2P LAN mode, listens for the given time and reports
 * the cameras seen. One shared instance; the latest callback and params win.
 */
public class DeviceDiscoverTask {
	private static final String TAG = "DEVICEDISCOVERTASK";
	private static DeviceDiscoverTask instance;
	private DeviceDiscoverCallback callback;
	private DeviceDiscoverParams params;
	private volatile boolean stopped = true;
	private volatile Thread thread;

	public interface DeviceDiscoverCallback {
		void onDeviceDiscovered(int code, List<String> srcIds);
	}

	public static synchronized DeviceDiscoverTask getInstance() {
		if (instance == null) {
			instance = new DeviceDiscoverTask();
		}
		return instance;
	}

	public void setDeviceDiscoverCallback(DeviceDiscoverCallback callback) {
		this.callback = callback;
	}

	public void setDeviceDiscoverParams(DeviceDiscoverParams params) {
		this.params = params;
	}

	public synchronized void start() {
		if (!stopped) {
			Log.d(TAG, "discovery already running");
			return;
		}
		final DeviceDiscoverParams p = params;
		final DeviceDiscoverCallback cb = callback;
		stopped = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				StartLanModeResult result = P2pManager.getInstance().startLanMode(p != null ? p.getContext() : null);
				List<String> found = new ArrayList<String>();
				if (result.getCode() == 0) {
					long end = SystemClock.elapsedRealtime() + (p != null ? p.getTimeoutMs() : 0);
					while (!stopped && thread == Thread.currentThread() && SystemClock.elapsedRealtime() < end) {
						SystemClock.sleep(100);
					}
					found.addAll(P2pManager.getInstance().getInLanCameraList());
				}
				synchronized (DeviceDiscoverTask.this) {
					if (thread == Thread.currentThread()) {
						stopped = true;
					}
				}
				Log.d(TAG, String.format("discovery end, code=[%s], found=[%s]", result.getCode(), found.size()));
				if (cb != null) {
					cb.onDeviceDiscovered(result.getCode(), found);
				}
			}
		}, "DeviceDiscoverThread");
		thread.start();
	}

	public void stop() {
		stopped = true;
	}
}
