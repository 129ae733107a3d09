/*
 * Callback contract for P2P camera events: a typed message with an untyped payload, plus online
 * and offline notices keyed by resource id; P2pManager keeps separate lists for own and friend
 * cameras.
 */
package com.v2.clsdk.p2p;

public interface OnCameraMessageListener {

	/**
	 * 有MESSAGE返回到
	 * @param type
	 * @param value
	 */
	public void onCameraMessage(MessageType type, Object value);

	/**
	 * 当相机上线
	 */
	public void onCameraOnline(String resourceId);

	/**
	 * 当相机离线
	 */
	public void onCameraOffline(String resourceId);
	
	/**
	 * 返回消息的类型
	 */
	public enum MessageType {
		AddNewCamera,
		AddNewCameraError,
		ChangePassword,
		DeleteCamera,
		ServiceExpired,
		ServiceUpgraded,
		Setting,
		CameraNotification,
		CameraMessage,
		Customized,
		BatteryMode,
		DownloadProgress, 
		UpdatingCamera,
		MechanicalShutter,
		RemoveAccount,
	}
}
