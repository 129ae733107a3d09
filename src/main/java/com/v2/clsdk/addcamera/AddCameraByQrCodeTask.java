/*
 * Adds a camera by showing it QR codes, then waiting for the P2P layer to report the result.
 * start() checks that the SDK is set up and the user is logged in, renders every string of the QR
 * info into a bitmap, and hands the bitmaps and a controller to the callback. It then blocks the
 * calling thread in two stages: up to ten minutes on waitScanQrCodeLock for the controller to
 * report a scan, then up to two minutes on waitAddCameraMessageLock for the add message. The P2P
 * listener thread writes the shared result and wakes both locks, and any code still -1 at the end
 * becomes a timeout.
 */
package com.v2.clsdk.addcamera;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.v2.clsdk.qrcode.QRCodeInfo;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddCameraByQrCodeTask {


    /**
     * Handed to the callback by start(); the implementation built there forwards to
     * afterCameraScanQrCode, which ends the first wait.
     */
    public interface IAddCameraByQrCodeController {
        /**
         * 摄像头已扫描二维码
         */
        void onCameraScannedQrCode();
    }

    /**
     * 开集合二维码回调
     */
    public interface IAddCameraByQrCodeCallback {
        /**
         * 根据二维码参数生成一组图片
         */
        void onGenerateBitmaps(IAddCameraByQrCodeController qrCodeSettings, Bitmap[] result);
    }

    private static final String TAG = "ADDCAMERABYQRCODETASK";

    /**
     * 10 * 60 * 1000 = 600000 ms, the longest start() waits for a reported scan.
     */
    private static final int SCAN_QRCODE_TIMEOUT = 10 * 60 * 1000;
    /**
     * 120 * 1000 = 120000 ms, the longest start() waits for the add message once a scan was
     * reported.
     */
    private static final int WAIT_ADD_SUCCESS_TIMEOUT = 120 * 1000;
    /**
     * An AddNewCameraError carrying this errorcode is reported as success (code 0) instead of
     * UNDER_ANOTHER_ACCOUNT.
     */
    private static final int QR_ADDED_BYSELF = 1112;

    private final IAddCameraByQrCodeCallback callback;
    private final QRCodeInfo qrCodeInfo;
    private final int width;
    private final int height;

    private final Object waitScanQrCodeLock = new Object();
    private final Object waitAddCameraMessageLock = new Object();
    /**
     * Written only while holding waitScanQrCodeLock; start() reads it to decide whether to run the
     * second wait.
     */
    private boolean cameraScanedQrCode = false;

    /**
     * Created anew by each start() with code -1, meaning no outcome yet; the listener only writes
     * it when non-null.
     */
    private AddCameraResult result;

    public AddCameraByQrCodeTask(QRCodeInfo qrCodeInfo, int width, int height, IAddCameraByQrCodeCallback callback) {
        super();

        this.qrCodeInfo = qrCodeInfo;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    /**
     * Set modules become opaque black 0xff000000 and all other pixels stay 0, fully transparent; a
     * 200x200 matrix gives 40000 pixels, with module (x, y) at index y * 200 + x.
     */
    private Bitmap createQRCode(String content, int width, int height) throws WriterException {

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height);
        // The encoder can return a matrix larger than requested, so the bitmap and pixel array
        // follow the matrix's own size.
        width = matrix.getWidth();
        height = matrix.getHeight();
        int[] pixels = new int[width * height];
        Log.d(TAG, "QR code real width : " + width + " height : " + height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows are packed with no padding.
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    /**
     * Registered only for the duration of start(); online and offline events are ignored.
     */
    private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener() {
        @Override
        public void onCameraOnline(String accountId) {

        }

        @Override
        public void onCameraOffline(String accountId) {

        }

        @Override
        public void onCameraMessage(MessageType type, Object msg) {
            handleCameraMessage(type, msg);
        }
    };

    /**
     * Runs on the thread that delivers P2P messages, concurrently with start(). Both locks are
     * notified because start() may be in either wait; a message during the scan wait ends it
     * early, and since no scan was reported start() returns the code set here.
     */
    private void handleCameraMessage(OnCameraMessageListener.MessageType type, Object msg) {
        if (type == OnCameraMessageListener.MessageType.AddNewCamera) {
            String deviceId = String.valueOf(msg);
            if (!TextUtils.isEmpty(deviceId)) {
                Log.d(TAG, "onAddNewCamera deviceId: " + deviceId);

                if (result != null) {
                    result.setCode(0);
                    result.setDeviceId(deviceId);
                }

                synchronized (waitAddCameraMessageLock) {
                    waitAddCameraMessageLock.notifyAll();
                }
                synchronized (waitScanQrCodeLock) {
                    waitScanQrCodeLock.notifyAll();
                }
            }
        } else if (type == OnCameraMessageListener.MessageType.AddNewCameraError) {
            // The errorcode arrives as a JSON string and is parsed to an int; any value other than
            // QR_ADDED_BYSELF is reported as the camera belonging to another account, together
            // with its "oldmobile" value.
            int errorCode = Integer.valueOf(((JSONObject) msg).optString("errorcode"));

            if (errorCode == QR_ADDED_BYSELF) {
                //扫描自己的二维码
                if (result != null) {
                    result.setCode(0);
                    result.setDeviceId(((JSONObject) msg).optString("deviceid"));
                }
            } else {
                if (result != null) {
                    result.setCode(ErrorDef.UNDER_ANOTHER_ACCOUNT);
                    result.setDeviceId(((JSONObject) msg).optString("deviceid"));
                    result.setAddByAnotherAccount(((JSONObject) msg).optString("oldmobile"));
                }
            }

            synchronized (waitAddCameraMessageLock) {
                waitAddCameraMessageLock.notifyAll();
            }
            synchronized (waitScanQrCodeLock) {
                waitScanQrCodeLock.notifyAll();
            }
        }
    }

    /**
     * Setting the flag and notifying under the same lock means the check-then-wait in start()
     * cannot miss a scan reported just before it waits.
     */
    public void afterCameraScanQrCode() {
        synchronized (waitScanQrCodeLock) {
            cameraScanedQrCode = true;
            waitScanQrCodeLock.notifyAll();
        }
    }

    public AddCameraResult start() throws WriterException {
        result = new AddCameraResult(-1, null);

        // An empty app key is reported before login; logging in needs an account plus either a
        // password or a token.
        if (TextUtils.isEmpty(CameraSdk.getAppKey())) {
            result.setCode(ErrorDef.NOT_INITED);
        } else if (TextUtils.isEmpty(CloudManager.getInstance().getAccount()) || (TextUtils.isEmpty(CloudManager.getInstance().getPassword())
                && TextUtils.isEmpty(CloudManager.getInstance().getToken()))) {
            result.setCode(ErrorDef.NOT_LOGIN);
        } else {

            List<Bitmap> images = new ArrayList<Bitmap>();

            // One bitmap per string, in order; a WriterException here leaves start() before the
            // listener is registered.
            for (String qrCode : qrCodeInfo.toStringArray()) {
                images.add(createQRCode(qrCode, width, height));
            }

            // Reset under the lock before the controller is handed out, so a scan reported from
            // inside the callback still counts.
            synchronized (waitScanQrCodeLock) {
                cameraScanedQrCode = false;
            }

            if (callback != null) {
                Bitmap[] bitmaps = new Bitmap[images.size()];
                images.toArray(bitmaps);

                // 回调摄像头控制器
                Log.d(TAG, "callback qrcode images");
                callback.onGenerateBitmaps(new IAddCameraByQrCodeController() {
                    @Override
                    public void onCameraScannedQrCode() {
                        Log.d(TAG, "onCameraScannedQrCode");
                        afterCameraScanQrCode();
                    }
                }, bitmaps);
            }

            // 添加P2P事件通知
            P2pManager.getInstance().addMessageListener(mCameraMessageListener);

            // 等待控制器通知已扫描二维码
            synchronized (waitScanQrCodeLock) {
                try {
                    Log.d(TAG, "wait qrcode scanned");
                    // the scan or an add message may already have arrived
                    if (!cameraScanedQrCode && result.getCode() == -1) {
                        waitScanQrCodeLock.wait(SCAN_QRCODE_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and falls through to the result checks.
                    Thread.currentThread().interrupt();
                }
            }

            // The second wait runs only when a scan was reported; a first wait ended by a message
            // or the ten-minute timeout goes to the else branch.
            if (cameraScanedQrCode) {
                // 等待P2P添加摄像头消息
                try {
                    synchronized (waitAddCameraMessageLock) {
                        Log.d(TAG, "wait add camera message");
                        // the camera may have joined before the user confirmed the scan
                        if (result.getCode() == -1) {
                            waitAddCameraMessageLock.wait(WAIT_ADD_SUCCESS_TIMEOUT);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Still -1 means neither add message nor error arrived in two minutes.
                if (result.getCode() == -1) {
                    result.setCode(ErrorDef.TIMEOUT);
                }
            } else {
                // For example, an add message during the first wait left code 0, which is kept;
                // ten minutes with no scan and no message gives TIMEOUT.
                if (result.getCode() == -1) {
                    result.setCode(ErrorDef.TIMEOUT);
                }
            }

            // 注销P2P事件通知
            P2pManager.getInstance().removeMessageListener(mCameraMessageListener);

            Log.d(TAG, "add camera result: " + result.getCode());
        }

        return result;
    }
}
