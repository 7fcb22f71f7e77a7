/*
 * Fetches the image, video and ring files named in a list of ads into one folder per myindex, then
 * records their local paths through AdvDownloadManager.updateAdvInfo. start runs run on a new
 * thread. run first deletes old unreferenced files, then handleImage calls downloadAdInfo for each
 * ad and sends message 10000 to the optional Handler if any ad was updated. Files live under a
 * configured subfolder of external storage when it is mounted, and under the app's files directory
 * otherwise. downloadAdInfo and downloadAdvInfo differ only in which fields they start from when
 * deciding whether a file is already local.
 */
package com.lormelix.fee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.data.AdvDownloadManager;
import com.lormelix.data.LogUtils;
import com.lormelix.util.HttpClientUtils;

import hk.taldazo.common.util.DateTimeUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

public class AdvDataFileDownloader {
	
	private static final String TAG = AdvDataFileDownloader.class.getSimpleName();

	/**
	 * %1$s takes myindex, so an index of "3" gives the folder name "ad3s".
	 */
	private static final String DEFAULT_ADFILEPATH_FORMAT = "ad%1$ss";
	
	private final Context context;
	private final List<AdDetailData> adInfoList;
	private final Handler handler;
	private final String myindex;

	public AdvDataFileDownloader(Context context, List<AdDetailData> adInfoList,
			String myindex) {
		this(context, adInfoList, myindex, null);
	}

	public AdvDataFileDownloader(Context context, List<AdDetailData> adInfoList,
			String myindex, Handler handler) {
		super();
		this.adInfoList = adInfoList;
		this.context = context;
		this.myindex = myindex;
		this.handler = handler;
	}

	/**
	 * Each call starts its own thread, so two calls would work on the same folder at the same
	 * time.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvDataFileDownloader.this.run();
			}
		}).start();
	}
	
	/**
	 * Throwable is caught so that no failure escapes the worker thread. Expired-file removal runs
	 * even for a null or empty list; downloads run only for a non-empty one.
	 */
	public void run() {
		try {
			 removeExpiredFiles(adInfoList, myindex);
			 if(this.adInfoList == null || this.adInfoList.size()<=0) return;
			 handleImage();
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/**
	 * Creates the folder if it is missing and returns its absolute path. The two branches produce
	 * different paths for the same myindex, so files stored before a change in storage state are
	 * not found afterwards.
	 */
	protected static String getStorePath(Context context, String myindex) {
		String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT, myindex);
		String pathFileName = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = context
					.getString(R.id.default_application_sdpath);
			File sdCardDir = Environment.getExternalStorageDirectory();
			pathFileName = sdCardDir.getAbsoluteFile() + File.separator
					+ path + File.separator + adFilePath;

			File filePath = new File(pathFileName);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			
			// An empty .nomedia file tells the Android media scanner to skip this folder;
			// AdvImgFilter keeps it out of every cleanup listing.
			String nomediaFileName = pathFileName + File.separator + ".nomedia";
			File fileNomedia = new File(nomediaFileName);
			if(!fileNomedia.exists()) {
				try {
					fileNomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			pathFileName = context.getFilesDir().getAbsolutePath()
					+ File.separator + adFilePath;

			File filePath = new File(pathFileName);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
		}
		return pathFileName;
	}
	
	private void handleImage() {
		String defaultPath = getStorePath(context,myindex);
		File filePath = new File(defaultPath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// Files that no ad refers to are deleted right away only when external storage is not
		// mounted; on external storage, removeExpiredFiles removes them only by age.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File[] files = filePath.listFiles(new AdvImgFilter());
			if(files != null && files.length>0) {
				boolean tempFound =false;
				for (int i = 0; i < files.length; i++) {
					for (int j = 0; j < adInfoList.size(); j++) {
						AdDetailData adInfo = adInfoList.get(j);
						
						String picFileName = getFileNameFromUrl(adInfo.getImage());
						String videoFileName = getFileNameFromUrl(adInfo.getVideo());
						String ringFileName = getFileNameFromUrl(adInfo.getRing());
	
						// A file is kept if its name equals the last URL segment of any ad's
						// image, video or ring.
						if (files[i].getName().equals(picFileName) || files[i].getName().equals(videoFileName) || files[i].getName().equals(ringFileName)) {
							tempFound = true;
							break;
						}
					}
					if(!tempFound) {
						files[i].delete();
					}
					// The flag is reset so that each file is judged on its own.
					tempFound=false;
				}
			}
		}
		
		boolean lastFound =false;
		for (int j = 0; j < adInfoList.size(); j++) {
			AdDetailData adInfo = adInfoList.get(j);
			// The flag is set without short-circuiting, so every ad is processed even after one
			// returns true.
			if (downloadAdInfo(context, defaultPath, adInfo)) {
				lastFound = true;
			}
		}
		
		if (lastFound && handler != null) {
			// Sent at most once, after all ads have been processed.
			handler.sendEmptyMessage(10000);
		}
	}


	/**
	 * @param context
	 * @param defaultPath
	 * @param adInfo
	 * @return true if the ad info was updated with local file names.
	 */
	public static boolean downloadAdInfo(Context context, String defaultPath, AdDetailData adInfo) {
		// The starting values are the ad's getVideo, getImage and getRing strings, which are also
		// used as download URLs below, so a field counts as local only if that same string names
		// an existing file. When a download fails, the field keeps its starting value.
		String fullVideoFileName = adInfo.getVideo();
		String fullImageFileName = adInfo.getImage();
		String fullRingFileName = adInfo.getRing();
		
		boolean localVideoFound=false,localImgFound=false,localRingFound=false;
		if (!TextUtils.isEmpty(fullVideoFileName)) {
			File audioFile = new File(fullVideoFileName);
			if(audioFile.exists()) {
				localVideoFound=true;
			}
		}
		if (!TextUtils.isEmpty(fullImageFileName)) {
			File imgFile = new File(fullImageFileName);
			if(imgFile.exists()) {
				localImgFound = true;
			}
		}
		if (!TextUtils.isEmpty(fullRingFileName)) {
			File ringFile = new File(fullRingFileName);
			if(ringFile.exists()) {
				localRingFound = true;
			}
		}
		
		if (!localImgFound) {
			String picFileName = getFileNameFromUrl(adInfo.getImage());
			if(!TextUtils.isEmpty(picFileName)) {
				String imageFilePath = defaultPath + File.separator + picFileName;
				File imageFile = new File(imageFilePath);
				if (imageFile.exists()) {
					fullImageFileName = imageFilePath;
				} else {
					// getFile returns an HTTP status code, and only HTTP_OK is taken as success.
					int reponse = HttpClientUtils.getFile(adInfo.getImage(), imageFilePath);
					if (reponse == HttpURLConnection.HTTP_OK) {
						if (imageFile.exists()) {
							try {
								// The image is checked by decoding it, and the bitmap is recycled
								// at once because only its validity matters. A file that does not
								// decode is deleted and the field keeps its starting value.
								Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
								if(bitmap != null) {
									bitmap.recycle();
									fullImageFileName = imageFilePath;
								} else {
									imageFile.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		if (!localVideoFound) {
			String audioFileName = getFileNameFromUrl(adInfo.getVideo());
			if(!TextUtils.isEmpty(audioFileName)) {
				String audioFilePath = defaultPath + File.separator + audioFileName;
				File audioFile = new File(audioFilePath);
				if (audioFile.exists()) {
					fullVideoFileName = audioFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getVideo(), audioFilePath);
					if (reponse == HttpURLConnection.HTTP_OK) {
						// Video and ring files are accepted on the status code alone, with no
						// check of their content.
						fullVideoFileName = audioFilePath;
					}
				}
			}
		}
		
		if (!localRingFound) {
			String ringFileName = getFileNameFromUrl(adInfo.getRing());
			if(!TextUtils.isEmpty(ringFileName)) {
				String ringFilePath = defaultPath + File.separator + ringFileName;
				File audioFile = new File(ringFilePath);
				if (audioFile.exists()) {
					fullRingFileName = ringFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getRing(), ringFilePath);
					if (reponse == HttpURLConnection.HTTP_OK) {
						fullRingFileName = ringFilePath;
					}
				}
			}
		}
		
		// Returns false only when all three values are null. An empty string counts as non-null,
		// so an ad whose fields are all "" still calls updateAdvInfo and returns true.
		if (fullVideoFileName == null && fullImageFileName == null && fullRingFileName == null) {
			return false;
		} else {
			AdvDownloadManager.updateAdvInfo(context,adInfo.getId(),adInfo.getMyindex(),fullVideoFileName,fullImageFileName,fullRingFileName);
			return true;
		}
	}
	
	public static boolean downloadAdvInfo(Context context, String defaultPath, AdDetailData adInfo) {
		// The starting values here are the stored local file names, so a file already recorded and
		// still present is not downloaded again; apart from that, the steps match downloadAdInfo.
		String fullVideoFileName = adInfo.getVideoFileName();
		String fullImageFileName = adInfo.getImageFileName();
		String fullRingFileName = adInfo.getRingFileName();
		
		boolean localVideoFound=false,localImgFound=false,localRingFound=false;
		if (!TextUtils.isEmpty(fullVideoFileName)) {
			File audioFile = new File(fullVideoFileName);
			if(audioFile.exists()) {
				localVideoFound=true;
			}
		}
		if (!TextUtils.isEmpty(fullImageFileName)) {
			File imgFile = new File(fullImageFileName);
			if(imgFile.exists()) {
				localImgFound = true;
			}
		}
		if (!TextUtils.isEmpty(fullRingFileName)) {
			File ringFile = new File(fullRingFileName);
			if(ringFile.exists()) {
				localRingFound = true;
			}
		}
		
		if (!localImgFound) {
			String picFileName = getFileNameFromUrl(adInfo.getImage());
			if(!TextUtils.isEmpty(picFileName)) {
				String imageFilePath = defaultPath + File.separator + picFileName;
				File imageFile = new File(imageFilePath);
				if (imageFile.exists()) {
					fullImageFileName = imageFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getImage(), imageFilePath);
					if (reponse == HttpURLConnection.HTTP_OK) {
						if (imageFile.exists()) {
							try {
								Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
								if(bitmap != null) {
									bitmap.recycle();
									fullImageFileName = imageFilePath;
								} else {
									imageFile.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		if (!localVideoFound) {
			String audioFileName = getFileNameFromUrl(adInfo.getVideo());
			if(!TextUtils.isEmpty(audioFileName)) {
				String audioFilePath = defaultPath + File.separator + audioFileName;
				File audioFile = new File(audioFilePath);
				if (audioFile.exists()) {
					fullVideoFileName = audioFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getVideo(), audioFilePath);
					if (reponse == HttpURLConnection.HTTP_OK) {
						fullVideoFileName = audioFilePath;
					}
				}
			}
		}
		
		if (!localRingFound) {
			String ringFileName = getFileNameFromUrl(adInfo.getRing());
			if(!TextUtils.isEmpty(ringFileName)) {
				String ringFilePath = defaultPath + File.separator + ringFileName;
				File ringFile = new File(ringFilePath);
				if (ringFile.exists()) {
					fullRingFileName = ringFilePath;
				} else {
					int reponse = HttpClientUtils.getFile(adInfo.getRing(), ringFilePath);
					if (reponse == HttpURLConnection.HTTP_OK) {
						fullRingFileName = ringFilePath;
					}
				}
			}
		}
		
		if (fullVideoFileName == null && fullImageFileName == null && fullRingFileName == null) {
			return false;
		} else {
			AdvDownloadManager.updateAdvInfo(context,adInfo.getId(),adInfo.getMyindex(),fullVideoFileName,fullImageFileName,fullRingFileName);
			return true;
		}
	}
	
	public static String getFileNameFromUrl(String url){
		if(!TextUtils.isEmpty(url)) {
			int pos = url.lastIndexOf("/");
			if(pos>0) {
				url = url.substring(pos+1);
			}
		}
		return url;
	}
	
	/**
	 * Uses the same split as getFileNameFromUrl but returns the store path plus the name, creating
	 * the folder if needed. A URL whose last '/' is at index 0 or absent gives null, while null or
	 * empty input comes back unchanged.
	 */
	public static String getFullPathFileNameFromUrl(Context context, String myindex, String url){
		if(!TextUtils.isEmpty(url)) {
			int pos = url.lastIndexOf("/");
			if(pos>0) {
				String picFileName = url.substring(pos+1);
				String defaultPath = getStorePath(context, myindex);
				File filePath = new File(defaultPath);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				url = defaultPath + File.separator + picFileName;
			}else {
				url = null;
			}
		}
		return url;
	}
	
	private void removeExpiredFiles(List<AdDetailData> adInfoList, String myindex) {
		// The configured subfolder name is used both for LogUtils.removeExpiredFile and as the
		// parent folder of the ad folder.
		String path = context.getString(R.id.default_application_sdpath);
		LogUtils.removeExpiredFile(context, path);
		
		// Only the external-storage folder is pruned by age. Its path is built the same way as in
		// getStorePath, but the folder is not created if it is missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String pathFileName = null;
			String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT, myindex);
			File sdCardDir = Environment.getExternalStorageDirectory();
			pathFileName = sdCardDir.getAbsoluteFile() + File.separator
					+ path + File.separator + adFilePath;

			File filePath = new File(pathFileName);
			if (filePath.exists()) {
				File[] files = filePath.listFiles(new AdvImgFilter());
				if(files != null && files.length>0) {
					for (int i = 0; i < files.length; i++) {
						// A file is deleted only when checkExpireDay reports it expired for 60
						// days and no ad's video, image or ring field has its file name.
						if(DateTimeUtils.checkExpireDay(new Date(files[i].lastModified()), 60)) {
							String fullName = files[i].getAbsolutePath();
							// findInList reduces the absolute path to its last segment before
							// comparing.
							AdDetailData adInfo = findInList(adInfoList, fullName);
							if(adInfo==null) {
								files[i].delete();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Matches the last path segment against that of the ad fields. Null or empty lists match nothing.
	 */
	private AdDetailData findInList(List<AdDetailData> adInfoList,String fullName) {
		if(adInfoList==null || adInfoList.size()==0) {
			return null;
		}
		// An ad whose fields are all null matches nothing, because equals(null) is false.
		for (AdDetailData adInfo : adInfoList) {
			String name = getFileNameFromUrl(fullName);
			if (name.equals(getFileNameFromUrl(adInfo.getVideo())) || name.equals(getFileNameFromUrl(adInfo.getImage())) || name.equals(getFileNameFromUrl(adInfo.getRing())) ) {
				return adInfo;
			}
		}
		return null;
	}
	
	private static class AdvImgFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Every entry except .nomedia counts as an ad file, including any subfolder.
			return !name.equals(".nomedia");
		}
	}
}
