package com.v2.clsdk.multicast;

import com.v2.clsdk.addcamera.AddCameraResult;
import com.v2.clsdk.addcamera.AddCameraWiredTask;

/**
 * Adds a discovered camera to the account off the calling thread, as a wired camera is added.
 */
public class DeviceRegisterTask {
	private final DeviceRegisterParams params;
	private final DeviceRegisterCallback callback;

	public interface DeviceRegisterCallback {
		void onDeviceRegistered(AddCameraResult result);
	}

	public DeviceRegisterTask(DeviceRegisterParams params, DeviceRegisterCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AddCameraResult result = new AddCameraWiredTask(params.getDeviceId(), params.getDeviceKey()).start();
				if (callback != null) {
					callback.onDeviceRegistered(result);
				}
			}
		}, "DeviceRegisterThread").start();
	}
}
