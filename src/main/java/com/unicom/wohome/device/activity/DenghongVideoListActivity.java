/*
 * Lists the user's cameras with name, online status and thumbnail; tapping a row opens
 * DenghongVideoPlayActivity. On create, a background task fetches the camera list from the server.
 * The result is merged into mCameraList by srcId: existing items are updated and new ones
 * appended. For each online camera, a full-relay TCP buffer is opened or reused in
 * mTcpBufferCache, and a thumbnail download starts. Finished thumbnails are decoded on a dedicated
 * HandlerThread, which then messages mHandler on the main thread to refresh the adapter.
 * mTcpBufferCache is shared between the main thread and background tasks, so every access locks on
 * the map itself.
 */
package com.unicom.wohome.device.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.GetCameraThumbnailResult;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.DownloadProgressInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DenghongVideoListActivity extends BaseActivity {
    /**
     * Message codes for mHandler. GetCameraThumbnail expects the camera's srcId in msg.obj, and
     * ExitApp triggers no action.
     */
    private static final int RefreshCameraItem = 0;
    private static final int UpdateCameraList = 1;
    private static final int GetCameraThumbnail = 2;
    private static final int ExitApp = 3;

    /**
     * Chooses which list the adapter reads: the LAN list when true, the cloud list when false.
     */
    private boolean isLanMode = false;
    private ArrayList<InLanCameraItemInfo> mInLanCameraList = new ArrayList<InLanCameraItemInfo>();
    private ArrayList<CameraItemInfo> mCameraList = new ArrayList<CameraItemInfo>();
    private CameraListAdapter mCameraListAdapter;
    /**
     * Keyed by srcId, with at most one relay wrapper per camera. Reads happen on AsyncTask threads
     * and writes on the main thread, so each access is inside synchronized(mTcpBufferCache).
     */
    private final HashMap<String, TcpBufferManager.ITcpBufferWrapper> mTcpBufferCache = new HashMap<String, TcpBufferManager.ITcpBufferWrapper>();
    /**
     * A background looper for decoding thumbnail files. It is started in initRes and quit in
     * onDestroy.
     */
    private HandlerThread mUpdateThumbnailThread;
    private Handler mUpdateThumbnailHandler;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity (the
     * main thread). That lets handleMessage touch the adapter safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RefreshCameraItem) {
                mCameraListAdapter.notifyDataSetChanged();
            } else if (msg.what == UpdateCameraList) {
                updateCameraList();
            } else if (msg.what == GetCameraThumbnail) {
                // The lookup can return null; getCameraThumbnail ignores a null item.
                String srcId = String.valueOf(msg.obj);
                CameraItemInfo cameraItemInfo = findCameraItemInfoBySrcId(srcId);
                getCameraThumbnail(cameraItemInfo);
            } else if (msg.what == ExitApp) {
            }
        }
    };
    ListView lv_camera;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        // initRes must run first, because the list callbacks use the adapter and the thumbnail
        // handler it creates.
        updateCameraList();
    }

    private void updateCameraList() {
        showProgressDialog("加载中");
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return CameraListManager.getInstance().getCameraListFromServer();
            }

            @Override
            protected void onPostExecute(Integer result) {
                hideProgressDialog();
                int ret = result;
                // A server result of 0 means success; anything else is only reported in a toast.
                if (ret == 0) {
                    final ArrayList<CameraInfo> newCameraList = CameraListManager.getInstance().getCameraList();
                    // Cameras are matched case-insensitively by srcId. Existing items are
                    // re-parsed in place, so a thumbnail they already hold is kept. Cameras
                    // missing from the new list stay in mCameraList.
                    for (CameraInfo cameraInfo : newCameraList) {
                        CameraItemInfo cameraItemInfo = findCameraItemInfoBySrcId(cameraInfo.getSrcId());
                        if (cameraItemInfo != null) {
                            cameraItemInfo.parse(cameraInfo);
                        } else {
                            cameraItemInfo = new CameraItemInfo(cameraInfo.getSrcId());
                            cameraItemInfo.parse(cameraInfo);
                            mCameraList.add(cameraItemInfo);
                        }

                        // The relay is registered before the thumbnail task starts, so that task
                        // can find the wrapper in the cache.
                        if (cameraItemInfo.isOnline()) {
                            // 只有在线的Camera才需要创建FullRelay传输通道
                            createFullrelayConnection(cameraItemInfo);
                            // 获取截图
                            getCameraThumbnail(cameraItemInfo);
                        }
                    }

                    mCameraListAdapter.notifyDataSetChanged();
                } else {
                    showToast(String.format("GetCameraList failed: %s", result));
                }
            }
        }.execute();
    }

    @SuppressLint("SdCardPath")
    private void getCameraThumbnail(final CameraItemInfo cameraItemInfo) {
        if (cameraItemInfo != null) {
            // The path depends only on srcId, so repeated fetches for the same camera overwrite
            // one file.
            final String dest = "/sdcard/closeli/thumbnail/" + cameraItemInfo.getSrcId() + ".jpg";
            new AsyncTask<Void, Void, GetCameraThumbnailResult>() {
                @Override
                protected GetCameraThumbnailResult doInBackground(Void... params) {
                    // LAN items fetch directly. Cloud items use the cached relay wrapper when
                    // there is one, and fall back to the camera's thumbnail URL otherwise.
                    if (InLanCameraItemInfo.class.isInstance(cameraItemInfo)) {
                        return Closeli.getInstance().getCameraThumbnail(cameraItemInfo, dest);
                    } else {
                        TcpBufferManager.ITcpBufferWrapper tcpBufferWrapper;
                        synchronized (mTcpBufferCache) {
                            tcpBufferWrapper = mTcpBufferCache.get(cameraItemInfo.getSrcId());
                        }
                        if (tcpBufferWrapper != null){
                            return Closeli.getInstance().getCameraThumbnail(cameraItemInfo, tcpBufferWrapper, dest);
                        } else {
                            return Closeli.getInstance().getCameraThumbnail(cameraItemInfo, cameraItemInfo.getThumbnailURL(), dest);
                        }
                    }
                }
                @Override
                protected void onPostExecute(final GetCameraThumbnailResult result) {
                    // Decoding runs on the thumbnail thread. The item is looked up again by the
                    // result's srcId, and RefreshCameraItem asks the main thread to redraw once
                    // the bitmap is set. A failed fetch or an undecodable file leaves the row
                    // unchanged.
                    if (result.isSuccess()) {
                        mUpdateThumbnailHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CameraItemInfo cameraItemInfo = findCameraItemInfoBySrcId(result.getSrcId());
                                if (cameraItemInfo != null) {
                                    Bitmap thumbnailBitmap = BitmapFactory.decodeFile(result.getImagePath());
                                    if (thumbnailBitmap != null) {
                                        cameraItemInfo.setImage(thumbnailBitmap);
                                        mHandler.sendEmptyMessage(RefreshCameraItem);
                                    }
                                }
                            }
                        });
                    }
                }
            }.execute();
        }
    }

    /**
     * Returns the cached wrapper when srcId is already present. Otherwise it creates one with
     * TcpBufferManager.getTcpProxy and stores it. The check and the insert share one lock, so two
     * callers cannot create two wrappers for the same camera.
     */
    private TcpBufferManager.ITcpBufferWrapper createFullrelayConnection(CameraInfo cameraInfo) {
        TcpBufferManager.ITcpBufferWrapper tcpBufferWrapper = null;
        synchronized (mTcpBufferCache) {
            if (mTcpBufferCache.containsKey(cameraInfo.getSrcId())) {
                tcpBufferWrapper = mTcpBufferCache.get(cameraInfo.getSrcId());
            } else {
                tcpBufferWrapper = TcpBufferManager.getTcpProxy(DenghongVideoListActivity.this, cameraInfo);
                mTcpBufferCache.put(cameraInfo.getSrcId(), tcpBufferWrapper);
            }
        }



        return tcpBufferWrapper;
    }
    /**
     * A linear, case-insensitive search of the cloud list first, then the LAN list. It returns
     * null when nothing matches.
     */
    private CameraItemInfo findCameraItemInfoBySrcId(String srcId) {
        for (CameraItemInfo info : mCameraList) {
            if (info.getSrcId().equalsIgnoreCase(srcId)) {
                return info;
            }
        }
        for (InLanCameraItemInfo info : mInLanCameraList) {
            if (info.getSrcId().equalsIgnoreCase(srcId)) {
                return info;
            }
        }
        return null;
    }

    private void initRes(){
        lv_camera = (ListView) findViewById(R.id.main_lv_camera_list);
        // The thread must be started before getLooper is called, or the Handler has no looper to
        // bind to.
        mUpdateThumbnailThread = new HandlerThread("UpdateThumbnailThread");
        mUpdateThumbnailThread.start();
        mUpdateThumbnailHandler = new Handler(mUpdateThumbnailThread.getLooper());
        mCameraListAdapter = new CameraListAdapter();
        lv_camera.setAdapter(mCameraListAdapter);
        lv_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // getItem returns null for positions past the current list size.
                CameraItemInfo cameraItemInfo = mCameraListAdapter.getItem(position);
                if (cameraItemInfo != null) {
                    Intent intent = new Intent(DenghongVideoListActivity.this, DenghongVideoPlayActivity.class);
                    // The player receives the camera's srcId as "device_id" and its display name
                    // as "name".
                    intent.putExtra("device_id",cameraItemInfo.getSrcId());
                    intent.putExtra("name",cameraItemInfo.getName());
                    startActivity(intent);
                    //这里是淡入淡出动画
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
        });
    }


    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongvideolist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit stops the thumbnail looper and drops any decode tasks still queued.
        mUpdateThumbnailThread.quit();
    }


    private class CameraListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count and items both come from the same list chosen by isLanMode, so positions line
            // up.
            return isLanMode ? mInLanCameraList.size() : mCameraList.size();
        }

        @Override
        public CameraItemInfo getItem(int position) {
            if (isLanMode) {
                if (position < mInLanCameraList.size()) {
                    return mInLanCameraList.get(position);
                }
            } else {
                if (position < mCameraList.size()) {
                    return mCameraList.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call instead of reusing convertView. The loading
            // indicator appears only for online cameras that have no image yet.
            View view = null;
            CameraItemInfo cameraInfo = getItem(position);
            if (cameraInfo != null) {
                view = LayoutInflater.from(DenghongVideoListActivity.this).inflate(R.layout.camera_item, null);
                // camera.name
                ((TextView)view.findViewById(android.R.id.text1)).setText(cameraInfo.getName());
                // camera.status
                ((TextView)view.findViewById(android.R.id.text2)).setText(cameraInfo.isOnline() ? "online" : "offline");
                // thumbnail
                if (cameraInfo.getImage() != null) {
                    ((ImageView)view.findViewById(R.id.thumbnail)).setImageBitmap(cameraInfo.getImage());
                } else if (cameraInfo.isOnline()) {
                    view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }
    /**
     * Adds a cached thumbnail bitmap and download progress to the SDK's CameraInfo.
     */
    private class CameraItemInfo extends CameraInfo {
        private Bitmap image;
        private DownloadProgressInfo downloadProgressInfo;

        public CameraItemInfo(String srcId) {
            super(srcId);
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setDownloadProgressInfo(DownloadProgressInfo downloadProgressInfo) {
            this.downloadProgressInfo = downloadProgressInfo;
        }

        /**
         * An integer percentage. For example, 250 of 1000 bytes gives 100*250/1000 = 25. A missing
         * info object or a zero total gives 0 instead of dividing by zero, and 100L keeps the
         * product in long.
         */
        public long getDownloadProgress() {
            long progress = 0;
            if (downloadProgressInfo != null && downloadProgressInfo.getTotalSize() > 0) {
                progress = 100L * downloadProgressInfo.getDownloadedSize() / downloadProgressInfo.getTotalSize();
            }
            return progress;
        }
    }
    /**
     * LAN entries get a fixed display name and are marked online, so getView shows them as online
     * and the thumbnail path treats them as LAN items.
     */
    private class InLanCameraItemInfo extends CameraItemInfo {

        public InLanCameraItemInfo(String srcId) {
            super(srcId);
            setName("In LAN Camera");
            setOnline(true);
        }
    }
}
