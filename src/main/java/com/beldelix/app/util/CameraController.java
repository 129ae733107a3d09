/*
 * Starts the camera or the image picker for a result, then turns the returned image into an
 * upright Bitmap for a CaptureSuccessHandler. The prompt and goto methods launch an activity with
 * request code 1 for the camera or 2 for the gallery, and onActivityResult expects that code and
 * the result Intent on the same instance. For the camera, the target file URI is kept in a field
 * between those calls, because the photo is read from that file rather than from the Intent.
 * Rotation comes from MediaStore or EXIF through rotationForImage before the handler is called.
 */
package com.beldelix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;

/**
 * 用来处理照相等功能
 */
public class CameraController {
    private Uri mImageCaptureUri;
    private File mFile;
    private AlertDialog chooseDialog;
    private Runnable mOnCancel;
    private Context context;
    /**
     * Kept for onActivityResult, which uses it to open gallery images and passes it to
     * rotationForImage.
     */
    public CameraController(Context context) {
        this.context = context;
    }

    public void promptToTakeOrChoosePhoto(Activity activity) {
        promptToTakeOrChoosePhoto(activity, null);
    }

    private void startGallery(Activity activity, int requestCode) {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        activity.startActivityForResult(getImage, requestCode);
    }

    private void startCameraForPhotoResult(Activity activity, int requestCode) {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // Photos go to a tmp folder under Utils.IMAGE_PATH. mkdir creates only this last level, so
        // the parent path has to exist already.
        File file = new File(Utils.IMAGE_PATH + "tmp");
        if (!file.exists()) {
            file.mkdir();
        }
        // A millisecond timestamp names each capture, as in <millis>.jpg. mFile and
        // mImageCaptureUri are overwritten each time, so only the latest capture can be read back.
        mFile = new File(file, String.valueOf(System.currentTimeMillis())
                + ".jpg");
        mImageCaptureUri = Uri.fromFile(mFile);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        getImageByCamera.putExtra("return-data", true);
        activity.startActivityForResult(getImageByCamera, requestCode);
    }

    public void promptToTakeOrChoosePhoto(final Activity activity, Runnable onCancel) {
        final String[] items = new String[2];
        items[0] = "拍照";
        items[1] = "从手机相册选择";
        mOnCancel = onCancel;
        // The dialog is built once and reused, so its click handlers keep the activity from the
        // first call. Only mOnCancel is refreshed on each call.
        if (chooseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    // The chosen action starts after a 500 ms delay, on a Handler bound to the
                    // looper of the thread that handles the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(i==0){
                                startCameraForPhotoResult(activity, 1);

                            }else if(i==1){
                                startGallery(activity, 2);
                            }
                        }
                    }, 500);
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    if (mOnCancel != null) {
                        mOnCancel.run();
                    }
                }
            });
            chooseDialog = builder.create();
        }
        VdsAgent.showDialog(chooseDialog);
    }

    public void gotoTakePhotoPage(Activity activity) {
        startCameraForPhotoResult(activity, 1);
    }

    public void gotoChoosePhotoPage(Activity activity) {
        startGallery(activity, 2);
    }

    /**
     * Given a local content URI for an image, resolve the rotation of the image
     *
     * @param context
     * @param selectedImg
     * @return the degrees the image resource must be rotated to be upright, or 0
     * if the URI could not be resolved
     */
    public int rotationForImage(Context context, Uri selectedImg) {
        // Content URIs read the MediaStore orientation column, and file URIs read EXIF. Any other
        // scheme, an empty cursor, a provider without that column or an EXIF read error gives 0.
        if (selectedImg.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            Cursor cur;
            try {
                cur = context.getContentResolver().query(selectedImg, orientationColumn, null, null, null);
            } catch (RuntimeException e) {
                return 0;
            }
            if (cur == null) {
                return 0;
            }
            int rotation = 0;
            try {
                if (cur.moveToFirst()) {
                    rotation = cur.getInt(0);
                }
            } finally {
                cur.close();
            }
            return rotation;
        } else if (selectedImg.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            try {
                ExifInterface exif = new ExifInterface(selectedImg.getPath());
                return (int) exifOrientationToDegrees(
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                );
            } catch (IOException e) {
            }
        }
        return 0;
    }

    public void onActivityResult(int requestCode, Intent data, CaptureSuccessHandler handler) {
        try {
            int rotation = 0;
            Bitmap res = null;
            // Code 2 reads the picked image at full size through MediaStore. A null Intent throws
            // here and is swallowed by the outer catch, so the handler is not called.
            if (requestCode == 2) {
                res = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                rotation = rotationForImage(context, data.getData());
            } else if (requestCode == 1) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Code 1 first decodes only the bounds, so BitmapUtils can pick a sample size from
                // the photo's dimensions before the real, subsampled decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mImageCaptureUri.getPath(), opts);
                opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1, 500 * 1024);
                opts.inJustDecodeBounds = false;
                try {
                    res = BitmapFactory.decodeFile(mImageCaptureUri.getPath(), opts);
                    rotation = rotationForImage(context, mImageCaptureUri);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                }

            }
            if (res == null) {
                return;
            }

            // A 90-degree rotation swaps the sides, so a 400×300 bitmap comes back as 300×400. The
            // filter flag smooths the resampled pixels.
            if (rotation != 0) {
                // Getting width & height of the given image.
                int w = res.getWidth();
                int h = res.getHeight();
                // Setting pre rotate
                Matrix mtx = new Matrix();
                mtx.preRotate(rotation);
                // Rotating Bitmap
                res = Bitmap.createBitmap(res, 0, 0, w, h, mtx, true);
            }

            // Any exception before this point, or thrown by the handler itself, is caught and
            // ignored.
            handler.successfullyTookPhoto(res);
        } catch (Exception e) {
        }
    }

    /**
     * Maps only the three pure EXIF rotations. Normal, mirrored and transposed orientations all
     * give 0 degrees.
     */
    private float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public void doCropPhotoAction(Activity activity, Uri uri, int aspectX, int aspectY, int width, int height) {
        // Asks an app handling this crop action for an image of width by height at
        // aspectX:aspectY, returned inline as data. onActivityResult here decodes only codes 1 and
        // 2, not this code 4.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 4);

    }

    /**
     * Null until a camera capture has been started on this instance.
     */
    public Uri getUri() {
        return mImageCaptureUri;
    }

    /**
     * Receives the final, already rotated bitmap. It is called only when a decode produced one.
     */
    public interface CaptureSuccessHandler {
        public void successfullyTookPhoto(Bitmap b);
    }
}
