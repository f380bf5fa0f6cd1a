/*
 * Downloads an APK for a bound client and then opens the system installer. The client binds, gets
 * the service through UpdateBinder, sets an OnProgressListener and calls startDownload, which
 * clears the folder and runs downloadTask on a worker thread. The worker writes to apkPath and
 * posts handler messages: what 1 carries a percentage, 0 signals the end, and 3 comes from the
 * catch block. The handler, created along with the service, turns these into listener calls; on 0
 * it renames the file to .apk when a listener is set and then calls installApk.
 */
package com.oblefen.meng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    /**
     * Null until setOnProgressListener is called; while it is null, the handler skips all
     * callbacks and the rename.
     */
    private OnProgressListener progressListener;

    private int progress;
    /**
     * Used as the Context for FileProvider and for starting the installer activity.
     */
    private Context context = this;
    /**
     * 下载线程
     */
    private Thread downloadThread;

    /**
     * 更新进度条[只更新整数]，防止频繁更新通知栏
     */
    private int lastProgress = 0;
    /**
     * 下载地址
     */
    private String apkUrl;
    /**
     * 下载目录
     */
    private String downloadDir;
    /**
     * 安装包路径
     */
    private String apkPath;
    private InputStream inputStream = null;
    private FileOutputStream outputStream = null;
    boolean downloadFinished;

    /**
     * Runs on the looper of the thread that created the service, so listener callbacks can touch
     * UI on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int rate = msg.arg1;
                    if (progressListener != null) {
                        progressListener.onProgress(rate);
                    }
                    break;
                // This message is posted only from downloadTask's catch block, and it reaches the
                // listener as onStart.
                case 3:
                    if (progressListener != null) {
                        progressListener.onStart();
                    }
                    break;
                // installApk uses the current apkPath: the renamed .apk when a listener was set,
                // or the path without a suffix otherwise.
                case 0:
                    if (progressListener != null) {
                        progressListener.onFinish();
                        //修改下载好的文件名称
                        File temp = new File(apkPath);
                        File newFile = new File(apkPath + ".apk");
                        temp.renameTo(newFile);
                        apkPath = apkPath + ".apk";
                    }
                    installApk();
                    break;
            }
        }

    };


    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {


            try {
                URL url = new URL(apkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which makes the
                // percentage below meaningless.
                int length = connection.getContentLength();
                inputStream = connection.getInputStream();
                //目录不存在，新建目录
                File dir = new File(downloadDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(apkPath);
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int read = 0;

                while (true) {
                    int len = inputStream.read(buffer);
                    read = read + len;
                    // The cast to float avoids integer division. For example, 1024 bytes read of
                    // 2048 gives 0.5 × 100 = 50, where int division would give 0.
                    progress = (int) ((float) read / length * 100);
                    int rate = progress;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = rate;
                    // A message is sent only when the percentage has risen by at least 1 since the
                    // last one sent. For example, with lastProgress 50, a rate of 50 is skipped
                    // and 51 is sent.
                    if (rate >= lastProgress + 1) {
                        handler.sendMessage(message);
                        lastProgress = rate;
                    }

                    // A read of 0 or -1 is treated as the end: message 0 triggers the rename and
                    // install on the handler, and the loop closes both streams and exits.
                    if (len <= 0) {
                        handler.sendEmptyMessage(0);
                        downloadFinished = true;
                    } else {
                        outputStream.write(buffer, 0, len);
                        if (!downloadFinished) {
                            continue;
                        }
                    }
                    outputStream.close();
                    inputStream.close();
                    break;
                }
            } catch (Exception e) {
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    inputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind returns a new UpdateBinder whose getService gives the client direct access to
        // this instance.
        return new UpdateBinder();
    }

    public class UpdateBinder extends Binder {

        public UpdateService getService() {
            return UpdateService.this;
        }
    }


    /**
     * Must be set before the download ends to receive callbacks and to get the .apk rename.
     */
    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    private void installApk() {


        File file = new File(apkPath);
        // If no file exists at apkPath, the method returns without doing anything.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //临时授权读取该Uri；从Service启动Activity需要新任务栈
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            //参数1 上下文, 参数2 Provider authority, 参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.oblefen.meng.provider", file);
            intent.setDataAndType(apkUri, type);
        } else {

            intent.setDataAndType(Uri.fromFile(file), type);
            // Starting an activity from a Service needs FLAG_ACTIVITY_NEW_TASK, so both branches
            // set it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public void startDownload(String url, String versionNo) {
        // The directory comes from UpdateUtil, and any files already in it are removed before the
        // new download starts.
        downloadDir = UpdateUtil.getDownloadDir(this);
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            //先删除文件夹中的所有文件
            FileUtil.deleteFiles(file);
        }
        // apkPath has no extension until the handler renames it at the end; for example, versionNo
        // "12" gives downloadDir + "12".
        apkPath = downloadDir + versionNo;
        if (null != url) {
            this.apkUrl = url;
        }
        // Resetting both counters lets the new download report progress again from 1 percent.
        progress = 0;
        lastProgress = 0;
        // This outer thread only clears downloadFinished and then starts a second thread that runs
        // downloadTask.
        new Thread() {

            @Override
            public void run() {
                downloadFinished = false;
                runDownload();
            }
        }.start();

    }

    private void runDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }



}
