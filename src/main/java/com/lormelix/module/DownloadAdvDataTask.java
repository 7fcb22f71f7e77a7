/*
 * Runs off the main thread. It needs a logged-in user, and without one it does nothing. For each
 * ad position index it posts a signed JSON request and parses the ad list. Each ad is tagged with
 * the index and inserted or updated in the local ad store, noting which media fields changed, and
 * then the file downloader runs for that index's ads. The all mode first adds every index already
 * stored locally. The handler is only passed on to the downloader.
 */
package com.lormelix.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lormelix.R;
import com.lormelix.adv.data.AdData;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.adv.parser.GetAdsParser;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.data.AdvDownloadManager;
import com.lormelix.fee.AdvDataFileDownloader;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.NetUtil;
import com.lormelix.util.TaldazoHttpUtils;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载某个广告位（myindex：2 老虎机，3 摇一摇签到……）的广告：向 get_newadvlist 取列表，存入广告表，再下载图片、铃声等文件。
 * 以 (context, true, handler) 创建时刷新本地已有的所有广告位，文件下载完时通知 handler。
 */
public class DownloadAdvDataTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final List<Integer> indexes = new ArrayList<Integer>();
	private final boolean all;
	private final Handler handler;

	public DownloadAdvDataTask(Context context, int myindex) {
		// The application context is kept so that a running task does not hold the calling
		// activity.
		this.context = context.getApplicationContext();
		this.indexes.add(myindex);
		this.all = false;
		this.handler = null;
	}

	public DownloadAdvDataTask(Context context, boolean all, Handler handler) {
		this.context = context.getApplicationContext();
		this.all = all;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			User user = LoginUserManager.getLoginedUser(new AndroidConfiguration(context));
			if (user == null) {
				return null;
			}
			if (all) {
				List<Integer> stored = AdvDownloadManager.getMyIndexIdList(context);
				if (stored != null) {
					indexes.addAll(stored);
				}
			}
			// Each index is downloaded on its own, so an exception for one is printed and the rest
			// still run.
			for (Integer myindex : indexes) {
				try {
					download(user, myindex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void download(User user, int myindex) throws Exception {
		// The password is MD5-hashed twice. The signature is the MD5 of "userid#hash#timestamp",
		// with the timestamp in seconds, and it is sent alongside those values.
		String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(user.getPassword()));
		long timeStamp = System.currentTimeMillis() / 1000;
		JSONObject request = new JSONObject();
		request.put("userid", user.getUserId());
		request.put("pwd", pwd2MD5);
		request.put("TimeStamp", timeStamp);
		request.put("Signature", MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + timeStamp));
		request.put("telnumber", user.getUserNumber());
		request.put("myindex", myindex);
		String url = TaldazoHttpUtils.getNewAdvRequestUrl(context, R.string.get_newadvlist_url);
		AdData data = (AdData) NetUtil.jsonPost(context, new RequestVo(url, request, new GetAdsParser()));
		// A null reply or a reply without an ad list stores nothing and downloads no files for
		// this index.
		if (data == null || data.getAd() == null) {
			return;
		}
		List<AdDetailData> list = new ArrayList<AdDetailData>();
		for (AdDetailData ad : data.getAd()) {
			ad.setMyindex(myindex);
			AdDetailData old = AdvDownloadManager.getAdDetailData(context, ad.getId());
			if (old == null) {
				AdvDownloadManager.insertAdDetailData(context, ad);
			} else {
				// An existing ad is updated along with three flags saying whether its video, image
				// or ring value differs from the stored one.
				AdvDownloadManager.updateAdvInfo(context, ad, changed(old.getVideo(), ad.getVideo()),
						changed(old.getImage(), ad.getImage()), changed(old.getRing(), ad.getRing()));
			}
			list.add(ad);
		}
		// run() is called directly, so the file downloads happen on this task's background thread
		// before the next index.
		new AdvDataFileDownloader(context, list, String.valueOf(myindex), handler).run();
	}

	private static boolean changed(String a, String b) {
		// Two nulls count as unchanged. null versus "x" is changed, as is "a" versus null.
		return a == null ? b != null : !a.equals(b);
	}
}
