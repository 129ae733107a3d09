/*
 * Fetches a camera thumbnail and writes it to filePath using one of three transports fixed at
 * construction: an HTTP URL handed to ImageDownloader, a full-relay TCP buffer wrapper, or a P2P
 * session. execute picks the transport by checking url, then the TCP wrapper, then the P2P
 * wrapper, and wraps the boolean outcome in a GetCameraThumbnailResult together with the device id
 * and path. The P2P path sends a StatusRequest, reads a 4-byte header, then an 8-byte size reply,
 * then the image body in chunks through receiveImageData.
 */
package com.v2.clsdk;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.p2p.P2pMessages.StatusReply;
import com.v2.clsdk.p2p.P2pMessages.StatusRequest;
import com.v2.clsdk.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class CameraThumbnailTask {
    private final String deviceId;
    private final P2PWrapper p2pWrapper;
    private final TcpBufferManager.ITcpBufferWrapper tcpWrapper;
    private final String url;
    private final String filePath;

    /**
     * Each constructor fills one transport field and nulls the other two, which is what execute
     * relies on to choose a path.
     */
    public CameraThumbnailTask(String deviceId, P2PWrapper p2PWrapper, String filePath) {
        this.deviceId = deviceId;
        this.url = null;
        this.tcpWrapper = null;
        this.p2pWrapper = p2PWrapper;
        this.filePath = filePath;
    }

    public CameraThumbnailTask(String deviceId, TcpBufferManager.ITcpBufferWrapper iTcpBufferWrapper, String filePath) {
        this.deviceId = deviceId;
        this.url = null;
        this.tcpWrapper = iTcpBufferWrapper;
        this.p2pWrapper = null;
        this.filePath = filePath;
    }

    public CameraThumbnailTask(String deviceId, String url, String filePath) {
        this.deviceId = deviceId;
        this.url = url;
        this.tcpWrapper = null;
        this.p2pWrapper = null;
        this.filePath = filePath;
    }

    /**
     * Pulls the thumbnail bytes from the TCP wrapper and writes them over filePath. Returns false
     * when the wrapper yields null or zero bytes, or when an IOException occurs. The file and any
     * missing parent directories are created before the fetch, so an empty file can remain when no
     * bytes arrive.
     */
    private boolean saveThumbnailByFullrelay() {
        boolean saved;
        try {
            File file = new File(this.filePath);
            if (!(file.getParentFile() == null || file.getParentFile().exists())) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] thumbnail = this.tcpWrapper.getThumbnail();
            saved = true;
            if (thumbnail == null || thumbnail.length <= 0) {
                saved = false;
            } else {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(this.filePath);
                    try {
                        fileOutputStream.write(thumbnail);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                } finally {
                    // Runs after the stream is closed and before the outer finally closes the
                    // wrapper, so the buffer is handed back whether or not the write succeeded.
                    this.tcpWrapper.releaseThumbnail(thumbnail);
                }
            }
            return saved;
        } catch (FileNotFoundException e) {
            Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay FN");
        } catch (IOException e) {
            Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay IO");
        } finally {
            // The wrapper is closed on every exit, success included, after the buffer release
            // above.
            if (this.tcpWrapper != null) {
                Log.d("GETCAMERATHUMBNAILTASK", "release tcpwrapper reference");
                this.tcpWrapper.close(false);
            }
        }
        return false;
    }

    /**
     * Returns true only when every step succeeds: a session id above 0, the request sent, the
     * header received and matched, a non-negative size received, and the full body received and
     * written. The session is destroyed in finally whatever the outcome.
     */
    private boolean saveThumbnailByP2p() {
        boolean success = false;
        long createSession = P2pManager.createSession(this.deviceId);
        StatusRequest statusRequest = new StatusRequest();
        try {
            if (createSession > 0 && this.p2pWrapper.SendData(createSession, statusRequest.toBytes(), true)) {
                Log.d("GETCAMERATHUMBNAILTASK", "send Request Command OK, srcId=" + this.deviceId);
                boolean received = true;
                // Reads the 4-byte reply header; 30000 is passed as the wait argument here and in
                // every later receive.
                byte[] recvData = this.p2pWrapper.RecvData(createSession, 4, 30000);
                if (recvData != null) {
                    Log.d("GETCAMERATHUMBNAILTASK", "Command callback OK, srcId=" + this.deviceId);
                    // the reply header has to carry the thumbnail command
                    if ((int) ByteUtils.bytesToLong(recvData) == 34577) {
                        // The size reply is a fixed 8 bytes, which StatusReply decodes into the
                        // image length.
                        byte[] sizeBuffer = new byte[8];
                        if (this.p2pWrapper.RecvDataWithBuf(createSession, sizeBuffer, 8, 30000)) {
                            StatusReply statusReply = new StatusReply();
                            statusReply.parse(sizeBuffer);
                            Log.d("GETCAMERATHUMBNAILTASK", String.format("receive image size OK, srcId=%s, imageSize=%s", new Object[]{this.deviceId, Integer.valueOf(statusReply.getValue())}));
                            int imageSize = statusReply.getValue();
                            // A negative size skips the download and counts as failure. A size of
                            // 0 yields an empty array, so an empty file is written and the call
                            // reports success.
                            byte[] imageData = imageSize >= 0 ? receiveImageData(createSession, imageSize) : null;
                            if (imageData != null) {
                                FileOutputStream fileOutputStream = new FileOutputStream(this.filePath);
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.write(imageData, 0, imageData.length);
                                        fileOutputStream.flush();
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                } else {
                                    received = false;
                                }
                            } else {
                                Log.d("GETCAMERATHUMBNAILTASK", "receive image data failed");
                                received = false;
                            }
                        } else {
                            Log.d("GETCAMERATHUMBNAILTASK", "receive ImageSizeInfo failed, srcId=" + this.deviceId);
                            received = false;
                        }
                    } else {
                        Log.d("GETCAMERATHUMBNAILTASK", "receive error cmd, srcId=" + this.deviceId);
                        received = false;
                    }
                } else {
                    Log.d("GETCAMERATHUMBNAILTASK", "receive command callback failed, srcId=" + this.deviceId);
                    received = false;
                }
                success = received;
            } else {
                Log.d("GETCAMERATHUMBNAILTASK", "send command failed, srcId=" + this.deviceId);
            }
        } catch (Exception e) {
            Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByP2p");
        } finally {
            if (success) {
                Log.d("GETCAMERATHUMBNAILTASK", "success, srcId=" + this.deviceId);
            } else {
                Log.d("GETCAMERATHUMBNAILTASK", "failed , srcId=" + this.deviceId);
            }
            P2pManager.destroySession(createSession);
        }
        return success;
    }

    /**
     * Reads exactly imageSize bytes in chunks of at most 8192 and returns them joined, or null as
     * soon as one chunk receive fails. For imageSize 20000 the buffer is 8192 bytes and the loop
     * reads 8192, 8192 and 3616.
     */
    private byte[] receiveImageData(long session, int imageSize) throws Exception {
        // Capping the buffer at imageSize avoids allocating 8192 bytes for small images.
        byte[] buffer = new byte[Math.min(imageSize, 8192)];
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream(buffer.length);
        int remaining = imageSize;
        while (remaining > 0) {
            int length = Math.min(remaining, buffer.length);
            if (!this.p2pWrapper.RecvDataWithBuf(session, buffer, length, 30000)) {
                return null;
            }
            imageStream.write(buffer, 0, length);
            remaining -= length;
        }
        return imageStream.toByteArray();
    }

    /**
     * A null or empty url falls through to the wrappers. With neither wrapper set, the result
     * reports failure without any I/O.
     */
    public GetCameraThumbnailResult execute() {
        boolean success;
        GetCameraThumbnailResult getCameraThumbnailResult = new GetCameraThumbnailResult(this.deviceId, this.filePath);
        if (!TextUtils.isEmpty(this.url)) {
            success = new ImageDownloader(this.url, this.filePath).start();
        } else if (this.tcpWrapper != null) {
            success = saveThumbnailByFullrelay();
        } else if (this.p2pWrapper != null) {
            success = saveThumbnailByP2p();
        } else {
            success = false;
        }
        getCameraThumbnailResult.setSuccess(success);
        return getCameraThumbnailResult;
    }
}
