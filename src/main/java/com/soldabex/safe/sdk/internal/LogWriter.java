/*
 * Writes diagnostic files into a folder on external storage named by LogConfig.getVersionName.
 * While the policy is enabled, writeLog buffers each message in LogBuffer and forwards it to
 * Logger. setHandler queues a background LogTask; because that task is always built as TRACE, it
 * appends the drained buffer to a per-day trace file. The other writers put logcat output, device
 * details or an exception stack trace into their own files. Each writer gets its file from
 * createLogFile and returns without writing when that gives null.
 */
package com.soldabex.safe.sdk.internal;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>日志文件写入器。
 */
final class LogWriter implements LogSink {

    /**
     * 日志等级。
     */
    private LogLevel level;

    /**
     * 日志策略。
     */
    private LogConfig policy;

    /**
     * 获取日志文件写入器的一个实例。
     * @return 日志文件写入器。
     */
    public static LogSink getInstance() {
        // The holder class creates the single instance on first use.
        return LogWriterHolder.INSTANCE;
    }

    /**
     * 初始化日志写入器。
     */
    private void init() {
        // 初始化日志等级。
        level = LogLevel.Verbose;
        // 初始化日志策略。
        policy = new LogConfig(level);
    }

    /**
     * 构造日志写入器。
     */
    private LogWriter() {
        // 初始化日志写入器。
        init();
    }

    /**
     * Returns 0 and writes nothing while the policy is disabled; otherwise returns what
     * Logger.logInternal returns.
     */
    @Override
    public int writeLog(String tag, String msg) {
        // 判断日志状态。
        if (!policy.isEnabled())
            return 0;
        // 写入文件日志。
        return bufferAndLog(tag, msg);
    }

    /**
     * 记录日志。
     * @param tag 日志标签。
     * @param msg 日志内容。
     */
    private int bufferAndLog(String tag, String msg) {
        // Each message is buffered with a trailing newline before it goes to Logger, so the
        // buffer holds every logged line until it is drained.
        LogBuffer.getInstance().putValue(tag, String.format("%s\n", msg));
        // Logger receives the message without the newline that was added for the buffer.
        return Logger.logInternal(tag, level, null, msg);
    }

    @Override
    public void setHandler(LogRecord record) {
        // The task type is always TRACE here, so only writeTraceFile runs through this path, and
        // it needs a non-null record.
        final LogTask task = new LogTask(ReportKind.TRACE);
        task.setRecord(record);
        // Runs off the calling thread on the default TaskManager.
        TaskManager.getDefault().execute(task);
    }

    /**
     * 日志记录任务。
     */
    final class LogTask extends BackgroundTask {

        private Exception error;

        private ReportKind type;

        private LogRecord record;

        @Override
        protected Object doInBackground() throws Exception {
            return execute();
        }

        /**
         * 构造日志记录任务。
         * @param typeParam 日志类型。
         */
        public LogTask(ReportKind typeParam) {
            type = typeParam;
        }

        /**
         * 设置日志记录。
         * @param record 日志记录。
         */
        public void setRecord(LogRecord record) {
            this.record = record;
        }

        protected Void execute() {
            // A type with no case here does nothing, and the task returns null.
            switch(type) {
                case EXCEPTION:
                    writeException(record, error);
                    break;
                case LOGCAT:
                    writeLogcatFile(record);
                    break;
                case GENERAL_INFO:
                    writeDeviceInfo(record);
                    break;
                case TRACE:
                    writeTraceFile(record);
                    break;
            }
            return null;
        }
    };

    /**
     * 写入Logcat日志。
     * @param record 日志记录。
     */
    public void writeLogcatFile(LogRecord record){
        if (record == null)
            return;

        // 创建日志文件。
        File out = createLogFile(String.format("trace_%s.txt", new SimpleDateFormat("HH_mm_ss", Locale.getDefault()).format(new Date())));
        if(null == out) // 如果日志文件创建失败，返回空
            return;
        // 日志输出命令。
        String[] command = new String[] {
                "logcat", "-d", "-v", "time", out.getPath() };

        Process logcat = null;
        FileOutputStream fos = null;
        try{
            // The process's standard output is read completely into memory before anything is
            // written.
            logcat = Runtime.getRuntime().exec(command);

            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null){
                sb.append(line).append("\n");
            }

            // Opening with append set to false overwrites what an earlier call in the same second
            // wrote.
            fos = new FileOutputStream(out, false);
            fos.write(sb.toString().getBytes());
            fos.flush();
            Uri.fromFile(out);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            // The process is destroyed whether reading succeeded or failed.
            if(logcat != null)
                logcat.destroy();
            if(fos != null){
                try{
                    fos.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入轨迹日志。
     * @param record 日志记录。
     */
    public void writeTraceFile(LogRecord record) {
        if (record == null)
            return;

        // 创建日志文件。
        File out = createLogFile(String.format("trace_%s.txt", new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date())));
        if(null == out)  // 如果日志文件创建失败，返回空
            return;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out, true);
            // getKeyByIndex drains LogBuffer as JSON indented by four spaces. When the buffer is
            // empty it returns null, the NullPointerException from getBytes lands in the catch
            // below, and nothing is written.
            fos.write(LogBuffer.getInstance().getKeyByIndex(4).getBytes());
            fos.flush();
            Uri.fromFile(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * 写入设备信息。
     * @param record 日志记录。
     */
    public void writeDeviceInfo(LogRecord record) {
        if (record == null)
            return;

        // 创建日志文件。
        File out = createLogFile("deviceInfo.txt");
        if(null == out) // 如果日志文件创建失败，返回空
            return;

        PrintWriter writer = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Android Version:").append(Build.VERSION.SDK_INT).append("\n");
            sb.append("Device model:").append(Build.MODEL).append("\n");
            sb.append("Manufacture:").append(Build.MANUFACTURER).append("\n");
            writer = new PrintWriter(out);
            writer.write(sb.toString());
            writer.flush();
            Uri.fromFile(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭输出流
            if (writer != null)    {
                writer.close();
            }
        }
    }

    /**
     * 写入异常日志。
     * @param record 日志记录。
     * @param ex 异常。
     */
    public void writeException(LogRecord record, Exception ex) {
        if (record == null)
            return;

        // 创建日志文件。
        File out = createLogFile(String.format("exception-%s.txt", new SimpleDateFormat("HH_mm_ss", Locale.getDefault()).format(new Date())));
        if(null == out) // 如果日志文件创建失败，返回空
            return;

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(out);
            ex.printStackTrace(writer);
            writer.flush();
            Uri.fromFile(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭输出流
            if (writer != null)    {
                writer.close();
            }
        }
    }

    /**
     * 创建日志文件。
     * @param fileName 日志文件名称。
     * @return 日志文件。
     */
    private File createLogFile(String fileName) {
        // 检查外部存储器是否可用。
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not mounted.
        if (!state.equals(Environment.MEDIA_MOUNTED))
        {
            return null;
        }
        // 打开日志文件夹。
        File dir = new File(Environment.getExternalStorageDirectory(), LogConfig.getVersionName());
        // 检查文件夹打开结果。
        if (dir.exists() || dir.mkdirs())
        {
            // 打开日志文件。
            File out = new File(dir, fileName);
            // 日志文件已存在时直接返回。
            if (out.exists())
            {
                // An existing file is returned as is; each caller decides whether to append to it
                // or overwrite it.
                return out;
            }

            try {
                // 创建日志文件，失败时返回空。
                if (!out.createNewFile()) {
                    // createNewFile returns false when the file already exists, and that case also
                    // yields null.
                    out = null;
                }
                return out;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the folder can't be created, or when creating the file threw.
        return null;
    }

    /**
     * 日志写入器实例。
     */
    static final class LogWriterHolder {
        private static final LogWriter INSTANCE = new LogWriter();
    }

}
