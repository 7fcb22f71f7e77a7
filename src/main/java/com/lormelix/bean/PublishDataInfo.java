/*
 * Describes one moment being published: the fields inherited from MomentsBaseInfo plus a local
 * message id, a message type and a list of media entries that every setMediaInfos call sorts.
 * getMedia_ids builds and caches a JSON array of the entries' server URLs. toMomentsInfo turns the
 * object into a MomentsInfo whose pictures point at either local files or those server URLs.
 * Parcelling writes the base fields first, then localMsgId, msgtype and the media list; media_ids
 * is not parcelled.
 */
package com.lormelix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lormelix.data.MomentsBaseInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishDataInfo extends MomentsBaseInfo {
	private static final long serialVersionUID = 1L;

	public static final int PUBLISH_TYPE_ONLY_CHAR = 0;
	public static final int PUBLISH_TYPE_IMG_DEAL = 1;
	public static final int PUBLISH_TYPE_SHARE_MOMENT = 2;
	public static int PUBLISH_TYPE_ADVSEND_MOMENT = 3;
	public static int PUBLISH_TYPE_MERCHANT_SHERE = 4;
	public static int PUBLISH_TYPE_SEND_WEBURL = 5;

	private String localMsgId;
	/**
	 * Lock held by getMedia_ids while it checks and fills the cached media_ids array.
	 */
	private final Object object = new Object();
	/**
	 * Cached JSON array of objects with mediaUrl and mediaSmallUrl keys; getMedia_ids fills it and
	 * toMomentsInfo reuses it as the picture JSON.
	 */
	private JSONArray media_ids;
	private String msgtype;
	private ArrayList<MomentsMediaInfo> mediaInfos;

	public PublishDataInfo() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes, after super(in) has consumed the base
	 * fields, so changing either side alone shifts every later field.
	 */
	private PublishDataInfo(Parcel in) {
		super(in);
		localMsgId = in.readString();
		msgtype = in.readString();
		mediaInfos = in.readArrayList(MomentsMediaInfo.class.getClassLoader());
	}

	public MomentsInfo toMomentsInfo(boolean isLocalUrl) {
		MomentsInfo data = new MomentsInfo();
		// localMsgId stands in as the message id while the server id is still empty.
		data.setMsgId(TextUtils.isEmpty(getMsgId()) ? localMsgId : getMsgId());
		data.setMsgts(getMsgts());
		data.setUserId(getUserId());
		data.setFootnote(getFootnote());
		data.setText(getText());
		data.settitle(getTitle());
		data.setShareurl(getShareurl());
		data.setState(getState());
		data.setMsgtype(getMsgtype());
		data.setName(getName());
		if (mediaInfos != null && mediaInfos.size() > 0) {
			JSONArray jArray = null;
			ArrayList<PicInfo> piclist = null;
			if (media_ids == null || !isLocalUrl) {
				jArray = new JSONArray();
				piclist = new ArrayList<PicInfo>();
				for (MomentsMediaInfo mediaInfo : mediaInfos) {
					PicInfo picinfo = new PicInfo();
					picinfo.setPicurl("file://" + mediaInfo.getPath());
					picinfo.setPicsmallurl("file://" + mediaInfo.getPath());
					piclist.add(picinfo);
					JSONObject jesonObject = new JSONObject();
					try {
						jesonObject.put("picurl", picinfo.getPicurl());
						jesonObject
								.put("picsmallurl", picinfo.getPicsmallurl());
						jArray.put(jesonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				jArray = media_ids;
				piclist = new ArrayList<PicInfo>();
				for (MomentsMediaInfo mediaInfo : mediaInfos) {
					PicInfo picinfo = new PicInfo();
					picinfo.setPicurl(mediaInfo.getMediUrl());
					picinfo.setPicsmallurl(mediaInfo.getSmallUrl());
					piclist.add(picinfo);
				}
			}
			data.setPicList(piclist);
			// Renaming mediaUrl to picurl and mediaSmallUrl to picsmallurl gives both branches the
			// same key names; every four-slash sequence is then removed.
			data.setJsonPicList(jArray.toString().replaceAll("mediaUrl", "picurl").replaceAll("mediaSmallUrl", 
					"picsmallurl").replace("////",""));
		}
		// getMsgts must hold a decimal millisecond count; Long.parseLong throws
		// NumberFormatException when it is null or not numeric.
		data.setMsgDate(new Date(Long.parseLong(data.getMsgts())));
		data.setJsonLaudInfo("[]");
		return data;
	}

	/**
	 * Replaces the first entry equal to data, as judged by MomentsMediaInfo.equals, with data
	 * itself; nothing changes when none matches, and mediaInfos must not be null.
	 */
	public void setCircleMediaInfo(MomentsMediaInfo data){
		MomentsMediaInfo mediaInfo;
		for (int i = 0; i < mediaInfos.size(); i++) {
			mediaInfo = mediaInfos.get(i);
			if(mediaInfo.equals(data)){
				mediaInfos.set(i, data);
				break;
			}
		}
	
	}
	
	/**
	 * Returns the cached array when non-empty; otherwise builds one and caches it only if every
	 * entry has a small URL. With three entries whose second lacks a small URL, the loop stops
	 * there and null is returned uncached; an empty or null list also yields null.
	 */
	public JSONArray getMedia_ids() {
		synchronized (object) {
			if (media_ids != null && media_ids.length() != 0) {
				return media_ids;
			}
			if (mediaInfos != null) {
				JSONArray jsonArray = new JSONArray();
				for (MomentsMediaInfo mediaInfo : mediaInfos) {
					if(TextUtils.isEmpty(mediaInfo.getSmallUrl())){
						jsonArray = null;
						break;
					}
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("mediaUrl", mediaInfo.getMediUrl());
						jsonObject.put("mediaSmallUrl",
								mediaInfo.getSmallUrl());
					} catch (JSONException e) {
						e.printStackTrace();
						jsonArray = null;
						break;
					}
					jsonArray.put(jsonObject);
				}
				if (jsonArray != null && jsonArray.length() > 0) {
					media_ids = jsonArray;
					return media_ids;
				} else {
					return null;
				}
			}
			return null;
		}
	}

	public void setMedia_ids(JSONArray media_ids) {
		this.media_ids = media_ids;
	}

	@Override
	public String getMsgtype() {
		return msgtype;
	}

	public String getLocalMsgId() {
		return localMsgId;
	}

	public void setLocalMsgId(String localMsgId) {
		this.localMsgId = localMsgId;
	}

	@Override
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public ArrayList<MomentsMediaInfo> getMediaInfos() {
		return mediaInfos;
	}

	/**
	 * Sorts the caller's list in place before keeping it, and a null list fails inside
	 * Collections.sort.
	 */
	public void setMediaInfos(ArrayList<MomentsMediaInfo> mediaInfos) {
		Collections.sort(mediaInfos);
		this.mediaInfos = mediaInfos;
	}

	/**
	 * Appends one entry per path with indices counting from 1, so paths a and b get 1 and 2,
	 * taking message id and uploader from publishdata, then resorts; the list is created when
	 * absent.
	 */
	public void setMediaInfos(ArrayList<String> mediaPaths,
			PublishDataInfo publishdata) {
		if (mediaInfos == null) {
			mediaInfos = new ArrayList<MomentsMediaInfo>();
		}
		int i = 1;
		for (String path : mediaPaths) {
			MomentsMediaInfo data = new MomentsMediaInfo();
			data.setMsgId(publishdata.getLocalMsgId());
			data.setUploader(publishdata.getUserId());
			data.setIndex(i);
			data.setPath(path);
			data.setBuztype(1);
			data.setMsgtype(0);
			data.setState(0);
			mediaInfos.add(data);
			i++;
		}
		Collections.sort(mediaInfos);
	}

	/**
	 * Unlike the overload above, this one needs mediaInfos already set.
	 */
	public void setMediaInfos(MomentsMediaInfo mediaInfos) {
		this.mediaInfos.add(mediaInfos);
		Collections.sort(this.mediaInfos);
	}

	/**
	 * Equal only when both localMsgId values are non-null and equal, so an object with a null
	 * localMsgId equals nothing, not even itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof PublishDataInfo) {
			return getLocalMsgId() != null
					&& ((PublishDataInfo) o).getLocalMsgId() != null ? getLocalMsgId()
					.equals(((PublishDataInfo) o).getLocalMsgId()) : false;
		}
		return false;
	}

	@Override
	public String toString() {
		return "PublishDataInfo [localMsgId=" + localMsgId + ", media_ids="
				+ media_ids + ", msgtype=" + msgtype + ", mediaInfos="
				+ mediaInfos + ", getState()=" + getState() + ", getText()="
				+ getText() + ", getMsgts()=" + getMsgts() + ", getMsgId()="
				+ getMsgId() + ", getName()=" + getName() + ", getUserId()="
				+ getUserId() + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the private constructor's read order.
		super.writeToParcel(dest, flags);
		dest.writeString(localMsgId);
		dest.writeString(msgtype);
		dest.writeList(mediaInfos);
	}

	public static final Parcelable.Creator<PublishDataInfo> CREATOR = new Parcelable.Creator<PublishDataInfo>() {
		@Override
		public PublishDataInfo createFromParcel(Parcel source) {
			return new PublishDataInfo(source);
		}

		@Override
		public PublishDataInfo[] newArray(int size) {
			return new PublishDataInfo[size];
		}
	};

}
