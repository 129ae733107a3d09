/*
 * Builds a purchase URL by putting the session token, device id, app id and fixed fields into
 * JSON. DesCipher encrypts that JSON to hex, and the hex text is inserted into the server's
 * purchase URL format.
 */
package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.cloud.CloudManager;

import org.json.JSONObject;

public class PurchaseUrlBuilder {
	/**
	 * Returns null when the token or did is empty, or when any step throws; the exception is only
	 * printed. plat and payType are both sent as "1".
	 */
	public static String buildPurchaseUrl(String did) {
		String url = null;

		if (!TextUtils.isEmpty(CloudManager.getInstance().getToken()) && !TextUtils.isEmpty(did)) {
			try {
				JSONObject json = new JSONObject();
				json.putOpt("token", CloudManager.getInstance().getToken());
				json.putOpt("deviceid", did);
				json.putOpt("productKey", CameraSdk.getAppId());
				json.putOpt("plat", "1");
				json.putOpt("payType", "1");

				String paystr = DesCipher.encrypt(json.toString());
				url = String.format(ServerConfig.getPurchaseUrl(), paystr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return url;
	}

	/**
	 * Follows the same flow but adds langcode, falling back to "en" when cc is null or empty, and
	 * sends no payType.
	 */
	public static String buildPurchaseUrlWithLanguage(String did, String cc) {
		String url = null;

		if (!TextUtils.isEmpty(CloudManager.getInstance().getToken()) && !TextUtils.isEmpty(did)) {
			try {
				JSONObject json = new JSONObject();
				json.putOpt("token", CloudManager.getInstance().getToken());
				json.putOpt("deviceid", did);
				json.putOpt("productKey", CameraSdk.getAppId());
				if(TextUtils.isEmpty(cc)){
					json.putOpt("langcode", "en");
				}else{
					json.putOpt("langcode", cc);
				}
				json .putOpt("plat", "1");
				String paystr = DesCipher.encrypt(json.toString());
				url = String.format(ServerConfig.getPurchaseUrl(), paystr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return url;
	}
}
