/*
 * Reuses JsonPostRequest's encoded body but sends it as a multipart/form-data body delimited by
 * boundary. getBody writes only the jsonString part. writeFileParts appends either one file or
 * each named bitmap as a PNG, then the closing boundary, checking isCanceled between chunks.
 * Because getBodyContentType calls contentTypeHeader, this multipart header with the boundary
 * takes the place of the form-urlencoded one.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

final class MultipartRequest extends JsonPostRequest {
    private String boundary;
    private File file;
    private Map<String, Bitmap> bitmaps;
    private UploadMode uploadMode;
    private long fileLength;

    /**
     * On KitKat and later this is the allocated buffer size. Before that it is row bytes times
     * height, so a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000.
     */
    private int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    @Override
    public String contentTypeHeader() {
        return "multipart/form-data;" + "charset=" + getParamsEncoding() + ";" + "boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws CredentialRequiredException {

        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            if (encodedBody != null && encodedBody.length() > 0) {
                writeJsonPart(dos, encodedBody);
            }

            // A null or empty encodedBody writes nothing, so the request has no body; an
            // IOException also leaves result null.
            if (dos.size() == 0) {
                return null;
            }
            result = bos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void writeFileParts(final DataOutputStream dos) {
        try {
            // With fileLength 0 no part is written, but the closing boundary below is still
            // written unless the request was canceled.
            if (fileLength > 0L) {
                switch (uploadMode) {
                    case FILE:
                        dos.writeBytes("--" + boundary + "\r\n");
                        dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                                + file.getName() + "\"" + "\r\n");
                        dos.writeBytes("\r\n");
                        FileInputStream fis = new FileInputStream(file);
                        try {
                        // The read buffer is a twentieth of the file. For example, 10 MiB gives
                        // 512 KiB chunks, while 100 MiB would give 5 MiB and is capped to 3 MiB.
                        int size = (int) (fileLength / 20);
                        if (size > 1024 * 1024 * 3 || size <= 0) {//大于3M或不大于0，则设置为3M
                            size = 1024 * 1024 * 3;
                        }

                        byte[] buffer = new byte[size];
                        int length = -1;
                        while ((length = fis.read(buffer)) > 0) {
                            dos.write(buffer, 0, length);
                            // Canceling stops the reading but still writes the trailing CRLF; the
                            // closing boundary is then skipped.
                            if (isCanceled()) {//请求取消
                                break;
                            }
                        }
                        dos.writeBytes("\r\n");
                        } finally {
                            fis.close();
                        }
                        break;
                    case BITMAP:
                        Bitmap bitmap;
                        for (String bitmapName : bitmaps.keySet()) {
                            bitmap = bitmaps.get(bitmapName);
                            if (bitmap != null) {
                                dos.writeBytes("--" + boundary + "\r\n");
                                dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" +
                                        bitmapName + ".png" + "\"" + "\r\n");
                                dos.writeBytes("\r\n");
                                // PNG is lossless, so compress ignores the quality value 0.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 0, dos);
                                dos.writeBytes("\r\n");
                                int bitmapSize = getBitmapSize(bitmap);
                                if (isCanceled()) {
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
            if (!isCanceled()) {//请求未被取消则在最后写Form结束标识
                dos.writeBytes("--" + boundary + "--" + "\r\n");
            }

        } catch (IOException e) {
            // IOExceptions are printed and swallowed, so dos may hold a partial part with no
            // closing boundary.
            e.printStackTrace();
        }
    }

    /**
     * writeBytes emits only the low eight bits of each char, so jsonParam and any names written
     * this way are expected to hold only single-byte characters.
     */
    private void writeJsonPart(DataOutputStream dos, String jsonParam) throws IOException {
        dos.writeBytes("--" + boundary + "\r\n");
        dos.writeBytes("Content-Disposition: form-data; name=\"jsonString\"\r\n");
        dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + "\r\n");
        dos.writeBytes("\r\n");
        dos.writeBytes(jsonParam + "\r\n");
    }

    protected MultipartRequest() {
        super(0, null, null, null, null);
    }
}
