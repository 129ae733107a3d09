/*
 * Keeps a per-number on/off flag for the linked-contact feature and writes related entries to the
 * protection-log table. The flags live as one JSON object of number-to-boolean pairs, stored in
 * the "logcahe" preference store under the current self phone, so each local account has its own
 * map. Every mutator does a full load, change and save of that object; no copy is held in memory.
 * The request, response and cancel operations pair these flags with log writes, an event post and
 * resets of per-number session flags.
 */
package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeartLinkStatusStore {

	private static HeartLinkStatusStore instance;

	private PreferenceStore cache;

	private HeartLinkStatusStore() {
		cache = PreferenceStore.create("logcahe");
	}

	/**
	 * 读取心连心开启状态
	 */
	private HashMap<String, Boolean> loadStatusMap() {
		// Returns null when nothing is stored or the JSON itself fails to parse. If getBoolean
		// throws partway through, the entries read so far are returned.
		HashMap<String, Boolean> map = null;
		String json = cache.getString(UserSession.getInstance().getSelfPhone(), "");
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				Iterator<String> it = obj.keys();
				map = new HashMap<String, Boolean>();
				while (it.hasNext()) {
					String key = it.next();
					map.put(key, obj.getBoolean(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 保存心连心开启状态
	 */
	private void saveStatusMap(HashMap<String, Boolean> map) {
		if (map != null) {
			JSONObject obj = new JSONObject();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				try {
					obj.put(key, map.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Replaces the whole stored object, so any key missing from the map is dropped.
			cache.putString(UserSession.getInstance().getSelfPhone(), obj.toString());
		}
	}

	public static HeartLinkStatusStore getInstance() {

		if (instance == null) {
			instance = new HeartLinkStatusStore();
		}
		return instance;
	}

	/**
	 * 将该日志对应号码的心连心状态置为开启，并通过 bus 发送新日志事件
	 */
	public void notifyNewLog(ProtectLog log) {
		// The log's connectNumber becomes the map key, so it must be set before this call.
		setStatus(log.connectNumber, true);
		Event event = new Event("heart_new_log_come");
		event.setData(log);
		EventBus.getInstance().post(event);
	}

	/**
	 * 读取一次所有号码的状态
	 */
	public void touchStatus() {
		// Only loads the map and unboxes every value; nothing is stored or returned.
		HashMap<String, Boolean> map = loadStatusMap();
		Set<String> keys;
		if (map != null) {
			keys = map.keySet();
			for (String key : keys) {
				boolean enabled = map.get(key);
			}
		}
	}

	/**
	 * 获取心连心开启状态
	 */
	public boolean isEnabled(String number) {
		HashMap<String, Boolean> map = loadStatusMap();
		// Unknown numbers and an empty store both read as disabled.
		if (map != null && map.containsKey(number)) {
			return map.get(number);
		}
		return false;
	}

	/**
	 * 记录对方同意或拒绝心连心申请的日志
	 * 
	 * @param accept
	 *            为0时以申请方视角记录，否则以接受方视角记录
	 */
	public void sendResponseLog(UserSettings settings, int accept) {
		ProtectLog log = new ProtectLog();
		log.protectType = ProtectType.SUBMITLOG;
		log.operatorType = 2;
		// The nickname serves as the connect number, the same key used by the status map and by
		// log deletion.
		log.connectNumber = settings.getUserNickname();
		log.date = System.currentTimeMillis();
		// getUserPhone carries the outcome: "1" means accepted and "2" means rejected. Any other
		// value leaves content unset, and the log is saved without text. For example, accept = 0
		// with "2" records that your request was refused.
		if (accept == 0) {// 申请方视角
			if (settings.getUserPhone().equals("1")) {
				log.content = "TA同意了您的心连心请求！";
			} else if (settings.getUserPhone().equals("2")) {
				log.content = "TA拒绝了您的心连心请求!";
			}
		} else {
			if (settings.getUserPhone().equals("1")) {
				log.content = "您同意了TA的心连心请求！";
			} else if (settings.getUserPhone().equals("2")) {
				log.content = "您拒绝了TA的心连心请求!";
			}
		}
		ProtectLogDao.createTableIfMissing().updateEntity(log);
	}

	/**
	 * 记录已发出申请的日志
	 */
	public void sendRequestLog(UserSettings settings) {
		ProtectLog log = new ProtectLog();
		log.connectNumber = settings.getUserNickname();
		log.operatorType = 2;
		log.protectType = ProtectType.SUBMITLOG;
		log.content = "已向TA发出申请";
		log.date = System.currentTimeMillis();
		ProtectLogDao.createTableIfMissing().updateEntity(log);
		// Saves first, then notifyNewLog enables the flag for the nickname and posts the log as an
		// event.
		notifyNewLog(log);
	}

	/**
	 * 关闭心连心，并在后台删除该号码的日志
	 */
	public void cancelHeartLink(final UserSettings settings) {
		// Local state is reset at once, and the log rows for this nickname are deleted later on a
		// background task.
		setStatus(settings.getUserNickname(), false);
		touchStatus();
		UserSession.getInstance().setSubTime(settings.getUserNickname(), 0);
		
		// 重置该号码的本地标记
		UserSession.getInstance().setSmsFlag(settings.getUserNickname(), false);
		UserSession.getInstance().setLogFlag(settings.getUserNickname(), false);
		UserSession.getInstance().setHasFlag(settings.getUserNickname(), false);
		BackgroundTask t = new BackgroundTask() {

			@Override
			protected Object doInBackground() throws Exception {
				ProtectLogDao.createTableIfMissing().deleteByConnectNumber(settings.getUserNickname());
				return null;
			}
		};
		TaskManager.getDefault().execute(t);
	}

	/**
	 * 设置心连心开启情况
	 */
	public void setStatus(String number, boolean status) {
		HashMap<String, Boolean> map = loadStatusMap();
		if (map == null) {
			map = new HashMap<String, Boolean>();
		}
		// Adds the number or overwrites its existing value.
		map.put(number, status);
		saveStatusMap(map);
	}

	/**
	 * 清除无用的开启
	 */
	public void clearUnusedStatus(List<UserSettings> list) {
		HashMap<String, Boolean> map = loadStatusMap();
		if (map != null) {
			Set<String> keys = map.keySet();
			List<String> nicknames = new ArrayList<String>();
			int count = list.size();
			for (int i = 0; i < count; i++) {
				nicknames.add(list.get(i).getUserNickname());
			}

			for (String key : keys) {
				// Checks for an exact nickname match in the list.
				if (!nicknames.contains(key)) {
					map.put(key, false);
					Log.d("heartlink", "clearUnuseStatus() called with: " + "list = [" + key + "]");
				}
			}
			saveStatusMap(map);
			touchStatus();
		}
	}
}
