/*
 * Downloads an APK silently once Wi‑Fi connects. onStartCommand records the URL and a target path
 * on external storage, then registers a receiver for Wi‑Fi state changes. When a connected state
 * arrives, no download is running and the five-second debounce allows it, startDownload is posted
 * to run five seconds later. startDownload clears the folder and runs downloadTask on a new
 * thread, which streams to apkPath, adds an .apk suffix when done and stops the service if the
 * file exists. apkPath, downloading and lastNetworkChangeTime are shared between the main-thread
 * receiver and the download thread.
 */
package com.oblefen.meng.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;

import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.System_out_println;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackgroundService extends Service {
    /**
     * Set to false by startDownload and to true when the stream ends, which ends the copy loop.
     */
    boolean downloadFinished;
    /**
     * 下载线程
     */
    private Thread downloadThread;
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
    /**
     * True from startDownload until downloadTask's finally block runs. While it is true, the
     * receiver does not post another download.
     */
    private boolean downloading = false;
    // 记录上次网路变化的时间戳
    private long lastNetworkChangeTime = 0;

    /**
     * Copies the response body in 1024-byte chunks to apkPath, which at this point has no
     * extension.
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {


            try {
                URL url = new URL(apkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                inputStream = connection.getInputStream();
                File file = new File(apkPath);
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                do {
                    int len = inputStream.read(buffer);
                    // A read of 0 or -1 is taken as the end of the stream. apkPath is switched to
                    // the renamed path so the existence check in finally looks at the .apk file.
                    // For example, ".../mxm/upgrade/12" becomes ".../mxm/upgrade/12.apk".
                    if (len <= 0) {
                        downloadFinished = true;
                        //修改下载好的文件名称
                        File temp = new File(apkPath);
                        File newFile = new File(apkPath + ".apk");
                        temp.renameTo(newFile);
                        apkPath = apkPath + ".apk";
                        break;
                    }
                    outputStream.write(buffer, 0, len);
                } while (!downloadFinished);
            } catch (Exception e) {
                // On any exception FileUtil.deleteFiles is called on the download directory. If no
                // file is then left at apkPath, the service keeps running and a later Wi‑Fi
                // connect can start the download again.
                FileUtil.deleteFiles(new File(downloadDir));

            } finally {
                // The service stops only when a file exists at apkPath, which after a normal
                // finish is the renamed .apk.
                if (new File(apkPath).exists()) {
                    stopSelf();
                }
                downloading = false;
                // Resetting to 0 lets the next connected broadcast pass the five-second gap check
                // at once.
                lastNetworkChangeTime = 0;
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };


    public BackgroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws IllegalArgumentException when onStartCommand never registered the
        // receiver, for example when storage was not mounted; the exception is only logged.
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);

            }
        } catch (IllegalArgumentException e) {
            System_out_println.logText("Receiver not registered");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a download directory that comes back empty, stops the service without
        // registering the receiver.
        if (intent != null) {
            apkUrl = intent.getStringExtra("apkUrl");
            downloadDir = getDownloadDir();
            // The directory plus versionNo gives the path with no extension, for example
            // ".../mxm/upgrade/" with "12" gives ".../mxm/upgrade/12".
            apkPath = downloadDir + intent.getStringExtra("versionNo");
            if (!downloadDir.equals("")) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.STATE_CHANGE");
                registerReceiver(networkReceiver, filter);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
                // Broadcasts without a networkInfo extra are ignored.
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    System_out_println.logText("isConnected:" + isConnected);
                    long newNetworkChangeTime = System.currentTimeMillis();
                    // Debounce trace: the first connected broadcast sees lastNetworkChangeTime 0,
                    // so the gap is over 5000 ms; it stores the time and posts a download. Another
                    // connected broadcast within 5000 ms of the stored time only moves that time
                    // forward. Once startDownload has set downloading, further broadcasts do
                    // nothing.
                    if (isConnected && !downloading) {
                        if ((newNetworkChangeTime - lastNetworkChangeTime) > 5000) {
                            if(lastNetworkChangeTime == 0){
                                lastNetworkChangeTime = newNetworkChangeTime;
                            }
                            // The Handler is created on the receiver's main thread. The delayed
                            // run passes the apkUrl field that onStartCommand set.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startDownload(apkUrl);
                                }
                            },5000);
                        }else {
                            lastNetworkChangeTime = newNetworkChangeTime;

                        }


                    }
                }
            }
        }
    };

    /**
     * downloading is set first so that broadcasts arriving during setup are ignored. A null url
     * keeps the apkUrl already stored.
     */
    public void startDownload(String url) {
        downloading = true;
        if (null != url) {
            this.apkUrl = url;
        }

        File file = new File(downloadDir);
        // A missing directory is created; an existing one is cleared, so leftovers from earlier
        // attempts are removed before writing.
        if (!file.exists()) {
            file.mkdirs();
        } else {
            //先删除文件夹中的所有文件
            FileUtil.deleteFiles(file);
        }
        downloadFinished = false;
        // Each call starts a new thread running the shared downloadTask.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    public String getDownloadDir() {
        // Returns an empty string when external storage is not mounted, and onStartCommand stops
        // the service in that case.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? Environment
                .getExternalStorageDirectory() + "/mxm/upgrade/" : "";
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }
}
