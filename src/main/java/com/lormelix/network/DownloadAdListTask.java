/*
 * Synchronizes the locally stored ads of one type with the server's list, then starts fetching
 * their media. doInBackground fetches the list and updates or inserts each received ad against its
 * database copy. It deletes stored ads the server no longer lists, along with their cached image
 * and audio files. It then starts an AdFileDownloader over the received list and, if a Handler was
 * given, sends MESSAGE_TYPE_DOWNLOADREFRESH. A null list leaves local data untouched, and the task
 * returns null in every case.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.data.AdInfo;
import com.lormelix.data.AdInfoDataManager;
import com.lormelix.fee.AdFileDownloader;
import com.lormelix.parser.DownloadAdListParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DownloadAdListTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "DownloadAdListTask";

	/**
	 * What value the handler receives right after the downloader is started.
	 */
	public static final int MESSAGE_TYPE_DOWNLOADREFRESH = 10000;

	private final Context mContext;
	private final String type;
	private final Handler handler;
	private final String telnumber;

	/**
	 * Form without a Handler, so no refresh message is sent.
	 */
	public DownloadAdListTask(Context context, String telnumber, String type) {
		this(context, telnumber, type, null);
	}

	public DownloadAdListTask(Context context, String telnumber, String type,
			Handler handler) {
		mContext = context;
		this.telnumber = telnumber;
		this.type = type;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", telnumber);
			requestJsonData.put("type", type);

			String url = TaldazoHttpUtils.getRequestUrl(mContext,
					R.string.downloadadlist_request_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData,
					new DownloadAdListParser());

			@SuppressWarnings("unchecked")
			List<AdInfo> adInfoList = (List<AdInfo>) NetUtil.jsonPost(
					mContext, requestVo);
			if (adInfoList != null) {
				// The database list is read before any update or insert, so the pruning pass below
				// compares against the state before this sync.
				List<AdInfo> adInfoListInDB = AdInfoDataManager
						.getAdInfoList(mContext, type);

				if (adInfoList.size() > 0) {
					for (AdInfo adInfo : adInfoList) {
						AdInfo adInDB = findAdInfo(adInfoListInDB,
								adInfo.getId(), adInfo.getType());
						if (adInDB != null) {
							boolean updateAudio = false;
							boolean updateImage = false;
							// Same update date: each media file is kept only if its URL is
							// non-null and unchanged, and then the stored file name is carried
							// over; otherwise it is marked for update. Example: same date, same
							// audio URL and a new image URL give updateAudio false and updateImage
							// true.
							if (adInfo.getUpdateDate()
									.equals(adInDB.getUpdateDate())) {
								if (adInfo.getAudioDownloadUrl() != null) {
									if (!adInfo
											.getAudioDownloadUrl()
											.equals(adInDB.getAudioDownloadUrl())) {
										updateAudio = true;
									} else {
										adInfo.setAudioFileName(adInDB
												.getAudioFileName());
									}
								} else {
									updateAudio = true;
								}
								if (adInfo.getImageDownloadUrl() != null) {
									if (!adInfo
											.getImageDownloadUrl()
											.equals(adInDB.getImageDownloadUrl())) {
										updateImage = true;
									} else {
										adInfo.setImageFileName(adInDB
												.getImageFileName());
									}
								} else {
									updateImage = true;
								}
							} else {
								// A changed update date marks both media for update and deletes
								// the cached files whose paths are derived from the received URLs
								// before the row is rewritten.
								updateAudio = true;
								updateImage = true;
								String fileName = AdFileDownloader
										.getFullPathFileNameFromUrl(mContext,
												type,
												adInfo.getImageDownloadUrl());
								if (fileName != null) {
									File file = new File(fileName);
									file.delete();
								}
								fileName = AdFileDownloader
										.getFullPathFileNameFromUrl(mContext,
												type,
												adInfo.getAudioDownloadUrl());
								if (fileName != null) {
									File file = new File(fileName);
									file.delete();
								}
							}

							AdInfoDataManager
									.updateAdInfo(mContext, adInfo, updateAudio,
											updateImage);
						} else {
							AdInfoDataManager
									.insertAdInfo(mContext, adInfo);
						}
					}
				}

				// delete the ads which are useless and useless files;
				if (adInfoListInDB != null && adInfoListInDB.size() > 0) {
					String fileName;
					for (AdInfo adInfo : adInfoListInDB) {
						// A stored ad counts as removed when no received ad has the same id and
						// type; its image and audio files are deleted before its row.
						AdInfo adInDB = findAdInfo(adInfoList, adInfo.getId(),
								adInfo.getType());
						if (adInDB == null) {
							fileName = AdFileDownloader
									.getFullPathFileNameFromUrl(mContext, type,
											adInfo.getImageDownloadUrl());
							if (fileName != null) {
								File file = new File(fileName);
								file.delete();
							}

							fileName = AdFileDownloader
									.getFullPathFileNameFromUrl(mContext, type,
											adInfo.getAudioDownloadUrl());
							if (fileName != null) {
								File file = new File(fileName);
								file.delete();
							}

							AdInfoDataManager
									.deleteAdInfo(mContext, adInfo.getId(),
											type);
						}
					}
				}

				// The downloader gets the whole received list, including ads whose stored file
				// names were carried over above.
				AdFileDownloader helper = new AdFileDownloader(mContext,
						adInfoList, type, handler);
				helper.start();
				if (handler != null) {
					handler.sendEmptyMessage(MESSAGE_TYPE_DOWNLOADREFRESH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the ad in the list with the given id and type, or null if there is none.
	 */
	private AdInfo findAdInfo(List<AdInfo> adInfoList, int id, String type) {
		if (adInfoList != null) {
			for (AdInfo adInfo : adInfoList) {
				// Both id and type must match; a null list is treated like an empty one.
				if (adInfo.getId() == id && adInfo.getType().equals(type))
					return adInfo;
			}
		}
		return null;
	}
}
