/*
 * Downloads an APK into a fixed folder under the public Downloads directory on a TaskExecutor
 * thread, then opens the installer. A single process-wide instance keeps the URL in progress, so a
 * repeated request for that URL is refused with a toast. An APK already on disk that passes
 * ApkUtil.isApkValid is installed without downloading; one that fails is deleted and fetched
 * again. While copying, percent progress goes to the Handler given to setHandler, tagged with the
 * package name. When CurrentApp names the same package, a download-success SubmitTask is queued.
 */
package com.drabevia.sdk.mduisdk.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabevia.sdk.mduisdk.Constants;
import com.drabevia.sdk.mduisdk.CurrentApp;
import com.drabevia.sdk.mduisdk.SubmitTask;
import com.drabevia.sdk.mduisdk.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    protected Context context;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Downloader instance;
    /**
     * Holds one URL at a time. It is set before the task starts and reset to empty on success, on
     * a non-OK response and on any exception.
     */
    private String downloadingUrl="";//正在下载url
    private String pendingPackage = "";//包名
    private Handler handler;

    private Downloader(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is stored. Contexts passed later are ignored.
     */
    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * With no handler set, the download still runs but reports no progress.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startDownload(String url,final String appName,final String packageName) {
        //获取本地存储文件路径
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+"external_files";
        File dir = new File(basePath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        Log.e("hyw","startDownload:"+url);
        pendingPackage = packageName;//记录准备下载的应用包名
        final String apkFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+"external_files"+File.separator+appName+".apk";
        // appName goes into the file name unchanged, so a name containing "../" could point
        // outside external_files. Such a path is rejected before any state is changed.
        if (!isInsideDir(dir, new File(apkFilePath))) {
            Log.e("hyw","invalid apk file path:"+apkFilePath);
            return;
        }

        if (downloadingUrl != null && downloadingUrl.equals(url)){
            MessageUtil.show(context,"正在下载中，请稍后");
            return;//正在下载的地址和即将下载的相同则不下载
        }else {
            //如果文件存在且校验通过就直接安装
            if(new File(apkFilePath).exists()){
                if(ApkUtil.isApkValid(apkFilePath, context)){//检查已下载的文件
                    ApkUtil.install(context, apkFilePath);//校验通过，打开安装界面
                    return;
                }else{
                    //校验不通过则重新下载
                    new File(apkFilePath).delete();//先删除文件
                }
            }
        }

        downloadingUrl = url;//记录即将下载的url

        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    Log.e("hyw", "connection.getResponseCode():"+ conn.getResponseCode());
                    // A 302 is followed once, to its Location header. Any other code except 200
                    // clears downloadingUrl and ends the task.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){//重定向
                        String location=conn.getHeaderField("Location");
                        conn.disconnect();
                        conn = (HttpURLConnection) (new URL(location)).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                    }
                     else if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        downloadingUrl="";//下载失败，允许重新下载
                        return;
                    }
                    // This is -1 when the server sends no length, which turns off progress
                    // reporting below.
                    int filesize = conn.getContentLength(); // 根据响应获取文件大小
                    int downloadsize = 0;// 已下载的文件大小
                    Log.e("hyw", "apkFilePath:"+apkFilePath);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apkFilePath);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        downloadsize += len;
                        //传递已经下载文件总量 给Handler
                        if(handler!=null && filesize > 0){//没有文件大小时不报进度
                        Message msg = handler.obtainMessage();
                            // For example, 512 of 2048 bytes gives 25. The double math keeps
                            // downloadsize*100 from overflowing int on files above about 21 MB.
                            msg.what = (int) ((double)downloadsize * 100/ filesize);
                            msg.obj = packageName;
                            handler.sendMessage(msg);
                        }
                    }
                    // The installer opens only if the user's current app is still the package that
                    // was downloaded.
                    if (CurrentApp.get() != null && CurrentApp.get().getPackageName().equals(packageName)) {
                        ApkUtil.install(context, apkFilePath);//打开安装界面
                        TaskExecutor.execute(new SubmitTask(context, CurrentApp.get().getActivityId() + "", Constants.SUBMIT_CODE_DOWNLOAD_SUCCESS, CurrentApp.get().getFrom(), CurrentApp.get().getPackageName()));
                        LogUtil.log("mdsdk", "submit code 下载成功"+ Constants.SUBMIT_CODE_DOWNLOAD_SUCCESS);
                    }
                    downloadingUrl="";//记录下载成功
                    out.flush();
                    in.close();
                    out.close();
                } catch (Exception e) {
                    downloadingUrl="";//下载失败，允许重新下载
                    e.printStackTrace();
                    Log.e("hyw", "HttpURLConnection.Exception:"+e.getMessage());
                }
            }
        };
        TaskExecutor.execute(downloadTask);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder such as external_files2 from passing
            // the prefix test. An IOException from canonicalizing counts as outside the folder.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

}
