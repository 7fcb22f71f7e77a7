/*
 * Shows an app-update prompt, downloads the new APK to external storage with resume and retry, and
 * then opens the package installer on it. A show method builds the prompt. Accepting stores
 * "version,false" under "is_new" and calls hardDownload or readyToDownload, which check storage,
 * build a file path and start DownloadAsyncTask. The task calls downloadRemoteFile in a loop on a
 * background thread, keeping progress in a shared RemoteFileObject, and posts message codes to
 * handler. The handler runs on the creating thread, where it draws the progress notification,
 * shows failure toasts and, after success, fires the install intent.
 */
package com.lormelix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.config.Configuration;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.AlertDialogHelper;
import hk.taldazo.common.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * All constructor values are final, so every download attempt of one instance uses the same url,
 * expected byte size and expected checksum.
 */
public class UpdateDialog {
	private static final String TAG = "UpdateDialog";
	
	/**
	 * Prompt dialog from the show methods; it is set to null when dismissed, and the failure case
	 * in handler uses its non-null state to decide what to report.
	 */
	private Dialog dialog = null;
	/**
	 * Set by showProgressDialog or showHorProgressDialog; the end, install and failure cases in
	 * handler dismiss it and set it to null.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Stays null until showProgressNotification runs; the DOWNLOADING case in handler builds it on
	 * demand if a progress message arrives first.
	 */
	private Notification notification;
	private PendingIntent contentIntent;
	private RemoteViews remoteViews;
    /**
     * Written by DownloadAsyncTask from its first parameter, then read by
     * updateProgressNotification to point the success tap intent at the downloaded file.
     */
    public String fileName;
    
	private final Activity activity;
	private final Configuration configuration;
	private final String version;
	private final String url;
	private final String md5String;

	/**
	 * Message codes sent from the download thread to handler; the switch in dispatchMessage keys
	 * on these values.
	 */
	private static final int MESSAGE_TYPE_STARTDOWNLOAD = 0;
	private static final int MESSAGE_TYPE_CONNECTFAILUE = 1;
	private static final int MESSAGE_TYPE_DOWNLOADING = 2;
	private static final int MESSAGE_TYPE_DOWNLOADEND = 3;
	private static final int MESSAGE_TYPE_DOWNLOADFAILUE = 4;
	private static final int MESSAGE_TYPE_INSTALL=5;
	private static final int MESSAGE_TYPE_DOWNLOADCHECKFAILURE = 6;
	private static final int MESSAGE_TYPE_DOWNLOADCHECKING = 7;
	private static final int MESSAGE_TYPE_DOWNLOADCANCELED = 8;

	/**
	 * Result codes returned by downloadRemoteFile; -1 is returned separately for any exception.
	 */
	private static final int DOWNLOAD_RESULT_SUCCESS = 0;
	private static final int DOWNLOAD_RESULT_NOMATCHSIZE = 1;
	private static final int DOWNLOAD_RESULT_NOMATCHMD5 = 2;
	private static final int DOWNLOAD_RESULT_NOENGHOU = 3;
	private static final int DOWNLOAD_RESULT_CANCELED=4;
	
	/**
	 * Cleared by the cancel button, by onPostExecute and by the failure case in handler.
	 */
	private DownloadAsyncTask downloadAysncTask = null;

	private static final int MAX_PROGRESS = 100;
	/**
	 * progressMax is the notification bar maximum, progressLength is the number of bytes per
	 * percent, and progressNow is the last percent drawn.
	 */
	private int progressMax;
	private int progressNow;
	private int progressLength;
	
	/**
	 * The connect timeout is 12,000 ms; the read timeout of 1,800,000 ms is thirty minutes per
	 * blocking read.
	 */
	private static int connectTimeout = 12000;
	private static int readdataTimeout = 1800000;
	
	private final String notes;
	private final int fileLength;
	
	/**
	 * The same id is used to post, update and cancel the single progress notification.
	 */
	public static final int NOTIFICATION_ID_UPDATE_PROGRESS = 3101;
    private static final int NOTIFY_REQUEST_CODE = 4001001;

	/**
	 * A new instance is made for each task run; handler reads its position to compute the percent.
	 */
	private RemoteFileObject remoteFileObject;
	public UpdateDialog(Activity activity,
			Configuration configuration, String version,
			String notes, String url, int fileLength, String md5String) {
		this.activity = activity;
		this.configuration = configuration;
		this.version = version;
		this.url = url;
		this.md5String = md5String;
		this.fileLength = fileLength;
		this.notes = notes;
	}

	/**
	 * The single button set in showProgressDialog arrives here as BUTTON_POSITIVE, so pressing it
	 * cancels the running download.
	 */
	android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == Dialog.BUTTON_POSITIVE) {
				// cancel(true) sets the task's cancelled flag, which the read loop checks after
				// each chunk; clearing the field marks that no task is active.
				if(downloadAysncTask!=null){
    					downloadAysncTask.cancel(true);
    					downloadAysncTask = null;
				}
				dialog.dismiss();
			}
		}
	};
	
	
	/**
	 * Forced-update variant: the prompt cannot be cancelled and its left label is empty, and
	 * accepting starts hardDownload, which also shows a blocking progress dialog.
	 */
	public void showHardVersionUpdateDialog(){
		
		String message = activity.getString(R.string.applicationupdateinfo, version, notes);
		DialogUtil.OnDialogclickListenr OnDialogclickListenr = new DialogUtil.OnDialogclickListenr() {

            @Override
            public void onClickCallBack(boolean isRight) {
                if(isRight){
                    SharedPreferencesUtil mPref = new SharedPreferencesUtil(activity,activity.getResources().getString(R.string.pref_more_setting));
                    // The stored value is the version followed by ",false", e.g. version "2.1"
                    // gives "2.1,false".
                    String isNew = version+",false";
                    mPref.put("is_new",isNew);
                    hardDownload();
                }else{
                    dialog.dismiss();
                    dialog = null;
                }
            }
            
        };
        dialog = DialogUtil.showVersionDialog(activity, activity.getResources().getString(R.string.applicationupdatetitle),
                message,"", activity.getResources().getString(R.string.updatenow),
                OnDialogclickListenr);
       
        // Turning off cancel stops the back key from closing the prompt, so the user has to pick a
        // button.
        dialog.setCancelable(false);
        
        // Throwable is caught so that a styling failure in the helper cannot stop the prompt,
        // which is already shown.
        try {
            AlertDialogHelper.updateAlertDialog(dialog);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        
	}
	
	/**
	 * Optional-update variant with "later" and "now" buttons; accepting calls readyToDownload,
	 * which closes the prompt and shows progress only in the notification.
	 */
	public void showVersionUpdateDialog() {
		
        String message = activity.getString(R.string.applicationupdateinfo, version, notes);
        DialogUtil.OnDialogclickListenr OnDialogclickListenr = new DialogUtil.OnDialogclickListenr() {

            @Override
            public void onClickCallBack(boolean isRight) {
                if(isRight){
                    SharedPreferencesUtil mPref = new SharedPreferencesUtil(activity,activity.getResources().getString(R.string.pref_more_setting));
                    String isNew = version+",false";
                    mPref.put("is_new",isNew);
                    readyToDownload();
                }else{
                    // Dismissing and clearing the field keeps the dialog != null check in the
                    // failure handler from treating the prompt as still open.
                    dialog.dismiss();
                    dialog = null;
                }
            }
            
        };
        dialog = DialogUtil.show(activity, activity.getResources().getString(R.string.applicationupdatetitle),
                message,activity.getResources().getString(R.string.updatelate), activity.getResources().getString(R.string.updatenow),
                OnDialogclickListenr);
       
        try {
            AlertDialogHelper.updateAlertDialog(dialog);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
	}
	
    private NotificationManager nm;
	/**
	 * Posts the progress notification. progressLength is the number of bytes per percent: a
	 * fileLength of 5,000,000 gives 50,000. Its tap intent is empty until a successful download
	 * replaces it.
	 */
	private void showProgressNotification(){
	    nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.icon, activity.getResources().getString(R.string.hot_app_title),
                System.currentTimeMillis());
        remoteViews = new RemoteViews(activity.getPackageName(), R.layout.notification_update_progress);
        notification.when = System.currentTimeMillis();
        progressLength = fileLength / 100;
        progressMax = MAX_PROGRESS;

        remoteViews.setProgressBar(R.id.notification_progress, progressMax, progressNow, false); 
        notification.contentView = remoteViews;
        
        Intent notificationIntent = new Intent();
        contentIntent = PendingIntent.getActivity(activity, NOTIFY_REQUEST_CODE, notificationIntent, 0);
        notification.contentIntent = contentIntent;
		nm.notify(NOTIFICATION_ID_UPDATE_PROGRESS, notification);
	}
	
	/**
	 * Redraws the bar at progressNow. On success it swaps the tap intent to ACTION_VIEW on the APK
	 * file with the package-archive type. It needs showProgressNotification to have set
	 * notification and nm first.
	 */
	private void updateProgressNotification(boolean isSuccess){
	    remoteViews = notification.contentView;
	    remoteViews.setProgressBar(R.id.notification_progress, progressMax, progressNow, false);
	    if(isSuccess){
	        Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW);
            notificationIntent.setDataAndType(Uri.parse("file:" + fileName), "application/vnd.android.package-archive");
            contentIntent = PendingIntent.getActivity(activity, NOTIFY_REQUEST_CODE, notificationIntent, 0);
            notification.contentIntent = contentIntent;
	    }
	    nm.notify(NOTIFICATION_ID_UPDATE_PROGRESS, notification);
	    
	}
	
	/**
	 * The bar counts kilobytes: a fileLength of 2,048,000 gives a max of 2000.
	 * updateProgressDialog sets the "%dk/%dk" label, and the button is wired to onClickListener to
	 * cancel.
	 */
	private void showProgressDialog(){
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIcon(R.drawable.icon);
		String title = activity.getString(R.string.applicationnotifyupdatetitle, version);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(activity.getString(R.string.downloading));
		int max = fileLength/1024;
		progressDialog.setMax(max);
		progressDialog.setButton(activity.getString(R.string.cancel), onClickListener);
		progressDialog.setCancelable(false);
		try {
			progressDialog.show();
			updateProgressDialog(progressDialog);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

    /**
     * Default-style progress dialog with no text, which neither back nor an outside touch can
     * close; only the end, install and failure cases in handler dismiss it.
     */
    private void showHorProgressDialog(){
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
	/**
	 * Same checks and file path as readyToDownload, but it leaves the prompt open and adds a
	 * blocking progress dialog next to the notification.
	 */
	private void hardDownload(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			File sdPath = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(sdPath.getAbsolutePath());
			// 获取block的SIZE
			long blocSize = statfs.getBlockSize();
			// 获取BLOCK数量
			long blockCount = statfs.getBlockCount();
			// 可使用的Block的数量
			long availaBlock = statfs.getAvailableBlocks();
			// Free bytes equal block size times available blocks, e.g. 4096 × 10,000 = 40,960,000;
			// if fileLength is larger, only a toast is shown and nothing is downloaded.
			long sdsize = blocSize * availaBlock;
			if (fileLength>sdsize) {
				AppContextUtils.showToast(activity, R.string.sdcardnoenough);
			}else{
				// The download folder sits under the storage root; mkdirs also creates any missing
				// parent folders.
				String pathName = sdPath.getAbsoluteFile()+File.separator+activity.getString(R.id.default_application_sdpath);
				File filePath = new File(pathName);
				if(!filePath.exists()){
					filePath.mkdirs();
				}
				//根据url创建本地文件名
				String name = MD5Util.MD5(url);
				// The name is the first ten characters of MD5Util.MD5(url), so the same url always
				// maps to the same file; an empty result uses a fixed fallback name, and any
				// result is assumed to have at least ten characters.
				if(TextUtils.isEmpty(name)){
				    name = "taldazo";
				}else{
				    name = name.substring(0, 10);
				}
				String fileName = pathName+File.separator + name + ".apk";
				// execute returns at once and the task runs in the background, so it may already
				// be posting messages while the dialog and notification are being set up.
				downloadAysncTask = new DownloadAsyncTask();
				downloadAysncTask.execute(fileName);
				
				showHorProgressDialog();
				showProgressNotification();
			}
		}else{
			AppContextUtils.showToast(activity, R.string.sdcarderror);
		}
	}


	
	/**
	 * Optional-update download: it checks the mount state and free space, picks the same per-url
	 * file name, starts the task and then closes the prompt.
	 */
	private void readyToDownload() {
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			File sdPath = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(sdPath.getAbsolutePath());
			// 获取block的SIZE
			long blocSize = statfs.getBlockSize();
			// 获取BLOCK数量
			long blockCount = statfs.getBlockCount();
			// 可使用的Block的数量
			long availaBlock = statfs.getAvailableBlocks();
			long sdsize = blocSize * availaBlock;
			if (fileLength>sdsize) {
				AppContextUtils.showToast(activity, R.string.sdcardnoenough);
			}else{
				String pathName = sdPath.getAbsoluteFile()+File.separator+activity.getString(R.id.default_application_sdpath);
				File filePath = new File(pathName);
				if(!filePath.exists()){
					filePath.mkdirs();
				}
				//根据url创建本地文件名
				String name = MD5Util.MD5(url);
				if(TextUtils.isEmpty(name)){
                    name = "taldazo";
                }else{
                    name = name.substring(0, 10);
                }
				String fileName = pathName+File.separator + name + ".apk";
				downloadAysncTask = new DownloadAsyncTask();
				downloadAysncTask.execute(fileName);
				
				// Closing the prompt here leaves only the notification as the progress display for
				// this path.
				if (dialog != null) {
				    dialog.dismiss();
				    dialog = null;
				}
				showProgressNotification();
			}
		}else{
			AppContextUtils.showToast(activity, R.string.sdcarderror);
		}
	}
	
	/**
	 * Download state kept across attempts: expected size, bytes received so far, the running
	 * digest, the retry count and the last HTTP status.
	 */
	static private class RemoteFileObject
    {
        private long fileSize;

        private long filePosition;

        /**
         * Stays null if MD5 is unavailable; then getMD5String returns null and any non-empty
         * expected checksum fails to match.
         */
        private MessageDigest md5Digest;

        private long retryCound = 0;
        
        private int responseCode;
        
        public RemoteFileObject()
        {
            try {
                md5Digest = MessageDigest.getInstance("MD5");

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        public void setFileSize(long fileSize)
        {
            this.fileSize = fileSize;
        }

        public void setFilePosition(long filePosition)
        {
            this.filePosition = filePosition;
        }

        public long getFileSize()
        {
            return this.fileSize;
        }

        public long getFilePosition()
        {
            return this.filePosition;
        }

        /**
         * Advances the position by the bytes written and feeds the same bytes to the digest, so
         * across resumed attempts both cover the whole file in order.
         */
        public void updateMd5(byte[] buff, int offset, int length)
        {
            this.filePosition += length;
            if (md5Digest != null) {
                md5Digest.update(buff, offset, length);
            }

        }

        /**
         * digest() resets the digest, so this result is valid only once, after all bytes have been
         * fed in.
         */
        public String getMD5String()
        {
            return (md5Digest != null ? MD5Util.toHexString(md5Digest.digest()) : null);
        }
        
        public void addRetryCound()
        {
            retryCound++;
        }

        public long getRetryCound()
        {
            return retryCound;
        }
        
        public void setResponseCode(int responseCode)
        {
            this.responseCode = responseCode;
        }
        
        public int getResponseCode()
        {
            return responseCode;
        }
    }
	
	
    /*
     * 远程文件下载支持断点续传机制，以确保应用升级过程中的网络变化或其他异常导致的断线或终止情况能够得到恢复或重试。
     * 
     * @param task
     * 
     * @param proxyHost
     * 
     * @param sUrl
     * 
     * @param fileName
     * 
     * @param remoteFileObject
     * 
     * @param md5String
     * 
     * @return 0 = success 1 = downloaded more than the expected size 3 = downloaded
     * less than the expected size 4 = canceled -1 = other failure
     */
    private int downloadRemoteFile(DownloadAsyncTask task,String proxyHost, String sUrl, String fileName, RemoteFileObject remoteFileObject,
            String md5String)
    {
        HttpURLConnection con = null;
        InputStream in = null;
        FileOutputStream outStream = null;
        // Besides the codes in the comment above, 2 is returned when the sizes match but the
        // checksum does not.
        int returnCode = 0;
        try {
            String path;
            // Proxy path: puts proxyHost:80 in place of the url host and sends the real host in
            // X-Online-Host; DownloadAsyncTask passes null, so it takes the direct branch.
            if (!TextUtils.isEmpty(proxyHost)) {
                path = String.format("%s:%d", proxyHost, 80);
                int hostStart = sUrl.indexOf("") + 2;
                int hostEnd = sUrl.indexOf("/", hostStart);
                String host = sUrl.substring(hostStart, hostEnd);
                String url = sUrl.replace(host, path);
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestProperty("X-Online-Host", host);
                con.setRequestProperty("User-Agent", System.getProperty("microedition.profiles"));
                con.setRequestProperty("Content-Type", "application/octet-stream");
            } else {
                con = (HttpURLConnection) new URL(sUrl).openConnection();
            }

            //
            // support resume from network-break.
            //
            if (remoteFileObject.getFilePosition() > 0) {
                con.setRequestProperty("Range", "bytes=" + remoteFileObject.getFilePosition() + "-");
            }
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readdataTimeout);
            handler.sendEmptyMessage(MESSAGE_TYPE_STARTDOWNLOAD);
            in = con.getInputStream();
            outStream = null;
            int len = 0;

            // Append mode when resuming, so new bytes follow those already on disk; otherwise the
            // file is truncated and written from the start.
            File fle = new File(fileName);
            if (!fle.exists()) {
                fle.createNewFile();
            }
            byte[] buffer = new byte[1024];
            if (remoteFileObject.getFilePosition() > 0) {
                outStream = new FileOutputStream(fileName, true);
            } else {
                outStream = new FileOutputStream(fileName);
            }

            Log.v(TAG,"Range=" + con.getHeaderField("Range"));
            Log.v(TAG,"Content-Range=" + con.getHeaderField("Content-Range"));

            remoteFileObject.setResponseCode(con.getResponseCode());
            // Each read of up to 1 KB is written, counted and hashed, and one DOWNLOADING message
            // is posted; handler thins these to redraws every two percent.
            do {
                len = in.read(buffer);
                if (len > 0) {
                    outStream.write(buffer, 0, len);
                    remoteFileObject.updateMd5(buffer, 0, len);
                    handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADING);
                }
                // Cancellation is checked after each read; the method returns 4 at once, and the
                // finally block still closes the input and disconnects.
                if(task.isCancelled()){
                	returnCode = DOWNLOAD_RESULT_CANCELED;
                	outStream.close();
                	return returnCode;
                }
            } while (len > 0);
            outStream.close();
            Log.v(TAG,"FilePosition Ended=" + remoteFileObject.getFilePosition());
            in.close();
            // Checks run in order: more bytes than expected gives 1, fewer gives 3 (the caller
            // then resumes), and an equal count compares the trimmed checksum case-insensitively;
            // an empty expected checksum skips that check.
            handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADCHECKING);
            if (remoteFileObject.getFilePosition() > remoteFileObject.getFileSize()) {
                returnCode = DOWNLOAD_RESULT_NOMATCHSIZE;
            } else if (remoteFileObject.getFilePosition() < remoteFileObject.getFileSize()) {
                returnCode = DOWNLOAD_RESULT_NOENGHOU;
            } else if (!TextUtils.isEmpty(md5String)
                    && !md5String.trim().equalsIgnoreCase(remoteFileObject.getMD5String())) {
                returnCode = DOWNLOAD_RESULT_NOMATCHMD5;
            } else {
                returnCode = DOWNLOAD_RESULT_SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnCode = -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (con != null) {
                con.disconnect();
            }
        }
        return returnCode;
    }
	
	private class DownloadAsyncTask extends AsyncTask<String,Void,Void>{
		@Override
		protected Void doInBackground(String... params) {
			int result = 0;
			fileName = params[0];
			// A fresh object starts at position 0, so each task run rewrites the file from the
			// beginning.
			remoteFileObject = new RemoteFileObject();
			remoteFileObject.setFileSize(fileLength);
            remoteFileObject.setFilePosition(0L);
			// After a -1 result the count goes 0→1→2→3→4; the fifth failure sees 4 > 3 and stops,
			// for five attempts in all. A short download (3) loops again with no limit, and any
			// other result ends the loop.
			while(true){
	            Log.v(TAG,"start to download:fileSize="+remoteFileObject.getFileSize()+";position="+remoteFileObject.getFilePosition()+";fileName="+fileName);
	            result = downloadRemoteFile(DownloadAsyncTask.this,null,url, fileName, remoteFileObject, md5String);
	            Log.v(TAG,"end download:fileSize="+remoteFileObject.getFileSize()+";position="+remoteFileObject.getFilePosition());
	        	if (result == -1) {
	                if (remoteFileObject.getRetryCound() > 3) {//重试次数
	                    break;
	                }
	                remoteFileObject.addRetryCound();
	            } else if (result != DOWNLOAD_RESULT_NOENGHOU) {
	                break;
	            }
	        	// Checked after each attempt so a cancel between attempts stops resuming and
	        	// reports the cancelled result.
	        	if(isCancelled()){
	        		result = DOWNLOAD_RESULT_CANCELED;
	        		break;
	        	}
	        }
			
			// Only the success message carries the file path in obj, which the end and install
			// cases pass on.
			if (result == DOWNLOAD_RESULT_SUCCESS) {
	            Message msg = new Message();
	            msg.what = MESSAGE_TYPE_DOWNLOADEND;
	            msg.obj = fileName;
	            handler.sendMessage(msg);
	        } else if(result == DOWNLOAD_RESULT_NOMATCHSIZE || result == DOWNLOAD_RESULT_NOMATCHMD5) {
	            handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADCHECKFAILURE);
	        } else if (result == DOWNLOAD_RESULT_CANCELED){
	        	handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADCANCELED);
	        }else {//下载失败
	            handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADFAILUE);
	        }
			
			return null;	
		}
		
		/**
		 * AsyncTask calls this on the UI thread only if the task was not cancelled.
		 */
		@Override
		protected void onPostExecute(Void result) {
			downloadAysncTask = null;
		}
	}
		
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that constructs
	 * UpdateDialog, so these cases run there and can touch views and dialogs.
	 */
	private Handler handler = new Handler(){
		private int progressNum = 0;
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_STARTDOWNLOAD:
			    break;
			case MESSAGE_TYPE_DOWNLOADING:
			    if(notification==null){
			        showProgressNotification();
			    }
			    // With progressLength 50,000 and position 1,525,000 this gives 30; it redraws only
			    // when at least two points above the last drawn value, or on reaching exactly 100,
			    // which also sets the install tap intent.
			    progressNum = (int)(remoteFileObject.getFilePosition()/progressLength);
			    if(progressNum-progressNow>=2){
			        progressNow = progressNum;
			        updateProgressNotification(false);
			    }else if(progressNum == MAX_PROGRESS){
			        progressNow = progressNum;
			        updateProgressNotification(true);
			    }
				
				break;
			// Cancels the notification and then posts it again through
			// updateProgressNotification(true) with the install tap intent; the installer opens
			// 1000 ms later.
			case MESSAGE_TYPE_DOWNLOADEND:
			    if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				if(nm != null){
                    nm.cancel(NOTIFICATION_ID_UPDATE_PROGRESS);
                }
			    Message msg1 = new Message();
			    msg1.what = MESSAGE_TYPE_INSTALL;
			    msg1.obj = msg.obj;
			    updateProgressNotification(true);
				sendMessageDelayed(msg1, 1000);
				break;
			// Cancels the notification again and opens the file: URI with the package-archive
			// type, which hands the APK to the system installer.
			case MESSAGE_TYPE_INSTALL:
				// 安装应用程序
			    if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog = null;
				}
				if(nm != null){
                    nm.cancel(NOTIFICATION_ID_UPDATE_PROGRESS);
                }
				String apkFileName = (String) msg.obj;
				Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.parse("file:" + apkFileName), "application/vnd.android.package-archive");
				activity.startActivity(installIntent);
				break;
			// With a progress dialog open, it dismisses it, cancels the notification and shows a
			// toast for the specific failure. With only the prompt open, it shows the
			// connect-fault toast and stops there, leaving the notification in place.
			case MESSAGE_TYPE_DOWNLOADFAILUE:
			case MESSAGE_TYPE_DOWNLOADCHECKFAILURE:
				downloadAysncTask = null;
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog = null;
				}else if(dialog!=null){
					Toast.makeText(activity, R.string.connectfault, Toast.LENGTH_SHORT).show();
					break;
				}
				if(nm != null){
                    nm.cancel(NOTIFICATION_ID_UPDATE_PROGRESS);
                }
				if(msg.what == MESSAGE_TYPE_DOWNLOADCHECKFAILURE){
					Toast.makeText(activity, R.string.downloadcheckerror, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, R.string.downloadfault, Toast.LENGTH_SHORT).show();
				}
				break;
			case MESSAGE_TYPE_CONNECTFAILUE:
				Toast.makeText(activity, R.string.connectfault, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Looked up by reflection so the bar can read e.g. "512k/2000k"; if the lookup or call fails,
	 * the exception is ignored and the default number format stays.
	 */
	private static void updateProgressDialog(ProgressDialog dialog) {
		try {
			Method method = dialog.getClass().getMethod("setProgressNumberFormat",
			                                            String.class);
			method.setAccessible(true);
			method.invoke(dialog, "%dk/%dk");
		} catch (Exception e) {
		}
	}

}
