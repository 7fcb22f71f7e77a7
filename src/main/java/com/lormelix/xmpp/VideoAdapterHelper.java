/*
 * Starts, tracks and pauses video downloads for chat messages, with one Downloader per URL.
 * startDownload picks a local target file when the message has none, marks the message PLAY, and
 * launches a DownloadTask. The task's background step finds or creates the Downloader in the
 * shared map. Back on the UI thread, the task binds a ProgressBar to the URL and starts the
 * transfer. pauseDownload looks up the same map by URL. The singleton keeps the context and
 * Handler from the first getInstance call, and every Downloader it creates receives that Handler.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.lormelix.R;
import com.lormelix.download.entity.LoadInfo;
import com.lormelix.download.service.Downloader;

import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.common.util.FileTools;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class VideoAdapterHelper {
    private static VideoAdapterHelper videoAdapterHelper;
    // 文件保存的路径地址
    private static final String PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    // 最大的线程数
    private final String MAXTHREAD = "3";

    private Context context;

    /**
     * Synchronized because doInBackground reads and writes it on a worker thread, while
     * pauseDownload reads it from the caller's thread.
     */
    private Map<String, Downloader> downloaders = Collections.synchronizedMap(new HashMap<String, Downloader>()); // 存放与下载路径相对应的Downloader
    private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
    /**
     * The bar from the most recent startDownload call. Each DownloadTask copies it when
     * constructed, so a later call does not redirect an earlier task's bar.
     */
    private ProgressBar progressBar;
    private static  Map<String,HttpClient> uploadHelpers =  new HashMap<String, HttpClient>();



    public static  Map<String,HttpClient>getUploadHelpers() {
        return uploadHelpers;
    }

    public static void setUploadHelpers( Map<String,HttpClient>uploadHelpers) {
        VideoAdapterHelper.uploadHelpers = uploadHelpers;
    }


    private Handler mHandler;

    public Map<String, Downloader> getDownloaders() {
        return downloaders;
    }

    public Map<String, ProgressBar> getProgressBars() {
        return ProgressBars;
    }

    public void setProgressBars(Map<String, ProgressBar> progressBars) {
        ProgressBars = progressBars;
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static VideoAdapterHelper getInstance(Context context, Handler handler) {

        if (videoAdapterHelper == null)
            videoAdapterHelper = new VideoAdapterHelper(context, handler);
        return videoAdapterHelper;
    }

    public VideoAdapterHelper(Context context, Handler handler) {
        this.context = context;
        mHandler = handler;
    }

    public void startDownload(XMPPMessage xmppMessage, ProgressBar proBar) {
        this.progressBar = proBar;
        String mVideoFilePath = xmppMessage.getMediaFilePath();
        // The literal text "null" is treated like a missing path, so a path stored as that string
        // also gets a freshly generated file.
        if(mVideoFilePath ==null ||"null".equals(mVideoFilePath)){
            boolean isExist = FileTools.isSdCardExist(context,false);
            if (isExist) {
                String sdPath =
                        context.getString(R.id.default_application_sdpath);
                mVideoFilePath = PATH+ "/" + sdPath + "/video/";
            }else {
                // use in internal memory
                mVideoFilePath = context.getFilesDir() + "/video/";
            }
            File destDir = new File(mVideoFilePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // The file name is the time string from DateTimeUtils.getfileTime plus ".mp4", so a
            // generated path has the form <dir>/video/<time>.mp4.
            String privatePath = DateTimeUtils.getfileTime()+".mp4";
            mVideoFilePath = mVideoFilePath + privatePath;
            new File(mVideoFilePath);
            xmppMessage.setMediaFilePath(mVideoFilePath);
        }
        xmppMessage.setFileDownloadOrUploadStatus(XMPPUtils.FileDownLoadOrUpLoadStatus.PLAY);
        String urlstr = xmppMessage.getFilePath();
        DownloadTask downloadTask = new DownloadTask(xmppMessage);
        // Parameters in order: remote URL, local file, thread count. They arrive as params[0],
        // params[1] and params[2] in doInBackground.
        downloadTask.execute(urlstr, mVideoFilePath, MAXTHREAD);

    }

    public void pauseDownload(XMPPMessage xmppMessage) {

       String url = xmppMessage.getFilePath();
        // Only URLs starting with "http" are looked up. Any other value, or a URL whose download
        // was never started, is ignored.
        if (url != null && url.startsWith("http")) {
            Downloader downloader = downloaders.get(url);
            if (downloader != null)
                downloader.pause();
        }


    }

    class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
        Downloader downloader = null;
        String urlstr = null;
        private final XMPPMessage xmppMessage;
        private final ProgressBar taskProgressBar = VideoAdapterHelper.this.progressBar;

        public DownloadTask(XMPPMessage xmppMessage) {
            this.xmppMessage = xmppMessage;
        }

        @Override
        protected LoadInfo doInBackground(String... params) {
            urlstr = params[0];
            String localfile = params[1];
            int threadcount = Integer.parseInt(params[2]);
            // 初始化一个downloader下载器
            downloader = downloaders.get(urlstr);
            if (downloader == null) {
                downloader = new Downloader(urlstr, localfile, threadcount, context, mHandler, xmppMessage);
                downloaders.put(urlstr, downloader);
            }
            // If a Downloader is already running for this URL, returning null makes onPostExecute
            // skip both the progress setup and a second download call.
            if (downloader.isdownloading())
                return null;

            return downloader.getDownloaderInfors();
        }

        @Override
        protected void onPostExecute(LoadInfo loadInfo) {
            if (loadInfo != null) {
                // Restores the bar captured at construction, because showProgress reads the field
                // and other startDownload calls may have replaced it in the meantime.
                VideoAdapterHelper.this.progressBar = taskProgressBar;
                showProgress(loadInfo, urlstr);
                downloader.download();

            }
        }
    }

    /**
     * 用于更新进度条的一些数据
     */
    private void showProgress(LoadInfo loadInfo, String url) {
        // Only the first task for a URL binds a bar, sizing it from the file size and completed
        // amount in LoadInfo. Later calls for that URL keep the stored bar and do not update it.
        ProgressBar progressBar = ProgressBars.get(url);
        if (progressBar == null) {
            progressBar = this.progressBar;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(loadInfo.getFileSize());
            progressBar.setProgress(loadInfo.getComplete());
            ProgressBars.put(url, progressBar);
        }
    }

}
