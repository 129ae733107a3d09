/*
 * Singleton PushManager that holds plugins and handlers in Vectors. dispatch copies the handler
 * list and runs every handler that supports the message type and lists its topic. It then posts
 * the task's type and content through HttpClient. init forwards the context to the plugins
 * registered so far, so plugins must be registered before it runs.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public final class PushManagerImpl implements PushManager {
	/**
	 * The instance is built when getInstance first touches this holder class.
	 */
	static final class Holder {
		static PushManagerImpl INSTANCE = new PushManagerImpl();
	}

	public static PushManager getInstance() {
		return Holder.INSTANCE;
	}

	private List<PushPlugin> plugins = new Vector<PushPlugin>(4);
	private List<PushHandler> handlers = new Vector<PushHandler>(8);

	private PushManagerImpl() { }

	@Override
	public void registerPlugin(PushPlugin plugin) {
		if (plugin == null) {
			return;
		}
		// Duplicates are found by equals, so the same plugin object is kept once.
		if (!plugins.contains(plugin)) {
			plugins.add(plugin);
		}
	}

	@Override
	public void init(Context ctx) {
		for (PushPlugin plugin : plugins) {
			plugin.init(ctx);
		}
	}

	@Override
	public String getPluginData(String name) {
		if (name == null) {
			return "";
		}
		// Iterates a snapshot array, not the live list. Returns "" for a null name, no matching
		// plugin or null data.
		PushPlugin[] pushPlugins = new PushPlugin[plugins.size()];
		plugins.toArray(pushPlugins);
		for (PushPlugin plugin : pushPlugins) {
			if (name.equals(plugin.getName())) {
				Context ctx = SdkCore.getInstance().getContext();
				String data = plugin.getData(ctx);
				if (data == null) {
					data = "";
				}
				return data;
			}
		}
		return "";
	}

	@Override
	public void registerHandler(PushHandler handler) {
		if (handler == null) {
			return;
		}
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	@Override
	public void dispatch(String topic, int type, PushMessageTask task) {
		if (topic == null) {
			return;
		}
		if (task == null) {
			return;
		}
		// A handler is skipped if it rejects the type or lists no topics.
		PushHandler[] pushHandlers = new PushHandler[handlers.size()];
		handlers.toArray(pushHandlers);
		for (PushHandler handler : pushHandlers) {
			if (!handler.isSupported(type)) {
				continue;
			}

			String[] topics = handler.getTopics();
			if (topics == null || topics.length == 0) {
				continue;
			}
			for (String item : topics) {
				if (topic.equals(item)) {
					// A throwing handler is logged and does not stop the remaining handlers or the
					// report.
					try {
						handler.handle(topic, type, task);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
					// Stops at the first matching topic, so a handler whose list repeats an entry
					// still runs once per message.
					break;
				}
			}
		}
		// Runs whether or not any handler matched.
		reportResult(task);
	}

	/**
	 * Both callbacks only log, so the caller never learns the outcome.
	 */
	private void reportResult(PushMessageTask task) {
		HttpClient.postJson(RequestBuilder.buildTypeRequest(task.getType(), task.getContent()), new TaskCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				Log.d("PushManager", "onSuccess() called with: result = [" + result + "]");
			}

			@Override
			public void onFailure(Throwable throwable) {
				Log.d("PushManager", "onFailure() called with: throwable = [" + throwable + "]");
			}
		});
	}
}
