/*
 * Keeps native TCP buffer handles for cameras, keyed by source id, in three reference-counted
 * caches (P2P, relay, multi-channel relay) so that a connection released by its last caller can
 * stay open for reuse. The public get methods run under the shared lock mLock: a cache hit raises
 * the reference count, and a miss builds a wrapper whose init asks an ITcpbufferCallback for the
 * native handle and then registers it. close() drops one reference; at zero the wrapper waits in
 * the closing map and is closed only once active entries exceed MAX_CACHE_LIMIT (16), at most
 * MAX_CACHE_DELONCE (4) per pass, unmarked ones first, with retries posted to the main looper.
 * stop() hands the current caches to a background thread that closes everything, and it installs
 * empty caches straight away.
 */
package com.v2.clsdk.fullrelay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef.InTimeLineParam;
import com.arcsoft.fullrelayjni.TimelineDef.OutTimeLineParam;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcpBufferManager {
	private static final String TAG = "TCPBUFFERMANAGER";
	/**
	 * Flag_P2pLongLine, Flag_FullLongLine and Flag_FullMultiChannelLongLine become the enabled
	 * field of the caches below; a disabled cache stores nothing and closes a buffer as soon as it
	 * is released.
	 */
	public static final boolean Flag_P2pLongLine = true;
	public static final boolean Flag_ThumbLongLine = true;
	public static final boolean Flag_FullLongLine = true;
	public static final boolean Flag_FullMultiChannelLongLine = true;

	/** 最大缓存限制 **/
	private static final int MAX_CACHE_LIMIT = 16;
	/** 单次最大退出缓存数 **/
	private static final int MAX_CACHE_DELONCE = Math.max(MAX_CACHE_LIMIT / 4, 1);
	/** 最大缓存时间 10s **/
	private static final long MAX_MARK_TIME = 10 * 1000;

	static {
		// The libraries load in this order before any TCPBufferProxy call; both Exception and
		// UnsatisfiedLinkError are only logged, so class initialisation completes even when
		// loading fails.
		try {
			System.loadLibrary("mv3_platform");
			System.loadLibrary("mv3_common");
			System.loadLibrary("crypto.so");
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("ssl.so");
			System.loadLibrary("audiobuffer");
			System.loadLibrary("tcpbuffer");
			Log.d(TAG, "TCPBUFFER version: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version());
		} catch (Exception e) {
			Log.info(TAG, e, "load libs for tcpbuffer error");
		} catch (UnsatisfiedLinkError e) {
			Log.w(TAG, "load libs for tcpbuffer error: " + e.getMessage());
		}
	}

	/* p2pbuffer, 转发p2p handle */
	private static class P2pBuffer extends BufferWrapper {

		/**
		 * The application context is kept rather than the caller's, since the wrapper can outlive
		 * the calling screen while it sits in the cache.
		 */
		private final Context context;
		/**
		 * Built on the first formatPlayUrl call and cached; later calls may rewrite its first
		 * field.
		 */
		private String playUrl;
		private TCPBufferProxy proxy;
		/**
		 * 0 means no native handle: either init has not run, init failed, or closeBuffer already
		 * ran.
		 */
		private long handle;
		private final BufferCache<P2pBuffer> owner;

		/**
		 * The superclass constructor retains once, so the creating caller owns the first
		 * reference.
		 */
		public P2pBuffer(Context ctx, CameraInfo camera, BufferCache<P2pBuffer> owner) {
			super(camera.getSrcId());
			this.context = ctx.getApplicationContext();
			this.owner = owner;
		}

		@Override
		public void SetTCPBufferCB(TCPBufferCallback cb) {
			if (proxy != null)
				proxy.SetTCPBufferCB(cb);
		}

		@Override
		void closeBuffer() {
			// The handle is zeroed before Uninit, and proxy is nulled after, so a repeated call
			// does nothing and the proxy-guarded methods turn into no-ops.
			if (handle != 0) {
				long n = handle;
				handle = 0;
				proxy.AM_P2P_Buffer_Uninit(n);
				proxy = null;
			}
		}

		@Override
		boolean init(ITcpbufferCallback cb) {
			// A new proxy is made for each init. The wrapper joins the cache only for a positive
			// handle, while the return value reports any non-zero handle.
			proxy = new TCPBufferProxy();
			handle = cb.makeBufferHandle(proxy);
			// Native logging is switched on only when the app log level is 2 or higher.
			proxy.AM_Tcp_Buffer_Set_Printlog(Log.getLogLevel() >= 2);
			if (handle > 0) {
				owner.put(this);
			}
			return  (handle != 0);
		}

		@Override
		public void addAudioBuf(long audioHandle) {
			if (proxy != null) {
				// The audio buffer is attached under the full P2P id from P2pManager, whereas the
				// relay variant passes only the handle.
				String p2pid = P2pManager.getFullSrcId(srcId);
				proxy.AM_P2P_Buffer_Add_AudioBuffer(handle, audioHandle, p2pid);
			}
		}

		@Override
		public void close(boolean needWaiting) {
			// With a live handle the owner drops the reference and decides whether to close now or
			// later; otherwise only the count is lowered.
			synchronized (mLock) {
				if (handle > 0)
					owner.remove(this, needWaiting);
				else
					release(); // do nothing
			}
		}

		@Override
		public String formatPlaySDCardUrl() {
			return "";
		}

		@Override
		public String formatPlayUrl() {
			if (TextUtils.isEmpty(playUrl)) {
				playUrl = RtpLiveViewUrl.buildUrl(context, srcId, ServerConfig.getP2pChannel());
			}
			// p2p ID为空时，设备在线则用完整的srcId替换
			try {
				String subUrl = playUrl.substring("rtpliveview://".length());
				String[] split = subUrl.split("&");
				String p2pId = split[0];
				if ((TextUtils.isEmpty(p2pId) || "null".equalsIgnoreCase(p2pId))
						&& P2pManager.isCameraOnline(srcId)) {
					String newId = P2pManager.getFullSrcId(srcId);
					StringBuilder sb = new StringBuilder();
					split[0] = newId;
					sb.append("rtpliveview://");
					for (String kv : split) {
						// The builder holds only the prefix until the first field is appended, so
						// '&' goes between fields and never directly after the prefix.
						if (sb.length() > "rtpliveview://".length()) {
							sb.append("&");
						}
						sb.append(kv);
					}
					playUrl = sb.toString();
				}
			} catch (Exception e) {
				// Parse failures, such as a URL shorter than the prefix, are logged and the
				// current playUrl is returned unchanged.
				Log.info(TAG, e, "formatPlayUrl error");
			}
			return playUrl;
		}

		@Override
		public long getCameraRealTime() {
			// The P2P path offers no camera time, thumbnails or SD-card data; it returns fixed
			// placeholders (0, empty arrays, -1) instead.
			return 0;
		}

		@Override
		public byte[] getEventThumbnail(String eventId) {
			return new byte[0];
		}

		@Override
		public int getSDCardInfo(SDCardInfo.SDCardUsage sdCardInfo) {
			return -1;
		}

		@Override
		public byte[] getThumbnail() {
			return new byte[0];
		}

		@Override
		public int getTimeLineSectionList(InTimeLineParam paramInfo, OutTimeLineParam timelineSectionInfo) {

			Log.d(TAG, "getTimeLineSectionList via p2p");
			// Returns -1 after close or while the camera is offline. The device id in paramInfo is
			// mapped to its full P2P id and passed with true, where the relay variant passes null
			// and false.
			if (proxy == null || !P2pManager.isCameraOnline(srcId))
				return -1;
			return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, P2pManager.getFullSrcId(paramInfo.szDeviveID),
					true, paramInfo, timelineSectionInfo);
		}

		@Override
		public int getTimelineEventList(InTimeLineParam paramInfo, OutTimeLineParam timelineEventInfo) {
			if (proxy == null || !P2pManager.isCameraOnline(srcId)) {
				return -1;
			}
			return proxy.AM_Tcp_Buffer_Get_Timeline_Event_List(handle, P2pManager.getFullSrcId(paramInfo.szDeviveID), true,
					paramInfo, timelineEventInfo);
		}

		@Override
		public boolean isValid() {
			// Validity follows only the handle, so it turns false once closeBuffer has run or
			// after a failed init.
			return handle != 0;
		}

		@Override
		public void releaseThumbnail(byte[] thums) {
		}

		@Override
		public void removeAudioBuf() {
			if (proxy != null) {
				proxy.AM_P2P_Buffer_Remove_AudioBuffer(handle);
			}
		}

		@Override
		public void startLivePreview() {
			// not support, do nothing
		}

		@Override
		public void startSDCardPlayback(boolean start) {
			// not support, do nothing
		}

		@Override
		public void stopLivePreview() {
			// not support, do nothing
		}
	}

	/* buffer, 转发全域handle */
	private static class RelayBuffer extends BufferWrapper {
		private TCPBufferProxy proxy;
		private long handle;
		private final BufferCache<RelayBuffer> owner;

		/**
		 * srcId is the key from the callback's getDeviceTcpBufFlag, which is the same key the
		 * cache uses for lookups.
		 */
		public RelayBuffer(String srcId, BufferCache<RelayBuffer> owner) {
			super(srcId);
			this.owner = owner;
		}

		@Override
		public void SetTCPBufferCB(TCPBufferCallback cb) {
			if (proxy != null) {
				proxy.SetTCPBufferCB(cb);
				// Registering a callback also enables native callbacks; stopLivePreview disables
				// them again.
				proxy.AM_Tcp_Buffer_Set_Callback(handle, true);	// 开启回调
			}
		}

		@Override
		void closeBuffer() {
			Log.d(TAG, "uninit tcpbuffer " + getSrcId());
			if (handle != 0) {
				long n = handle;
				handle = 0;
				Log.d(TAG, "real Uninit srcID = " + getSrcId() + " handle = " + n);
				proxy.AM_Tcp_Buffer_Uninit(n);
				proxy = null;
			}
		}

		@Override
		boolean init(ITcpbufferCallback cb) {
			proxy = new TCPBufferProxy();
			handle = cb.makeBufferHandle(proxy);
			proxy.AM_Tcp_Buffer_Set_Printlog(Log.getLogLevel() >= 2);
			Log.d(TAG, "init tcpbuffer " + getSrcId() + " handle = " + handle);
			if (handle != 0){
				owner.put(this);
			}
			return (handle != 0);
		}

		@Override
		public void addAudioBuf(long audioHandle) {
			if (proxy != null) {
				proxy.AM_Tcp_Buffer_Add_Audiobuffer(handle, audioHandle);
			}
		}

		@Override
		public void close(boolean needWaiting) {
			synchronized (mLock) {
				if(handle != 0)
					owner.remove(this, needWaiting);
				else
					release(); // do nothing
			}
		}

		@Override
		public String formatPlaySDCardUrl() {
			return "ipcamera://local://tcphandle=" + handle;
		}

		@Override
		public String formatPlayUrl() {
			return "tcpliveview://tcphandle=" + handle;
		}

		@Override
		public long getCameraRealTime() {
			// Returns -1 once the buffer is closed.
			return proxy == null ? -1 : proxy.AM_Tcp_Buffer_Get_IPCameTime(handle);
		}

		@Override
		public byte[] getEventThumbnail(String eventId) {
			return proxy == null ? new byte[0] : proxy.AM_Tcp_Buffer_Get_EventThumbnail(handle, eventId);
		}

		@Override
		public int getSDCardInfo(SDCardInfo.SDCardUsage sdCardInfo) {
			if (proxy == null)
				return -1;
			Log.d(TAG, "getSDCardInfo tcpbuffer " + getSrcId() + " handle = " + handle);
			return proxy.AM_Tcp_Buffer_Query_SDCardInfo(handle, sdCardInfo, null);
		}

		@Override
		public byte[] getThumbnail() {
			if (proxy == null)
				return new byte[0];
			Log.d(TAG, "getThumbnail tcpbuffer " + getSrcId() + " handle = " + handle);
			return proxy.AM_Tcp_Buffer_Get_Thumbnail(handle, 0, 0, null);
		}

		@Override
		public int getTimeLineSectionList(InTimeLineParam paramInfo, OutTimeLineParam timelineSectionInfo) {
			Log.d(TAG, "getTimeLineSectionList via relay");
			return proxy == null ? -1
					: proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, null, false, paramInfo, timelineSectionInfo);
		}

		@Override
		public int getTimelineEventList(InTimeLineParam paramInfo, OutTimeLineParam timelineEventInfo) {
			return proxy == null ? -1
					: proxy.AM_Tcp_Buffer_Get_Timeline_Event_List(handle, null, false, paramInfo, timelineEventInfo);
		}

		@Override
		public boolean isValid() {
			return handle != 0;
		}

		@Override
		public void releaseThumbnail(byte[] thums) {
			// Hands a thumbnail array back to the native side; this is skipped after close or for
			// null.
			if (proxy != null && thums != null) {
				proxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, thums);
			}
		}

		@Override
		public void removeAudioBuf() {
			if (proxy != null) {
				proxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
			}
		}

		@Override
		public void startLivePreview() {
			if (proxy != null)
				proxy.AM_Tcp_Buffer_Start_Playback(handle, true, 0, null, null);
		}

		@Override
		public void startSDCardPlayback(boolean start) {
			if (proxy != null)
				proxy.AM_Tcp_Buffer_SDCardPlayback(handle, start);
		}

		@Override
		public void stopLivePreview() {
			if (proxy != null) {
				// Callbacks are turned off before playback stops, reversing the order used by
				// SetTCPBufferCB and startLivePreview.
				proxy.AM_Tcp_Buffer_Set_Callback(handle, false);	// 关闭回调
				proxy.AM_Tcp_Buffer_Start_Playback(handle, false, 0, null, null);
			}
		}
	}

	/* buffer包装类, 非线程安全 */
	private static abstract class BufferWrapper implements ITcpBufferWrapper {
		/**
		 * Key for both cache maps; it is final so that a wrapper's map entries cannot drift.
		 */
		final String srcId;
		/**
		 * Counts the callers currently holding the wrapper. It is raised by the constructor and
		 * BufferCache.get and lowered through close, and every path that changes it runs under
		 * mLock.
		 */
		int refCount;

		// 最近一次标记将要使用的时间
		long lastMarkTime;

		BufferWrapper(String srcId) {
			this.srcId = srcId;
			retain();
		}

		int retain() {
			return ++refCount;
		}

		int release() {
			return --refCount;
		}
		abstract void closeBuffer();
		abstract boolean init(ITcpbufferCallback cb);

		@Override
		public String getSrcId() {
			return srcId;
		}
		@Override
		public void markWillUse() {
			// A fresh mark keeps a zero-reference buffer from being evicted for up to
			// MAX_MARK_TIME.
			lastMarkTime = System.currentTimeMillis();
		}

		/**
		 * BufferCache.clear uses this only for logging; it closes in-use buffers as well.
		 */
		boolean isInUse() {
			return refCount > 0;
		}

		/**
		 * Returns the milliseconds left until the mark made by markWillUse() reaches MAX_MARK_TIME,
		 * and 0 otherwise. Once the mark reaches 10 s it is also cleared, so even a comparator call
		 * changes state. Example: marked 3000 ms ago gives 7000; marked 12000 ms ago gives 0 and
		 * resets lastMarkTime.
		 */
		long remainingTime(long now) {
			long delta = 0;
			// A mark of 0 means never marked or already expired, which yields 0 remaining and
			// makes the buffer first in line for eviction.
			if (lastMarkTime != 0) {
				delta = MAX_MARK_TIME - (now - lastMarkTime);
				if(delta <= 0){// 超过最大标记时间，清除标记
					lastMarkTime = 0;
					delta = 0;
				}
			}
			return delta;
		}
	}

	/**
	 * Implements Runnable so that the cache itself can be posted to the main looper as a delayed
	 * eviction retry.
	 */
	private static class BufferCache<T extends BufferWrapper> implements Runnable {
		/**
		 * Created lazily by getHandler and dropped by clear.
		 */
		private Handler handler;
		/**使用中的缓存**/
		private Map<String, T> activeMap = new HashMap<String, T>();
		/**等待关闭中的缓存**/
		private Map<String, T> closingMap = new HashMap<String, T>();
		final boolean enabled;
		/**
		 * True while a retry of this cache is posted on the handler.
		 */
		private boolean cleanupScheduled = false;
		/**
		 * Set once by clear: afterwards get returns NOOP and remove closes at zero without
		 * touching the maps.
		 */
		private boolean stopped = false;

		public BufferCache(boolean enabled) {
			this.enabled = enabled;
		}

		/**
		 * 逐个关闭缓存中的TCPBuffer
		 * 每次循环关闭不多于 {@link #MAX_CACHE_DELONCE} 个
		 * 每次循环剩下的$closeMap最少的缓存最优先被清理
		 */
		private void evictExcess(){
			// Any posted retry is cancelled first, because this pass recomputes whether a retry is
			// needed and how long it should wait.
			if(cleanupScheduled){
				// 取消之前的计划任务
				cleanupScheduled = false;
				getHandler().removeCallbacks(this);
			}
			boolean hasActiveToBeClear = true;
			synchronized (activeMap) {
				// 是否有可能超出缓存
				if(activeMap.size()<= MAX_CACHE_LIMIT){
					hasActiveToBeClear = false;
				}
			}

			if(!hasActiveToBeClear){
				return;
			}
			synchronized (closingMap) {
				// With nothing waiting to close there is nothing to evict, even when the active
				// count is over the limit.
				if(closingMap.size()<=0){
					return ;
				}
			}

			// 复制等待的退出的缓存信息
			List<T> shouldBeClosed = null;
			synchronized (closingMap) {
				shouldBeClosed = new ArrayList<T>(closingMap.size());
				shouldBeClosed.addAll(closingMap.values());
			}

			final long now = System.currentTimeMillis();

			// 按标记时间升序排序，未标记或标记已过期的优先清理
			Collections.sort(shouldBeClosed, new Comparator<BufferWrapper>() {
				@Override
				public int compare(BufferWrapper o1, BufferWrapper o2) {
					long t1 = o1.remainingTime(now);
					long t2 = o2.remainingTime(now);
					return t1 == t2 ? 0 : (t1 > t2 ? 1 : -1);
				}
			});

			// 移除不多于 MAX_CACHE_DELONCE 个
			int maxOnceCount = MAX_CACHE_DELONCE;
			// The loop stops at the first buffer that is still marked, since every buffer after it
			// has at least as much time left. For example, remaining times 0, 0 and 5000 close two
			// buffers and then break, leaving maxOnceCount at 2.
			while (maxOnceCount > 0 && !shouldBeClosed.isEmpty()) {
				BufferWrapper b = shouldBeClosed.get(0);
				long remaining = b.remainingTime(now);
				if (remaining == 0) {
					// 准备关闭
					shouldBeClosed.remove(0);
					synchronized (closingMap) {
						closingMap.remove(b.getSrcId());
					}
					synchronized (activeMap) {
						activeMap.remove(b.getSrcId());
					}
					// The buffer leaves both maps before its native handle is released, so a
					// concurrent get cannot return it.
					b.closeBuffer();
				} else {
					break;
				}

				maxOnceCount--;
			}
			// When this pass closed nothing, the head of the list is still marked, so a retry is
			// posted for when its mark runs out. For example, a mark set 3000 ms ago gives a delay
			// of 7000 ms.
			if(maxOnceCount == MAX_CACHE_DELONCE){
				// 本次没有任何缓存被清理，延迟后重新检查
				cleanupScheduled = true;
				BufferWrapper b = shouldBeClosed.get(0);
				long remaining = b.remainingTime(now);
				getHandler().postDelayed(this, remaining);
			}
		}


		Handler getHandler() {
			if (handler == null) {
				// Retries run on the main looper, and run() takes mLock there.
				handler = new Handler(Looper.getMainLooper());
			}
			return handler;
		}

		ITcpBufferWrapper get(String srcId) {
			if (stopped) {
				// After clear, callers receive the inert NOOP wrapper rather than null.
				return NOOP;
			} else {
				T ret;
				synchronized (activeMap) {
					ret = activeMap.get(srcId);
				}
				if (ret != null) {
					// 从等待关闭中移除
					if(ret.retain() == 1){ // 首次使用
						synchronized (closingMap) {
							closingMap.remove(srcId);
						}
					}
				}
				return ret;
			}
		}

		void put(T buffer) {
			// A disabled cache keeps nothing. Each put can push the active count over the limit,
			// so eviction is attempted right away.
			if (enabled) {
				synchronized (activeMap) {
					activeMap.put(buffer.getSrcId(), buffer);
				}
				evictExcess();
			}
		}

		/**
		 * The needWaiting value from close arrives here as direct; true closes the buffer at once
		 * regardless of other holders.
		 */
		void remove(T buffer, boolean direct) {
			Log.d(TAG, "will close tcpBuffer " + buffer.getSrcId());

			// 不管是否采用缓存，都要release一次
			int count = buffer.release();
			// The buffer closes at once when direct is set, when caching is off, or when the cache
			// is stopped and the last reference is gone.
			if (direct || !enabled || (stopped && count == 0)) {
				Log.d(TAG, "immediatelay close it");
				// 终止，cache停止或者强制停止
				buffer.closeBuffer();
				// A stopped cache has already emptied activeMap, so it is left alone.
				if (!stopped) {
					synchronized (activeMap) {
						activeMap.remove(buffer.getSrcId());
					}
				}
			} else if (count == 0) {
				Log.d(TAG, "no reference, so add to checkMap ");
				// 本次需要启用缓存
				synchronized (closingMap) {
					T old = closingMap.put(buffer.getSrcId(), buffer);
					if (old != null) {
						// A second zero-count entry for the same id throws IllegalStateException.
						throw new IllegalStateException("can't be here, why??");
					}
				}
				evictExcess();
			} else {
				// Other callers still hold the buffer, so it stays open and is not queued for
				// closing.
				Log.d(TAG, "tcpbuffer has reference, so wait, count = " + count);
			}
		}

		void clear() {
			// The stopped flag makes a second clear do nothing.
			if (stopped)
				return ;
			stopped = true;

			// 关闭所有的
			BufferWrapper[] buffers;
			synchronized (activeMap) {
				buffers = new BufferWrapper[activeMap.size()];
				activeMap.values().toArray(buffers);
				activeMap.clear();
			}
			// Every active buffer is closed here, including buffers whose callers still hold
			// references.
			for(BufferWrapper b : buffers){
				if(b.isInUse()){
					// 仍被引用的缓存也会被关闭，本设备连接可能受到影响
					Log.d(TAG, "some buffer is in used, need note: " + b.getSrcId());
				}
				b.closeBuffer();
			}
			synchronized (closingMap) {
				closingMap.clear();
			}
			if(handler != null){
				// Pending retries are dropped so that none runs against the cleared maps.
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		}

		@Override
		public void run() {
			// The flag is reset before the pass so that evictExcess can post a new retry if one is
			// still needed.
			synchronized (mLock) {
				cleanupScheduled = false;
				evictExcess();
			}
		}
	}

	/**
	 * makeBufferHandle must return 0 on failure; init treats 0 as invalid.
	 */
	public interface ITcpbufferCallback {
		/** 获取buffer的唯一标识，目前是SrcId **/
		String getDeviceTcpBufFlag();
		/** 创建handle **/
		long makeBufferHandle(TCPBufferProxy proxy);
	}

	/**
	 * Each wrapper obtained from a get method should be closed once, because close is what drops
	 * the reference that keeps the native handle open.
	 */
	public interface ITcpBufferWrapper {

		void SetTCPBufferCB(TCPBufferCallback cb);

		void close(boolean needWaiting);

		String formatPlaySDCardUrl();

		String formatPlayUrl();

		long getCameraRealTime();

		byte[] getEventThumbnail(String eventId);

		int getSDCardInfo(SDCardInfo.SDCardUsage sdCardInfo);

		byte[] getThumbnail();

		int getTimeLineSectionList(InTimeLineParam paramInfo, OutTimeLineParam timelineSectionInfo);

		int getTimelineEventList(InTimeLineParam paramInfo, OutTimeLineParam timelineEventInfo);

		boolean isValid();

		String getSrcId();

		void releaseThumbnail(byte[] thums);

		void removeAudioBuf();

		void startLivePreview();

		void startSDCardPlayback(boolean start);

		void stopLivePreview();

		void markWillUse();

		void addAudioBuf(long audioHandle);
	}

	/**
	 * A single lock guards all three caches and every wrapper's count, and it is also taken by the
	 * main-looper retries and the stop thread.
	 */
	private static final Object mLock = new Object();

	/**
	 * These fields are not final because stop() replaces them with fresh caches.
	 */
	private static BufferCache<P2pBuffer> gP2pBufInfo = new BufferCache<TcpBufferManager.P2pBuffer>(Flag_P2pLongLine);
	private static BufferCache<RelayBuffer> gFullBufInfo = new BufferCache<TcpBufferManager.RelayBuffer>(
			Flag_FullLongLine);
	private static BufferCache<RelayBuffer> gFullMultiBufInfo = new BufferCache<TcpBufferManager.RelayBuffer>(
			Flag_FullMultiChannelLongLine);
	/**
	 * Returned when a cache is disabled or stopped. Queries answer with empty values, -1 or false,
	 * and every other call does nothing.
	 */
	private static ITcpBufferWrapper NOOP = new ITcpBufferWrapper() {

		@Override
		public void SetTCPBufferCB(TCPBufferCallback cb) {
			// NOOP
		}

		@Override
		public void close(boolean needWaiting) {
		}

		@Override
		public String formatPlaySDCardUrl() {
			return "";
		}

		@Override
		public String formatPlayUrl() {
			return "";
		}

		@Override
		public long getCameraRealTime() {
			return 0;
		}

		@Override
		public byte[] getEventThumbnail(String eventId) {
			return new byte[0];
		}

		@Override
		public int getSDCardInfo(SDCardInfo.SDCardUsage sdCardInfo) {
			return -1;
		}

		@Override
		public byte[] getThumbnail() {
			return new byte[0];
		}

		@Override
		public int getTimeLineSectionList(InTimeLineParam paramInfo, OutTimeLineParam timelineSectionInfo) {
			return -1;
		}

		@Override
		public int getTimelineEventList(InTimeLineParam paramInfo, OutTimeLineParam timelineEventInfo) {
			return -1;
		}

		@Override
		public boolean isValid() {
			return false;
		}

		@Override
		public String getSrcId() {
			return null;
		}

		@Override
		public void releaseThumbnail(byte[] thums) {
		}

		@Override
		public void removeAudioBuf() {
		}

		@Override
		public void startLivePreview() {
		}

		@Override
		public void startSDCardPlayback(boolean start) {
		}

		@Override
		public void stopLivePreview() {
		}

		@Override
		public void markWillUse() {
			
		}

		@Override
		public void addAudioBuf(long audioHandle) {
			
		}
	};

	/**
	 * get retains the buffer first, so close(true) then drops that reference and closes the relay
	 * buffer at once, whoever else holds it. A miss does nothing.
	 */
	public static void forceStopTcpProxy(String deviceJid) {
		synchronized (mLock) {
			// 删除全域服务器长连接
			ITcpBufferWrapper buf = gFullBufInfo.get(deviceJid);
			if (buf != null) {
				buf.close(true); //立刻关闭
			}
		}
	}

	/**
	 * 获取LAN of WAN的长连接，之前已经创建，将立即返回，没有重新创建。
	 * @param tryCreate 是否尝试创建
	 */
	public static ITcpBufferWrapper getP2pProxy(final Context ctx, final CameraInfo device,
												boolean tryCreate) {
		ITcpbufferCallback cb = new ITcpbufferCallback() {

			// Every P2P buffer is built on the shared handle from P2pManager.
			@Override
			public long makeBufferHandle(TCPBufferProxy proxy) {
				return proxy.AM_P2P_Buffer_Init(P2pManager.getInstance().getP2pHandle(), 0);
			}

			@Override
			public String getDeviceTcpBufFlag() {
				return device.getSrcId();
			}
		};

		synchronized (mLock) {
			// NOOP comes back only when tryCreate is false and the P2P cache is disabled; while
			// Flag_P2pLongLine is true this branch is not taken.
			if(! tryCreate && gP2pBufInfo.enabled == false){
				return TcpBufferManager.NOOP;
			} else {
				String key = cb.getDeviceTcpBufFlag();

				// 查找已经存在的TcpBuffer
				ITcpBufferWrapper p2pBuffer = gP2pBufInfo.get(key);
				// On a miss the new wrapper is returned even if init failed; in that case isValid
				// is false and the wrapper is not cached.
				if (p2pBuffer == null) {
					P2pBuffer created = new P2pBuffer(ctx, device, gP2pBufInfo);
					p2pBuffer = created;
					created.init(cb);
				}

				return p2pBuffer;
			}
		}
	}

	/**
	 * 获取全域服务器长连接，之前已经创建，将立即返回，没有重新创建。
	 */
	public static ITcpBufferWrapper getTcpProxy(final Context ctx, final CameraInfo device) {
		synchronized (mLock) {
			if(!gFullBufInfo.enabled){
				return TcpBufferManager.NOOP;
			}else{
				// 查找已经存在的TcpBuffer
				ITcpbufferCallback cb = TcpBufferCallbackFactory.create(ctx, device);
				String key = cb.getDeviceTcpBufFlag();

				ITcpBufferWrapper fullBuffer = gFullBufInfo.get(key);
				if (fullBuffer != null) {
					Log.d(TAG, "get tcpbuffer from exist " + key);
				} else {
					Log.d(TAG, "get tcpbuffer from new " + key);
					RelayBuffer created = new RelayBuffer(key, gFullBufInfo);
					fullBuffer = created;
					created.init(cb);
				}
				return fullBuffer;
			}
		}
	}

	/**
	 * 获取多通道的全域服务器长连接，之前已经创建，将立即返回，没有重新创建。
	 */
	public static ITcpBufferWrapper getTcpProxyForMultiChannels(final Context ctx, final CameraInfo device) {
		synchronized (mLock) {
			if(gFullMultiBufInfo.enabled){
				ITcpbufferCallback cb = TcpBufferCallbackFactory.create(ctx, device);

				// 查找已经存在的TcpBuffer
				String key = cb.getDeviceTcpBufFlag();

				ITcpBufferWrapper buf = gFullMultiBufInfo.get(key);
				if (buf == null) {
					// Multi-channel buffers live in their own cache, so they never share handles
					// with getTcpProxy buffers that have the same key.
					RelayBuffer created = new RelayBuffer(key, gFullMultiBufInfo);
					buf = created;
					created.init(cb);
				}
				return buf;
			} else {
				return TcpBufferManager.NOOP;
			}
		}
	}

	public static void start() {

	}

	/**
	 * session退出时回收缓存，其中，部分正在回收的缓存可能无法立即回收。
	 */
	public static void stop() {
		Log.d(TAG, "begin tcpbuffer clear");
		synchronized (mLock) {
			// 放入另一线程进行清理
			new Thread(new CacheStopTask(gP2pBufInfo, gFullBufInfo, gFullMultiBufInfo), "StopFullRelayThread").start();

			gP2pBufInfo =  new BufferCache<TcpBufferManager.P2pBuffer>(Flag_P2pLongLine);
			gFullBufInfo = new BufferCache<TcpBufferManager.RelayBuffer>(Flag_FullLongLine);
			gFullMultiBufInfo = new BufferCache<TcpBufferManager.RelayBuffer>(Flag_FullMultiChannelLongLine);
		}
	}

	private static class CacheStopTask implements Runnable{

		/**
		 * These fields are nulled after clearing so that the task does not keep the old caches
		 * reachable.
		 */
		private BufferCache<P2pBuffer> p2pCache;
		private BufferCache<RelayBuffer> relayCache;
		private BufferCache<RelayBuffer> multiRelayCache;

		public CacheStopTask(BufferCache<P2pBuffer> p2p,BufferCache<RelayBuffer> relay, BufferCache<RelayBuffer> multiRelay) {
			p2pCache = p2p;
			relayCache = relay;
			multiRelayCache = multiRelay;
		}

		@Override
		public void run() {
			// Runs on its own thread and takes mLock like the public API.
			synchronized (mLock) {
				p2pCache.clear();
				p2pCache = null;
				relayCache.clear();
				relayCache = null;
				multiRelayCache.clear();
				multiRelayCache = null;
			}
		}
	}
}
