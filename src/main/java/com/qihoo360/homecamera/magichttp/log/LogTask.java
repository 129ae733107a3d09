/*
 * Appends one timestamped line to a log file on external storage, but only when Logger is enabled
 * and storage is mounted. It is built by LogUtil.writeAsync to run on LogExecutor. A file past 512
 * KB is renamed with a timestamp suffix and a fresh one is started.
 */
package com.qihoo360.homecamera.magichttp.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

final class LogTask implements Runnable {
	private final String message;
	final LogUtil logger;

	LogTask(LogUtil logger, String message) {
		this.logger = logger;
		this.message = message;
	}

	@Override
	public final void run() {
		String time = LogUtil.dateFormat.format(Long.valueOf(System.currentTimeMillis()));
		// Each entry is the time, a tab, the message and a "\n\r" terminator.
		String s = new StringBuilder(String.valueOf(time)).append("\t").append(message).append("\n\r").toString();
		boolean logExecutable = Logger.isEnabled();

		try {
			if (logExecutable && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 获取外部SD卡文件路径
				File file = new File(Environment.getExternalStorageDirectory(),	"/" + "360Log");
				// 文件夹不存在，创建文件夹 
				if (!file.exists()) {
					file.mkdirs();
				}
				// 创建成功则写文件
				if (file.exists()) {
					File log = new File(file, "facenow_log.txt");
					// 文件不存在，创建文件 
					if (!log.exists()){
						log.createNewFile();
					// 文件存在，检查文件大小 
					} else if ((log.length() / 1024) > 512) {//大于0.5M
						log.renameTo(new File(file,	"facenow_log_" + LogUtil.dateFormat.format(new Date()) + ".txt"));
						log = new File(file, "facenow_log.txt");
						log.createNewFile();
					}
					// Opened in append mode and closed in finally; any I/O error lands in the
					// catch below, so the task never throws.
					FileOutputStream outstream = new FileOutputStream(log, true);
					try {
						outstream.write(s.getBytes("utf-8"));
					} finally {
						outstream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
