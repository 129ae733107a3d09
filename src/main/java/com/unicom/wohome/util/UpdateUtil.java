/*
 * Offers an app update. A confirm dialog leads to startUpdate, which opens a non-cancelable
 * progress dialog and then starts a background thread that downloads the package into the app's
 * files directory. The thread reports progress, success or failure as messages to a main-looper
 * handler, and the handler moves the bar, installs the file or shows a retry toast. The dialog,
 * the apk file and the bar are shared between the UI calls and that handler. Because startUpdate
 * builds the dialog before the download starts, the bar already exists when the first progress
 * message arrives.
 */
package com.unicom.wohome.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.util.ToastUtils;
import com.beldelix.app.util.Utils;
import com.unicom.wohome.App;
import com.unicom.wohome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateUtil {
	static final int SUCCESS = 1;
	static final int FAILURE = 2;
	static final int PROGRESS = 3;
	AlertDialog dialog;
	File apk;
	/**
	 * Bound to the main looper, so every UI change driven by the download thread runs on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == PROGRESS) {
				// An arg1 of -1 means the server sent no usable length, so the bar switches to an
				// indeterminate spinner instead of showing a percentage.
				preogreeBar.setIndeterminate(msg.arg1 < 0);
				preogreeBar.setProgress(msg.arg1);
			} else if (msg.what == SUCCESS) {
				dismissDialog();
				install();
			} else if (msg.what == FAILURE) {
				dismissDialog();
				ToastUtils.show(App.getApp(), "下载出错，请重试!");
			}
		}
	};
	ProgressBar preogreeBar;

	private static UpdateUtil instance;

	private UpdateUtil() {
	}

	/**
	 * The intent is started from the application context, which is why it needs
	 * FLAG_ACTIVITY_NEW_TASK. The read-URI grant lets the package installer open the content URI.
	 * The authority string must match a FileProvider configured for the app, otherwise
	 * getUriForFile throws.
	 */
	private void install() {
		Intent intent = new Intent();// 启动intent
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(App.getApp(), "com.unicom.wohome.fileprovider", apk),
				"application/vnd.android.package-archive");
		App.getApp().startActivity(intent);
	}

	/**
	 * Creates the instance lazily on the first call and hands back that same object afterwards.
	 */
	public static UpdateUtil getInstance() {
		if (instance == null) {
			instance = new UpdateUtil();
		}
		return instance;
	}

	/**
	 * 版本选择框
	 * 
	 * @param context
	 * @param version
	 * @param url
	 */
	public void showChooseUpdateDialog(final Context context,
			String version, final String url) {
		// This dialog lives only in a local variable and is not stored in the dialog field, so
		// dismissDialog does not close it.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage("检测到最新版本,是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						startUpdate(context, url);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				}).create();
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Builds the progress dialog first so that the bar reference is set before the worker thread
	 * starts posting progress.
	 */
	public void startUpdate(final Context context, final String url) {
		showUpdateDialog(context, url);
		startDownload(url);
	}

	/**
	 * 版本更新
	 * 
	 * @param context 环境
	 * @param url
	 */
	public void showUpdateDialog(final Context context, final String url) {
		// Dismisses any earlier progress dialog first, so the field holds only the newest dialog
		// and its bar.
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件安装包下载中，请稍候...");
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = inflater.inflate(R.layout.update_progress, null);
		preogreeBar = (ProgressBar) convertView
				.findViewById(R.id.update_progressbar);
		builder.setView(convertView);
		builder.setCancelable(false);
		dialog = builder.create();
		VdsAgent.showDialog(dialog);
	}

	/**
	 * 取消升级对话框
	 */
	public void dismissDialog() {
		// Clearing the field after dismissing makes repeated calls do nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void startDownload(final String downloadURL) {
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					System.out.println("download start");
					URL url = new URL(downloadURL);
					URLConnection conn = url.openConnection();
					// 获取文件大小
					long fileSize = conn.getContentLength();
					is = conn.getInputStream();
					// A null stream or a false result from the storage check ends the download
					// with a FAILURE message before any file is created.
					if (is == null || !Utils.isSdExist()) {
						handler.obtainMessage(FAILURE).sendToTarget();
						return;
					}
					// 创建一个新的文件
					apk = new File(App.getApp().getFilesDir(), "wohome.apk");
					System.out.println("apk path:" + apk.getAbsolutePath());
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						System.out.println("sd卡正常");
					}

					// Deletes a leftover file from an earlier attempt so the new download starts
					// from an empty file.
					if (apk.exists()) {
						apk.delete();
					}
					if (apk.createNewFile())
						System.out.println("创建空apk成功");
					// 创建输出流
					fos = new FileOutputStream(apk);
					// 缓冲字节
					byte[] buf = new byte[1024];
					int ch = -1;
					// 记录下载的大小
					long downLoadFileSize = 0;
					// 开始循环下载
					while ((ch = is.read(buf)) != -1) {
						downLoadFileSize += ch;
						// Uses long arithmetic to avoid overflow. For a fileSize of 2,048,000 with
						// 1,024,000 bytes read, the value is 1,024,000*100/2,048,000 = 50. An
						// unknown length (-1) gives -1.
						int currentProgress = fileSize > 0 ? (int) (downLoadFileSize * 100 / fileSize) : -1;
						fos.write(buf, 0, ch);
						handler.obtainMessage(PROGRESS, currentProgress, 0)
								.sendToTarget();
					}
					// SUCCESS is posted once the stream is exhausted. The handler then dismisses
					// the dialog and installs the apk written above.
					handler.obtainMessage(SUCCESS).sendToTarget();
					is.close();
					fos.close();
					System.out.println("download over");
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during connecting, creating the file or copying is turned into
					// a FAILURE message, which closes the dialog and shows a toast.
					handler.obtainMessage(FAILURE).sendToTarget();
					System.out.println("下载异常");
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (Exception ignored) {
					}
					try {
						if (fos != null)
							fos.close();
					} catch (Exception ignored) {
					}
				}
			}
		}.start();
	}
}
