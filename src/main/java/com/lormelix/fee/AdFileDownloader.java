/*
 * Downloads ad image and audio files into a per-type folder and records their local paths with
 * AdInfoDataManager. An instance works over one list of ads: start runs run on a new thread. run
 * first prunes old unlisted files, then handleImage fetches each ad and notifies the optional
 * Handler when records change. Static getStorePath chooses external storage when it is mounted and
 * the app's files directory otherwise. Static downloadAdInfo is also called directly by
 * AdAudioImageHelper for a single ad. Local files are named by the last path segment of their
 * download URL.
 */
package com.lormelix.fee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.data.AdInfo;
import com.lormelix.data.AdInfoDataManager;
import com.lormelix.data.LogUtils;
import com.lormelix.util.HttpClientUtils;

import hk.taldazo.common.util.DateTimeUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class AdFileDownloader {
    private static final String TAG = "RemoteAdvImageHelper"; 
    /**
     * The type fills "%1$s", so type "banner" gives the folder name "adbanners".
     */
    private final static String DEFAULT_ADFILEPATH_FORMAT = "ad%1$ss";
    private final List<AdInfo> adInfoList;
    private final Context context;
    /**
     * Optional; when null, handleImage sends no message.
     */
    private final Handler handler;
    private final String type;

    public AdFileDownloader(Context context, List<AdInfo> list, String type) {
        this(context, list, type, null);
    }

    public AdFileDownloader(Context context, List<AdInfo> list, String type, Handler handler) {
        this.adInfoList = list;
        this.context = context;
        this.type = type;
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable(){
        
            @Override
            public void run() {
                AdFileDownloader.this.run();
            }
        }).start();
    }

    /**
     * Can be called on the caller's thread as well as through start; every Throwable is caught and
     * printed, so failures never reach the caller.
     */
    public void run() {
        try {
            // Pruning runs before the empty check, so a null or empty list still clears expired
            // files, and then nothing is kept back by findInList.
            removeExpiredFiles(adInfoList, type);
            if (adInfoList == null || adInfoList.size() <= 0) {
                return;
            }
            handleImage();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
    
    /**
     * Creates the folder as a side effect, e.g. <external storage>/<app folder>/adbanners. On
     * external storage it also ensures a .nomedia marker exists.
     */
    protected static String getStorePath(Context context, String type){
        String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT, type);
        String pathFileName;
            if (Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED)) {
                String path = context.getString(R.id.default_application_sdpath);
                File file = Environment.getExternalStorageDirectory();
                pathFileName = file.getAbsoluteFile()+File.separator+path+File.separator+adFilePath;
                File filePath = new File(pathFileName);
                if(!filePath.exists()){
                    filePath.mkdirs();
                }
                // A .nomedia file tells Android media scanners to skip the folder; AdvImgFilter
                // keeps it out of every cleanup listing.
                String name = pathFileName+File.separator+".nomedia";
                File fileNomedia = new File(name);
                if(!fileNomedia.exists()){
                    try {
                        fileNomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Without mounted external storage, files go under the app's private files
                // directory, with no app folder level and no .nomedia marker.
                File file = context.getFilesDir();
                pathFileName = file.getAbsolutePath()+File.separator+adFilePath;
                File filePath = new File(pathFileName);
                if(!filePath.exists()){
                    filePath.mkdirs();
                }
            }
        return pathFileName;
    }

    private void handleImage() {
        String fullFileName = getStorePath(context, type);
        
        File dirFile = new File(fullFileName);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Orphan removal here applies only to the internal folder; the external folder is pruned
        // by age in removeExpiredFiles instead.
        if (!Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED)) {
            File[] files = dirFile.listFiles(new AdvImgFilter());
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    boolean exists = false;
                    for (int j = 0; j < adInfoList.size(); j++) {
                        // 检查此文件是否属于列表中的广告
                        AdInfo adInfo = adInfoList.get(j);
                        String picFileName = getFileNameFromUrl(adInfo.getImageDownloadUrl());
                        String audioFileName = getFileNameFromUrl(adInfo.getAudioDownloadUrl());
                        // Matching is by bare file name against the last segment of each ad's
                        // image or audio URL.
                        if (files[i].getName().equals(picFileName)
                                || files[i].getName().equals(audioFileName)) {
                            exists = true;
                            break;
                        }
                    }
                    // 如果此文件的路径不在文件列表则删除此文件
                    if (!exists) {
                        files[i].delete();
                    }
                }
            }
        }
        boolean isChanged = false;
        for (int j = 0; j < adInfoList.size(); j++) {
            AdInfo adInfo = adInfoList.get(j);
            // A true result means an ad record was written, which can happen even when nothing new
            // was downloaded.
            if(downloadAdInfo(context, fullFileName, adInfo)){
                isChanged = true;
            }
        }
        // Receivers of the handler get an empty message only when at least one record was updated.
        if(isChanged && handler != null){
            handler.sendEmptyMessage(10000);
        }
    }

    /**
     * Needs a non-null adInfo. A recorded path counts only if its file still exists. Otherwise a
     * file already at the target name is reused before any download is tried. Returns true
     * whenever either path ends non-null, including paths that were already recorded.
     */
    public static boolean downloadAdInfo(Context context, String fullFileName, AdInfo adInfo) {
        String audioFilePathName = adInfo.getAudioFileName();
        String imageFilePathName = adInfo.getImageFileName();
        boolean imageFileExists = false;
        boolean audioFileExists = false;
        if(!TextUtils.isEmpty(audioFilePathName)){
            File file = new File(audioFilePathName);
            if(file.exists()){
                audioFileExists = true;
            }
        }
        if(!TextUtils.isEmpty(imageFilePathName)){
            File file = new File(imageFilePathName);
            if(file.exists()){
                imageFileExists = true;
            }
        }
        // If this branch finds no file and the download fails, the previously recorded image path
        // is kept and written back unchanged.
        if(!imageFileExists){
            String fileName = getFileNameFromUrl(adInfo.getImageDownloadUrl());
            if(!TextUtils.isEmpty(fileName)){
                fileName = fullFileName + File.separator + fileName;
                File imageFile = new File(fileName);
                if(imageFile.exists()){
                    imageFilePathName = fileName;
                }else{
                    int response = HttpClientUtils.getFile(adInfo.getImageDownloadUrl(), fileName);
                    // A downloaded image is kept only if it decodes to a Bitmap; the Bitmap is
                    // recycled at once because only the check is needed. An undecodable file is
                    // deleted.
                    if(response == 200 && imageFile.exists()){
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                            if(bitmap != null){
                                bitmap.recycle();
                                imageFilePathName = fileName;
                            }else{
                                imageFile.delete();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if(!audioFileExists){
            String audioFileName = getFileNameFromUrl(adInfo.getAudioDownloadUrl());
            if(!TextUtils.isEmpty(audioFileName)){
                audioFileName = fullFileName + File.separator + audioFileName;
                File audioFile = new File(audioFileName);
                if(audioFile.exists()){
                    audioFilePathName = audioFileName;
                }else{
                    int response = HttpClientUtils.getFile(adInfo.getAudioDownloadUrl(), audioFileName);
                    // Unlike images, an audio file is accepted on status 200 alone, with no
                    // content check.
                    if(response == 200){
                        audioFilePathName = audioFileName;
                    }
                }
            }
        }
        boolean isChanged = false;
        // Both paths are written together, so a null value for one kind is stored alongside a
        // found value for the other.
        if(audioFilePathName !=null || imageFilePathName != null){
            AdInfoDataManager.updateAdInfo(context, adInfo.getId(), adInfo.getType(), audioFilePathName, imageFilePathName);
            isChanged = true;
        }
        return isChanged;
    }
    
    public static String getFileNameFromUrl(String linkUrlString){
        String fileName = linkUrlString;
        if(!TextUtils.isEmpty(linkUrlString)){
            final int posGap = linkUrlString.lastIndexOf("/");
            if(posGap > 0){
                fileName = linkUrlString.substring(posGap+1);
            }
        }
        return fileName;
    }
    /**
     * Same split as getFileNameFromUrl, but prefixed with the store path, whose folder is created
     * if absent. Input with no "/" past position 0 gives null rather than the input.
     */
    public static String getFullPathFileNameFromUrl(Context context, String type, String linkUrlString){
        String fileName = linkUrlString;
        if(!TextUtils.isEmpty(linkUrlString)){
            final int posGap = linkUrlString.lastIndexOf("/");
            if(posGap > 0){
                String name = linkUrlString.substring(posGap+1);
                String fullFileName = getStorePath(context, type);
                File dirFile = new File(fullFileName);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                fileName = fullFileName+File.separator+name;
            }else{
                fileName = null;
            }
        }
        return fileName;
    }

    /**
     * Only the external ad folder is scanned, and only when it exists. An expired file is deleted
     * unless some listed ad records its full absolute path, unlike handleImage, which matches bare
     * names against URLs.
     */
    private void removeExpiredFiles(List<AdInfo> list, String type){
        String path = context.getString(R.id.default_application_sdpath);
        LogUtils.removeExpiredFile(context, path);
        if (Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED)) {
            String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT, type);
            File file = Environment.getExternalStorageDirectory();
            String fullFileName = file.getAbsoluteFile()+File.separator+path+File.separator+adFilePath;
            File filePath = new File(fullFileName);
            if(filePath.exists()){
                File[] files = filePath.listFiles(new AdvImgFilter());
                if(files != null && files.length > 0){
                    for (int i = 0; i < files.length; i++) {
                        // 删除60天前且不在列表中的文件
                        if(DateTimeUtils.checkExpireDay(new Date(files[i].lastModified()), 60)){
                            String delFileName = files[i].getAbsolutePath();
                            AdInfo info = findInList(list, delFileName);
                            if(info == null){
                                files[i].delete();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * A null or empty list returns null, which makes every expired file eligible for deletion.
     */
    private AdInfo findInList(List<AdInfo> list, String filePathName){
        if(list == null || list.size() == 0){
            return null;
        }
        for(AdInfo info : list){
            if(filePathName.equals(info.getAudioFileName()) || filePathName.equals(info.getImageFileName())){
                return info;
            }
        }
        return null;
    }
    
    /**
     * Rejects only the .nomedia marker, so the cleanup loops never delete it.
     */
    private static class AdvImgFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            return !filename.equals(".nomedia");
        }
    }
}
