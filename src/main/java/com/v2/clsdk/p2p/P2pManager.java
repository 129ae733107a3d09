/*
 * Owns the native P2P wrapper and tracks which cameras can be reached through it. Loading the
 * class loads the native libraries. init starts a background thread that creates the wrapper and
 * stores it only if startup succeeds, moving currentStatus from 0 through 1 to 2. Login, logout
 * and LAN mode hand the current wrapper to task objects. Three tables map ids to full peer ids:
 * online own cameras, online friend cameras and LAN cameras. The static helpers read the singleton
 * once into a local and return a neutral value when it is null.
 */
package com.v2.clsdk.p2p;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.utils.DeviceUtils;
import com.v2.clsdk.utils.PathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class P2pManager {
    /**
     * matches() needs the whole string to fit: four word characters, "S_", then anything, so
     * "ABCDS_123" matches and "ABCS_1" does not.
     */
    private static final String PATTERN_CAMERA_P2P = "\\w{4}+S_.*";
    private static final String TAG = "P2PMANAGER";
    public static final String PrefixLANAndroid = "ANDLC_";// 手机侧在局域网的账号前缀
    public static final String PrefixLANCamera = "CAMLS_";// 摄像机侧局域网的账号前缀 (CamSerlocal)
    public static final String PrefixP2PAndroid = "ANDRC_";// 手机侧在互联网的账号前缀
    public static final String PrefixP2PCamera = "xxxxS_";// 摄像机侧在互联网的账号前缀
    /**
     * Length of the trailing resource id that is cut from full ids.
     */
    private static final int RESOUCE_ID_LEN = 18;// 资源号的固定长度
    /**
     * uninitP2p sets 6 and then 0. Values 3 to 5 are never set inside this class; they arrive only
     * through setP2pStatus.
     */
    public static final int Status_Initialized = 2;// 已经初始化完成，可以使用P2P功能
    public static final int Status_Initializing = 1;// 初始化正在初始化中
    public static final int Status_LoggedIn = 4;// P2P已经登录
    public static final int Status_LoggingIn = 3;// 正在P2P的登录
    public static final int Status_LoggingOut = 5;// 正在P2P的登出
    public static final int Status_Uninitialized = 0;// 没有初始化
    public static final int Status_Uninitializing = 6;// 正在uninit P2P
    private static volatile P2pManager instance;
    static {
        try {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("crypto.so");
            System.loadLibrary("ssl.so");
            System.loadLibrary("expat");
            System.loadLibrary("p2p");
            System.loadLibrary("P2PWrapper");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "load libs for p2p error: " + e.getMessage());
        }
    }
	
    private InitP2pTask initP2pTask;
	private LoginBackgroundTask loginBackgroundTask;
    private String selfSrcId;
    private P2PWrapper wrapper; // P2P C++对象的wrapper
	/**
	 * Volatile because the init thread writes it while callers read it.
	 */
	private volatile int currentStatus = Status_Uninitialized;
    private List<OnCameraMessageListener> cameraMessageListeners = new ArrayList<>();
	private List<OnCameraMessageListener> cameraFriendMessageListeners = new ArrayList<>();
    private ConcurrentMap<String, String> onlineCameraMap = new ConcurrentHashMap<String, String>(); // 在线相机：资源号 -> 全路径ID
    private ConcurrentMap<String, String> onlineFriendCameraMap = new ConcurrentHashMap<String, String>(); // 在线好友相机：资源号 -> 全路径ID
    /**
     * LAN cameras are stored by their own id, which also serves as their full peer id.
     */
    private List<String> lanCameraList = new ArrayList<String>();

    /**
     * 和远程或者局域网的相机P2P通讯的时候，都需要知道相机的资源ID，这就是和相机进行通话的目标ID, 这个函数就是得到资源ID。 如果是已知的相机，就从
     * 相机表里面查找，则相机表里面保持的是资源号(如 "XWUC2376LKZ")，通过资源号查找在线相机表得到相机的全路径。
     * 如果不在已知相机针包，但是在局域网的标识里面，就从局域网列表（查到的就是相机局域网ID）里面查找。 如果都找不到，那就尝试用户的好友列表。
     * 
     * @param srcId
     * @return 返回null即没找到，否则返回找到的资源ID
     */
    private String getFullPeerId(String srcId) {
        // Lookup order is own online map, then LAN list (the id is returned unchanged), then
        // friend map. Matches are exact and case-sensitive, and the method returns null when
        // nothing matches or the id is empty.
        if (!TextUtils.isEmpty(srcId)) {
            if (onlineCameraMap.containsKey(srcId)) {
                return onlineCameraMap.get(srcId);
            } else if (lanCameraList.contains(srcId)) {
                return srcId;
            } else if (onlineFriendCameraMap.containsKey(srcId)) {
                return onlineFriendCameraMap.get(srcId);
            }
        }
        return null;
    }

    /**
     * Reading instance into a local keeps a concurrent uninit, which nulls it, from causing a
     * NullPointerException between the check and the call.
     */
    public static String getFullSrcId(String srcId) {
        P2pManager manager = instance;
        return manager != null ? manager.getFullPeerId(srcId) : null;
    }
    
    /**
     * After uninit clears instance, the next call builds a fresh manager in Status_Uninitialized.
     */
    public static synchronized P2pManager getInstance() {
        if (instance == null) {
            instance = new P2pManager();
        }
        return instance;
    }

    /**
     * 根据nodeid建立一个连接，返回这个连接對象指針地址
     * 
     * @param srcId
     *            相机的nodeid
     * @return 返回这个连接指針地址,0则表示没创建成功
     */
    public static long createSession(String srcId) {
    	// Returns 0 when no manager exists or the camera cannot be found.
    	P2pManager manager = instance;
        return manager != null ? manager.createAppObjByFullId(srcId) : 0;
    }

    /**
     * 销毁连接
     * 
     * @param appobj
     *            创建这个连接的指針
     */
    public static void destroySession(long appobj) {
    	P2pManager manager = instance;
    	if (manager != null) {
    		manager.destroyAppObject(appobj);
    	}
    }

    /**
     * Prefixes the lowercase MAC, e.g. "ANDLC_" + mac; returns null when no MAC is available.
     */
    public static String getLanNodeId(Context context) {
        String mac = DeviceUtils.getMacLower(context);
        if (!TextUtils.isEmpty(mac)) {
            return PrefixLANAndroid + mac;
        }

        return null;
    }

    /**
     * Same MAC-based id as getLanNodeId but with the internet prefix "ANDRC_".
     */
    public static String getSelfSrcId(Context context) {
        String mac = DeviceUtils.getMacLower(context);
        if (!TextUtils.isEmpty(mac)) {
            return PrefixP2PAndroid + mac;
        }
        return null;
    }
    
    public static String getSoftwareId() {
    	P2pManager manager = instance;
    	return manager != null ? manager.getSowtwareId() : null;
    }

    /**
     * Tests the keys of both online maps exactly, whereas createAppObjByFullId compares
     * case-insensitively.
     */
    public static boolean isCameraOnline(String srcId) { 	
    	P2pManager manager = instance;
    	if (manager == null) {
    		return false;
    	}
    	
        return !TextUtils.isEmpty(srcId)
                && (manager.getOnlineCameraMap().containsKey(srcId) || manager.getFriendOnlineCameraMap().containsKey(srcId)); 
    }

    /**
     * 根据srcid是否是以"xxxxS_"结尾的来判断。这里只做了一个格式的匹配，有一定局限性。
     * 
     * @param srcId
     * @return
     */
    public static boolean isCameraSrcId(String srcId) {
        return !TextUtils.isEmpty(srcId) ? srcId.matches(PATTERN_CAMERA_P2P) : false;
    }

    /**
     * 利用全路径资源ID判断是否是好友的资源：合法的全路径资源ID且不以当前账号开头即为好友。
     * 
     * @param id
     *            这个是资源全路径ID
     * @return true 就是，false 不是
     */
    public static boolean isFriendFullResouceId(String id) {
        if (isValidFullResourceId(id)) {
            String account = CloudManager.getInstance().getAccount();
            if (TextUtils.isEmpty(account)) {
                return false;
            } else {
                account = account.replaceAll("@", "\\\\40");
                return !id.toLowerCase().startsWith(account.toLowerCase()) ? true : false;
            }

        }
        return false;
    }

    /**
     * 检查字符串是否是正确的资源ID，方法：如果总长度不小于 18, 则看最后18个字符是满足指定的格式或等于自己的资源号。至于数字是否满足指定范围，就不在现阶段不考虑了。
     * 
     * @param resourceId
     * @return
     */
    public static boolean isValidFullResourceId(String resourceId) {
        // Only the last 18 characters are checked. They must match the camera pattern or equal
        // this phone's own id ignoring case; anything shorter than 18 is invalid.
        if (!TextUtils.isEmpty(resourceId) && resourceId.length() >= RESOUCE_ID_LEN) {
            String resId = resourceId.substring(resourceId.length() - RESOUCE_ID_LEN);
            if (resId.matches(PATTERN_CAMERA_P2P)
                    || (instance != null && resId.equalsIgnoreCase(instance.getSelfResourceId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果是合法的全路径资源ID，返回最后18位的资源号，否则返回null
     * 
     * @param fullId
     * @return
     */
    public static String parseResourceId(String fullId) {
        // For a valid id, returns the same trailing 18 characters that isValidFullResourceId
        // checked.
        return isValidFullResourceId(fullId) ? fullId.substring(fullId.length() - RESOUCE_ID_LEN) : null;
    }

	/** 清除P2P */
    public static void uninit() {
        // Runs uninitP2p unless the status is 0 or 6, so an initialization in progress is
        // cancelled too. Clearing instance makes the static helpers return neutral values.
        P2pManager manager = instance;
        if (manager != null) {
            if (manager.getP2pStatus() == Status_Uninitialized) {
                Log.d(TAG, "P2P have not been initialized");
            } else if (manager.getP2pStatus() == Status_Uninitializing) {
                Log.d(TAG, "Still in process of uninitializing");
            } else {
                manager.uninitP2p();
                instance = null;
            }
        }
    }
    
    /**
     * LAN ids are passed to the wrapper as given. Otherwise keys of the own map and then the
     * friend map are compared ignoring case, and the stored full id is passed. The method returns
     * 0 when there is no wrapper, the id is empty, or nothing matches.
     */
    private long createAppObjByFullId(String srcId) {
        if (wrapper == null || TextUtils.isEmpty(srcId)) {
            return 0;
        }
        if (lanCameraList.contains(srcId)) {
            return wrapper.CreateAppObjByFullId(srcId);
        } else {
            Iterator<String> it1 = onlineCameraMap.keySet().iterator();
            while (it1.hasNext()) {
                String src = it1.next();
                if (src.equalsIgnoreCase(srcId)) {
                    String fullId = onlineCameraMap.get(src);
                    return wrapper.CreateAppObjByFullId(fullId);
                }
            }

            Iterator<String> it2 = onlineFriendCameraMap.keySet().iterator();
            while (it2.hasNext()) {
                String fsrc = it2.next();
                if (fsrc.equalsIgnoreCase(srcId)) {
                    String ffullId = onlineFriendCameraMap.get(fsrc);
                    return wrapper.CreateAppObjByFullId(ffullId);
                }
            }
        }

        return 0;
    }

    /**
     * Handles of zero or less are ignored, matching the 0 that createAppObjByFullId returns on
     * failure.
     */
    private void destroyAppObject(long appobj) {
        if (wrapper == null || appobj <= 0) {
            return;
        }
        
        wrapper.DestroyAppObj(appobj);
    }

    private String getSdkVersion() {
        return wrapper != null ? wrapper.GetSdkVersion() : "";
    }

    private String getSowtwareId() {
        return wrapper != null ? wrapper.GetSoftwareId() : null;
    }

    /** 清除P2pManager相关资源 */
    private void uninitP2p() {
        // Status 6 is set first so that a concurrent uninit sees it and returns. The tasks are
        // cancelled before the wrapper is stopped, and the status returns to 0 only after all
        // tables are cleared.
        currentStatus = Status_Uninitializing;

        if (initP2pTask != null) {
            initP2pTask.cancel();
            initP2pTask = null;
        }

        if (loginBackgroundTask != null) {
            loginBackgroundTask.cancel();
            loginBackgroundTask = null;
        }

        if (wrapper != null) {
            wrapper.StopP2P();
            wrapper = null;
        }

        cameraMessageListeners.clear();
        cameraFriendMessageListeners.clear();

        onlineCameraMap.clear();
        onlineFriendCameraMap.clear();

        this.lanCameraList.clear();

        currentStatus = Status_Uninitialized;
    }
    
    /**
     * An already registered listener is not added twice.
     */
    public void addFriendMessageListener(OnCameraMessageListener o) {
        if (!cameraFriendMessageListeners.contains(o)) {
            cameraFriendMessageListeners.add(o);
        }
    }
    
    public void addMessageListener(OnCameraMessageListener o) {
        if (!cameraMessageListeners.contains(o)) {
            cameraMessageListeners.add(o);
        }
    }
    
    /**
     * These getters return the live collections rather than copies, so changes made through them
     * alter the manager's state.
     */
    public List<OnCameraMessageListener> getFriendMessageListeners() {
    	return this.cameraFriendMessageListeners;
    }
    
    public ConcurrentMap<String, String> getFriendOnlineCameraMap() {
    	return this.onlineFriendCameraMap;
    }
    
    public List<String> getInLanCameraList() {
    	return this.lanCameraList;
    }
    
    public ConcurrentMap<String, String> getOnlineCameraMap() {
        return this.onlineCameraMap;
    }
    
    public List<OnCameraMessageListener> getMessageListener() {
        return this.cameraMessageListeners;
    }
    
    public long getP2pHandle() {
		if (wrapper != null) {
			return wrapper.GetNativeP2PHandle();
		}

		return 0;
	}
    
    public String getP2pId() {
    	return wrapper != null ? wrapper.Getp2pId() : null;
    }
    
    public int getP2pStatus() {
        return currentStatus;
    }
    
    /**
     * Only logs when not ready and still returns the field, which is null until init succeeds.
     */
    public P2PWrapper getP2pWrapper() {
        if (getP2pStatus() == Status_Uninitialized || getP2pStatus() == Status_Initializing
                || getP2pStatus() == Status_Uninitializing) {
            Log.d(TAG, "P2P not initialized yet!!!");
        }
        return wrapper;
    }
    
    /**
     * Returns the field set at the start of initialization, even while the status still shows not
     * ready.
     */
    public String getSelfResourceId() {
        if (getP2pStatus() == Status_Uninitialized
                || getP2pStatus() == Status_Initializing
                || getP2pStatus() == Status_Uninitializing) {
            Log.d(TAG, "P2P not initialized yet!!!");
        }
        return selfSrcId;
    }
    
    /**
     * 初始化P2P
     * @param context
     */
    public void init(Context context, String sessionKey) {
        // Starts a new task unless the status is 1 or 2; the task thread, not this method, sets
        // the status to 1.
        if (currentStatus == Status_Initializing) { 
            Log.d(TAG, "Already in process of initializing P2P");
        } else if (currentStatus == Status_Initialized) { 
            Log.d(TAG, "P2P is already inited");
        } else {
            initP2pTask = new InitP2pTask();
            initP2pTask.start(context, sessionKey);
        }
    }
    
    /**
     * 登录到P2P云空间
     * @param unifiedId
     * @param account
     * @param password
     * @return
     */
    public AccountLoginResult loginP2p(String unifiedId, String account, String password, String token) {
    	// Runs on the caller's thread with whatever wrapper exists now, which may be null before
    	// init finishes.
    	LoginTask task = new LoginTask(wrapper, unifiedId, account, password, token);
        return task.execute();
    }
    
    /**
     * The task object is reused; startLoginLoop ignores the request while a loop is already
     * running.
     */
    public void loginP2pBackground(String account, String password, String token) {
        if (loginBackgroundTask == null) {
            loginBackgroundTask = new LoginBackgroundTask();
        }
        loginBackgroundTask.startLoginLoop(account, password, token);
    }
    
    /**
     * The background loop is cancelled first so that it cannot log in again. The listeners and
     * online maps are then cleared, while the LAN list and status are left unchanged.
     */
    public void logoutP2p() {
		if (loginBackgroundTask != null) {
			loginBackgroundTask.cancel();
			loginBackgroundTask = null;
		}
        new LogoutTask(wrapper).logout();
        // 清除所有listener
        cameraMessageListeners.clear();
        cameraFriendMessageListeners.clear();
        
        onlineCameraMap.clear();
        onlineFriendCameraMap.clear();
    }

    public void removeFriendMessageListener(OnCameraMessageListener o) {
        cameraFriendMessageListeners.remove(o);
    }
    
    public void removeMessageListener(OnCameraMessageListener o) {
        cameraMessageListeners.remove(o);
    }
    
    public void setP2pStatus(int status) {
        this.currentStatus = status;
    }
    
    /**
     * Each call builds a new task around the current wrapper.
     */
    public StartLanModeResult startLanMode(Context context) {
        return new StartLanModeTask(context, wrapper).execute();
    }
    
    /**
     * Clears the LAN list even when there is no wrapper, so the lookups stop resolving LAN ids.
     */
    public void stopLanMode() {
        Log.d(TAG, "Stop LAN mode start");

        if (wrapper != null) {
            wrapper.StopLANPattern();
        }
        this.lanCameraList.clear();
        Log.d(TAG, "Stop LAN mode end");
    }
    
    /**
     * A new key is always stored. An existing non-empty entry is replaced only by a longer
     * non-empty full id, so "x/ABCDS_1" would replace "ABCDS_1" but not the reverse.
     */
    public void updateOnlineMap(String src, String fullId) {
        if (onlineCameraMap.containsKey(src)) {
            String info = onlineCameraMap.get(src);
            if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(fullId) && fullId.length() > info.length()) {
                onlineCameraMap.put(src, fullId);
            }
        } else {
            onlineCameraMap.put(src, fullId);
        }
    }

    /** P2P background login */
    private class LoginBackgroundTask {
        private Thread thread;
        /**
         * Starts true so that isRunning is false until the first startLoginLoop.
         */
        private volatile boolean stopped = true;
        
    	/**
    	 * Interrupting does not cut short SystemClock.sleep, which ignores interrupts, so a loop
    	 * that is waiting finishes its 10 s pause and then sees the flag.
    	 */
    	public void cancel() {
            stopped = true;

        	if (thread != null) {
        		try {
        			// 只取消一次
        			thread.interrupt();
        		} catch (Exception e) {
        			Log.info(TAG, e, "InitP2pTask cancel()2");
        		} finally {
        			thread = null;
        		}
        	}
        }
        
    	/**
    	 * Codes 0 and -2 end the loop; any other code waits 10 s and tries again until cancel.
    	 */
    	public void startLoginLoop(final String account, final String password, final String token) {
    		if (isRunning()) {
    			Log.d(TAG, "already start thread login p2p on background.");
    		} else {
    			stopped = false;
        		thread = new Thread(new Runnable() {
        			
        			@Override
        			public void run() {
                        while (!stopped) {
                            AccountLoginResult result = getInstance().loginP2p(null, account, password, token);
                            // 登录成功(0)或登录失败(-2)时停止重试，其他情况10秒后重试
                            if (result.getCode() == 0 || result.getCode() == -2) {
                                stopped = true;
                            } else {
                                SystemClock.sleep(10 * 1000);
                            }
                        }
        			}
    			});
        		thread.start();
    		}
    	}
        
        public boolean isRunning() {
        	return !stopped;
        }
    }
    
    /**
     * cancelled is checked only after StartP2P returns, so a cancel during startup discards the
     * new wrapper rather than stopping StartP2P early.
     */
    private class InitP2pTask {
		private Thread thread;
		private boolean cancelled = false;

		/** Cancel initialization */
		public void cancel() {
			cancelled = true;
			if (thread != null) {
				try {
					// 只取消一次
					thread.interrupt();
				} catch (Exception e) {
					Log.info(TAG, e, "InitP2pTask cancel()1");
				} finally {
					// 注释掉下面的代码,就可以测试InitP2pTask线程不能被停止的情况
					thread = null;
				}
			}
		}

		/**
		 * Each start resets the flag and replaces the thread reference.
		 */
		public void start(final Context context, final String sessionKey) {
			cancelled = false;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					initializeP2p(context, sessionKey);
				}
			}, "InitP2pThread");
			thread.start();
		}

		/**
		 * selfSrcId is set before startup so that isValidFullResourceId can compare against it.
		 * Verbose logging is enabled at log level 2 or above. The wrapper field is assigned only
		 * when StartP2P returns 0 and the task was not cancelled; otherwise the new wrapper is
		 * stopped and the status goes back to 0.
		 */
		private void initializeP2p(Context context, String sessionKey) {
			Log.d(TAG, "Start to initialize P2P");
			currentStatus = Status_Initializing;
			selfSrcId = getSelfSrcId(context);
			P2PWrapper newWrapper = P2PWrapper.getInstance(new P2pCallbackHandler());
			if (Log.getLogLevel() >= 2) {
				newWrapper.SetLogMode(true, false);
			}
            int result = newWrapper.StartP2P(PathUtils.getFilesDir() + "cloud.ini",
                    ServerConfig.getCertFilePath(), sessionKey, context, 1, false);
			if (result == 0 && !cancelled) {
				wrapper = newWrapper;
				wrapper.HideOtherProductNode(true);
				currentStatus = Status_Initialized;
                Log.d(TAG, "LogOn version: " + getSdkVersion());
				Log.d(TAG, "Init P2P successfully");
			} else {
				newWrapper.StopP2P();
				currentStatus = Status_Uninitialized;
                Log.d(TAG, String.format("Start p2p failed, ret=[%s], cancel=[%s]", result, cancelled));
			}
		}
    }
}
