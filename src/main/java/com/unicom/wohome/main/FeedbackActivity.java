/*
 * Collects a feedback text and at most one attached picture, then posts both to the server as a
 * multipart request through the App's Volley queue. Adding a picture takes two activity round
 * trips: tapping the grid's last cell opens the gallery (SELECT_PICK_PHOTO), onActivityResult
 * passes the pick to doPhoto, and that starts the system crop (SELECT_RESIZE_PHOTO) writing to
 * resizedPicName. When the crop returns, setPicToDisk copies it to a timestamped JPEG and adds
 * that path to the adapter. selectUris is the list shared by the grid adapter and the submit
 * handler, which reads its first entry to choose between upLoadImg and upcontent. Both upload
 * methods finish the screen only when the server answers with ecode "0".
 */
package com.unicom.wohome.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.net.URL;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.ui.LocoalImageSelectAdapter;
import com.unicom.wohome.ui.MyGridView;
import com.unicom.wohome.util.MultipartRequest;
import com.unicom.wohome.util.Upimg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    /**
     * Provides the request queue that both upload methods add their requests to.
     */
    App app = App.getInstance();
    private MyGridView photo_grid;
    private LocoalImageSelectAdapter selectAdapter;
    private Intent lastIntent;
    /**
     * Set to a fixed file in inits, then replaced in startPhotoZoom by the file URI of
     * resizedPicName; the cropped pixels are read back from resizedPicName, not through this
     * field.
     */
    private Uri imageUri;// 裁切后图片的uri
    /**
     * Both set to 400 in inits and passed as aspect ratio and output size alike, so the crop is
     * square and 400 by 400 pixels.
     */
    private int zoomX;// 裁剪时的宽和高
    private int zoomY;
    private TextView tv_sure;
    public static final int SELECT_PICK_PHOTO = 2;
    public static final int SELECT_RESIZE_PHOTO = 3;
    /**
     * Folder on external storage holding both the crop output and the saved copies; startPhotoZoom
     * creates it when missing.
     */
    private String LocalImgPath = Environment.getExternalStorageDirectory() + "/DCIM/feedbackimg/";
    private String resizedPicName = LocalImgPath + "resizedpic.jpg";
    /**
     * The same list instance is given to the grid adapter, so the adapter and the submit handler
     * see the same entries.
     */
    private ArrayList<String> selectUris;
    private EditText etContent;
    private ImageButton ib_back;
    /**
     * Both the text-only and the picture upload post to this address.
     */
    private String url = URL.http + URL.host + ":9085/wohome/controller/operation/feedback/save";


    @Override
    public int rootViewRes() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collects the "photo_path" extra that setPicToDisk returns as this activity's result.
        lastIntent = new Intent();
        inits();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);

    }

    public void inits() {
        zoomX = 400;
        zoomY = 400;
        imageUri = Uri.parse(LocalImgPath + "a123.jpg");
        etContent = (EditText) findViewById(R.id.et);
        photo_grid = (MyGridView) findViewById(R.id.photo_grid);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        // 初始化适配器
        selectUris = new ArrayList<String>();
        selectAdapter = new LocoalImageSelectAdapter(FeedbackActivity.this, selectUris);
        photo_grid.setAdapter(selectAdapter);

        photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, position, arg3);
                // 点击最后一项且还能添加图片时，打开图库选择
                if (position == selectUris.size() - 1 && selectAdapter.canAdd()) {

                    // The chosen image comes back in onActivityResult with SELECT_PICK_PHOTO,
                    // which leads on to the crop step.
                    Intent localIntent2 = new Intent("android.intent.action.PICK");
                    localIntent2.setType("image/*");
                    startActivityForResult(localIntent2, SELECT_PICK_PHOTO);

                }
            }
        });

        // 返回按钮
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                finish();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                String content = etContent.getText().toString();
                // Only an exactly empty string is refused; text made only of spaces is still sent.
                if ("".equals(content)) {

                    Toast toast = Toast.makeText(FeedbackActivity.this, "请输入要反馈的意见", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                   //有照片
                    Log.i("TAG",selectUris.toString());
                    if (!selectUris.get(0).contains("drawable://")) {
                    	upLoadImg(selectUris.get(0),content);
					}else{//无照片上传
						 Log.i("TAG", "开始反馈意见");
						upcontent(content);
					}
                   
                }

            }
        });

    }
    
    
    /**
	 * 上传图片
	 */
    private void upLoadImg(String imgPath,String content) {

		// Form fields are the token and openId kept as statics on App plus the text; upcontent
		// sends the same three fields without a file.
		Map<String, String> map = new HashMap<>();
		map.put("access_token", App.token);
		map.put("openId", App.opendid);
		map.put("content", content);
		
    	File file=new File(imgPath);
		// Arguments in order: error listener, success listener given the raw response string, the
		// part name "file", the image file, the form fields and the response class.
		MultipartRequest<Upimg> request = new MultipartRequest<Upimg>(url,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("TAG", "失败");
						Toast toast = Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后重新反馈",
								Toast.LENGTH_LONG);
						if (!(toast instanceof Toast)) {
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}

					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("TAG", "成功");
						Gson gson = new Gson();
						// The body is parsed as Upimg; an ecode of "0" shows success and closes
						// the screen, while any other code keeps the screen open so the user can
						// send again.
						Upimg upimg = gson.fromJson(arg0, Upimg.class);
						Log.i("TAG", upimg.toString());
						if (upimg.getEcode().equals("0")) {
							Log.i("TAG", "成功反馈");
							Toast toast = Toast.makeText(FeedbackActivity.this, "反馈成功",
									Toast.LENGTH_LONG);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
							finish();
						} else {
							Toast toast = Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后重新反馈",
									Toast.LENGTH_LONG);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
						}
					}
				}, "file", file, map, Upimg.class);
		app.getRequestQueue().add(request);
	}
    
    /**
	 * 上传content内容
	 */
    private void upcontent(String content) {
	
    	Map<String, String> map = new HashMap<>();
    	map.put("access_token", App.token);
    	map.put("content",content);
    	map.put("openId", App.opendid);
		// Same request as in upLoadImg but with no file part.
		MultipartRequest<Upimg> request = new MultipartRequest<Upimg>(url,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("TAG", "失败");
						Toast toast = Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后重新反馈",
								Toast.LENGTH_LONG);
						if (!(toast instanceof Toast)) {
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}

					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("TAG", "成功");
						Gson gson = new Gson();
						Upimg upimg = gson.fromJson(arg0, Upimg.class);
						Log.i("TAG", upimg.toString());
						if (upimg.getEcode().equals("0")) {
							Toast toast = Toast.makeText(FeedbackActivity.this, "反馈成功",
									Toast.LENGTH_LONG);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
							Log.i("TAG", "成功反馈");
							finish();
						} else {
							Toast toast = Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后重新反馈",
									Toast.LENGTH_LONG);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
						}

					}
				}, map, Upimg.class);
		app.getRequestQueue().add(request);
	}
    
    /**
     * 处理选图和裁剪的结果
     */
    private void doPhoto(int requestCode, Intent data) {

        switch (requestCode)// /判断是哪一种操作
        {
            case SELECT_PICK_PHOTO:
                // The picked image's URI goes straight into the crop with SELECT_RESIZE_PHOTO, so
                // the second round trip lands in the case below.
                startPhotoZoom(data.getData(), zoomX, zoomY, zoomX, zoomY, SELECT_RESIZE_PHOTO);
                Log.i("TAG", "data"+data.getData().toString());
                break;
            case SELECT_RESIZE_PHOTO:
                // The crop writes to a file rather than returning the bitmap, so data is only
                // checked for presence; the pixels are read from resizedPicName.
                if (data != null) {
                    setPicToDisk(data);
                }
                break;
        }

    }


    /**
     * 裁切照片
     */
    private void startPhotoZoom(Uri uri, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);// ① 这里是调用系统的裁剪功能，传递过去的参数，用在系统的裁剪页面，让用户选择更好的位置进行裁剪； ②
        // 这些元素是 裁剪框的X/Y偏移量 和 图片的宽/高 等等；
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        Log.i("TAG", "resizedPicName   " + resizedPicName);
        File file = new File(resizedPicName);
        File tempPath = new File(LocalImgPath);
        // The folder must exist before the crop activity writes its output file into it.
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        imageUri = Uri.fromFile(file); // 拿到 裁剪后的 图片的 Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定Uri 保存图片
        // With no data returned, the cropper saves its result to the EXTRA_OUTPUT URI instead of
        // putting a bitmap in the result intent.
        intent.putExtra("return-data", false);// 是否返回一份数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);

    }


    /**
     * 保存裁剪之后的图片数据 到手机目录
     *
     * @param picdata
     */
    private void setPicToDisk(Intent picdata) {
        Bitmap photo;

        // If the crop file is missing or cannot be decoded, nothing is added to the grid.
        photo = BitmapFactory.decodeFile(resizedPicName);
        if (photo == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(photo);
        // 根据年月日来命名本地图片
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // 取得当前时间
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        String time = sdf.format(calendar.getTime());
        // The name is a 14-digit timestamp from year down to second, so two crops saved within the
        // same second share one file name and the second overwrites the first.
        String filename = time + ".jpg";
        String newPathName = LocalImgPath + filename;
        Log.i("TAG", "newpathname" + newPathName);
        File oFile = new File(newPathName);
        // The path is added to the grid before saving, so it appears there even if saveBit then
        // fails.
        selectAdapter.addPhoto(newPathName);
        // 将照片保存到本地文件
        if (saveBit(photo, oFile)) {
            // The result extra is set only when the JPEG was written.
            lastIntent.putExtra("photo_path", newPathName);
            setResult(RESULT_OK, lastIntent);
           
        }
    }
    /**
     * 把 照片 保存到手机
     *
     * @param oBitmap
     * @param oFile
     * @return
     */
    public boolean saveBit(Bitmap oBitmap, File oFile) {
        boolean isSuccess = false;

        if (!oFile.exists()) {
            try {
                // A failure here is only logged; the FileOutputStream below still tries to open
                // the file.
                oFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(oFile);
            // JPEG quality 95; isSuccess turns true only after the stream is flushed and closed
            // without an IOException.
            oBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop returns another result code and is ignored, leaving the
        // selection as it was.
        if (resultCode == RESULT_OK) {
            doPhoto(requestCode, data);
            
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
