/*
 * Extends the base post with a date, icon URL, picture list, comment list and laud list, and keeps
 * the laud list mirrored into a JSON string whenever lauds are added or removed through this
 * class. Title, share URL, footnote and type are redeclared here, and the overriding accessors use
 * these copies rather than the base ones. Parcelling writes the base fields first, then the
 * subclass fields. toPublishDataInfo turns the post into a PublishDataInfo, deriving the type from
 * pictures and title, and compareTo sorts posts newest first.
 */
package com.lormelix.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.lormelix.bean.PublishDataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈动态
 */

public class MomentsInfo extends MomentsBaseInfo implements Comparable<MomentsInfo>{
	private static final long serialVersionUID = 1L;
	/** 用户不支持朋友圈**/
	public static final int SUPPORT_NO = 0;
	/** 用户支持朋友圈**/
	public static final int SUPPORT_YES = 1;
	/**
	 * Column names for a stored moments row; BaseColumns adds the _ID and _COUNT names.
	 */
	public static final class MomentsInfoColumnItems implements BaseColumns {
		public static final String MSGTS = "msgts";
		public static final String MSGID = "msgid";
		public static final String USERID = "userid";
		public static final String CLOUDUSERNUMBER = "cloudusernumber";
		public static final String TEXT = "text";
		public static final String STATE="state";
		public static final String FOOTNOTE="footnote";
		public static final String SHAREURL = "shareurl";
		public static final String MSGTYPE = "msgtype";
		public static final String PICLIST="picList";
		public static final String LAUDLIST="laudList";
		public static final String TITLE="title";
	}

	private Date msgDate; //日期
	private String smalliconurl;
	/**
	 * These four fields hide the same-named private base fields; the base copies are only filled
	 * by the base Parcel constructor or updateMomentsBaseInfo.
	 */
	private String title; //非必须 标题
	private String shareurl;
	private String footnote; //脚注内容
	private String jsonPicList;//图片
	/**
	 * Rebuilt by updateJsonLaudInfo after every add or remove of a laud through this class;
	 * setLaudList does not refresh it.
	 */
	private String jsonLaudInfo;   //点赞
	private ArrayList<PicInfo> picList;
	private ArrayList<CommentInfo> commentInfo;
	private ArrayList<LaudInfo> laudList;
	private String msgtype;
	private int isSupport = SUPPORT_YES;

	public static final Parcelable.Creator<MomentsInfo> CREATOR = new Parcelable.Creator<MomentsInfo>() {

		@Override
		public MomentsInfo createFromParcel(Parcel source) {
			return new MomentsInfo(source);
		}

		@Override
		public MomentsInfo[] newArray(int size) {
			return new MomentsInfo[size];
		}
	};
	
	public MomentsInfo(){ 
	}

	/**
	 * super(in) must run first because the base fields sit at the front of the Parcel; the
	 * remaining reads follow writeToParcel's order exactly.
	 */
	private MomentsInfo(Parcel in) {
		super(in);
		smalliconurl = in.readString();
		title=in.readString();
		shareurl = in.readString();
	    footnote = in.readString();
	    jsonPicList = in.readString();
		jsonLaudInfo = in.readString();
		msgDate = (Date) in.readSerializable();
		picList = in.readArrayList(PicInfo.class.getClassLoader());
		commentInfo = in.readArrayList(CommentInfo.class.getClassLoader());
		laudList = in.readArrayList(LaudInfo.class.getClassLoader());
		msgtype=in.readString();
		isSupport = in.readInt();
	}

	@Override
	public String getMsgtype() {
		return msgtype;
	}

	@Override
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void updateMomentsInfo(MomentsInfo momentsInfo){
		// Base fields are copied first, then the subclass ones. The three lists are shared by
		// reference, so later changes through either instance show in both.
		super.updateMomentsBaseInfo((MomentsBaseInfo) momentsInfo);
		 this.msgDate = momentsInfo.getMsgDate();
		 this.smalliconurl=momentsInfo.getSmalliconurl();
		 this.title=momentsInfo.getTitle();
		 this.footnote = momentsInfo.getFootnote();
		 this.title=momentsInfo.getTitle();
		 this.msgtype=momentsInfo.getMsgtype();
		 this.shareurl=momentsInfo.getShareurl();
		 this.jsonPicList = momentsInfo.getJsonPicList();
		 this.jsonLaudInfo = momentsInfo.getJsonLaudInfo();
		 this.picList = momentsInfo.getPicList();
		 this.commentInfo = momentsInfo.getCommentInfo();
		 this.laudList=momentsInfo.getLaudList();
	 }

	public PublishDataInfo toPublishDataInfo(){
		PublishDataInfo publishDataInfo = new PublishDataInfo();
		publishDataInfo.setLocalMsgId(getMsgId());
		publishDataInfo.setUserId(getUserId());
		publishDataInfo.setText(getText());
		publishDataInfo.setState(getState());
		publishDataInfo.setMsgts(getMsgts());
		publishDataInfo.setName(getName());
		// This type is always overwritten below once pictures and title are checked.
		publishDataInfo.setMsgtype(getMsgtype());
		publishDataInfo.setShareurl(getShareurl());
		publishDataInfo.setTitle(getTitle());
		String path ;



		// With at least one picture the type is "2" if a title is set, else "1"; a null or empty
		// list gives "0". Example: two pictures and a null title yield "1".
		if(null != picList && picList.size()>0){
			ArrayList<String> mediaInfos = new ArrayList<String>();
			for (PicInfo info : picList) {//需要去除前缀
				path=info.getPicurl().replaceAll("file://","");
				mediaInfos.add(path);
			}
			publishDataInfo.setMediaInfos(mediaInfos, publishDataInfo);
			if(getTitle()!=null){
				publishDataInfo.setMsgtype("2");
			}else {
				publishDataInfo.setMsgtype("1");
			}


		}
		else {
			publishDataInfo.setMsgtype("0");
		}
		return publishDataInfo;
	}
	/**
	 * Creates the list on first use. A laud equal to an existing one replaces it by removal and
	 * re-adding, which also moves it to the end; the JSON mirror is then rebuilt.
	 */
	public void addLaudInfo( LaudInfo laudInfo){
		if(null == laudList){
			laudList = new ArrayList<LaudInfo>();
		}
		if(laudList.contains(laudInfo)){
			laudList.remove(laudInfo);  // 先移除再添加，以新数据替换旧数据
			laudList.add(laudInfo);
		}else {
			laudList.add(laudInfo);
		}
		updateJsonLaudInfo();
	}

	/**
	 * Rebuilds the whole array from laudList, writing userid, name, laudid and cmtts per entry; a
	 * null list yields "[]". If a put fails, the partly filled object is still appended.
	 */
	private void updateJsonLaudInfo(){
		JSONArray ja = new JSONArray();
		LaudInfo info;
		JSONObject oj;
		if(null != laudList){
			Iterator<LaudInfo> i = laudList.iterator();
			while (i.hasNext()){
				info = i.next();
				oj = new JSONObject();
				try {
					oj.put("userid", info.getUserid());
					oj.put("name", info.getName());
					oj.put("laudid", info.getLaudid());
					oj.put("cmtts", info.getCmtts());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ja.put(oj);
			}
		}
		jsonLaudInfo = ja.toString();
	}

	/**
	 * Uses the same replace-by-equality pattern as lauds, then re-sorts by CommentInfo's natural
	 * order so the list stays ordered after each add. Comments have no JSON mirror.
	 */
	public void addCommentInfo(CommentInfo comment){
		if(null == commentInfo){
			commentInfo = new ArrayList<CommentInfo>();
		}
		if(commentInfo.contains(comment)){
			commentInfo.remove(comment);  // 先移除再添加，以新数据替换旧数据
			commentInfo.add(comment);
		}else {
			commentInfo.add(comment);
		}
		Collections.sort(commentInfo);
	}


	/**
	 * Does nothing when the list is null or holds no equal comment.
	 */
	public void removeCommentInfo(CommentInfo comment){
		if(null != commentInfo && commentInfo.contains(comment))
			commentInfo.remove(comment);
	}

	/**
	 * Removes every comment with this id through the iterator, which avoids
	 * ConcurrentModificationException; a stored comment with a null id throws
	 * NullPointerException.
	 */
	public void removeCommentInfo(String commentid){
		if(null != commentInfo){
			Iterator<CommentInfo> e = getCommentInfo().iterator();
			while (e.hasNext()){
				CommentInfo element=   e.next();
				if(element.getCommentid().equals( commentid)) {
					e.remove();
				}
			}
		}
	}
	/**
	 * Creates an empty list when none exists so the rebuilt JSON becomes "[]".
	 */
	public void removeLaudInfo( LaudInfo laudInfo){
		if(null == laudList){
			laudList = new ArrayList<LaudInfo>();
		}
		if(laudList.contains(laudInfo))
			laudList.remove(laudInfo);
		updateJsonLaudInfo();
	}

	/**
	 * Removes every laud from this user; a stored laud with a null userid throws
	 * NullPointerException.
	 */
	public void removeLaudInfo(String userid){
		if(null == laudList){
			laudList = new ArrayList<LaudInfo>();
		}

			Iterator<LaudInfo> e=laudList.iterator();
			while (e.hasNext()){
				LaudInfo element=   e.next();
				if(element.getUserid().equals(userid)) {
					e.remove();
				}
			}

		updateJsonLaudInfo();
	}

	 public  String getJsonPicList() {
		return jsonPicList;
	}


	public  void setJsonPicList( String jsonPicList) {
		this.jsonPicList = jsonPicList;
	}


	public  String getJsonLaudInfo() {
		return jsonLaudInfo;
	}


	public void setJsonLaudInfo(String jsonLaudInfo) {
		this.jsonLaudInfo = jsonLaudInfo;
	}

	public ArrayList<PicInfo> getPicList() {
		return picList;
	}

	public Date getMsgDate() {
		return msgDate;
	}

	public int getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(int isSupport) {
		this.isSupport = isSupport;
	}

	@Override
	public String getShareurl() {
		return shareurl;
	}

	@Override
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setMsgDate(Date msgDate) {
		this.msgDate = msgDate;
	}

	public void setPicList(ArrayList<PicInfo> picList) {
		this.picList = picList;
	}

	/**
	 * Creates the list on first access, so this getter never returns null, unlike getPicList and
	 * getCommentInfo.
	 */
	public ArrayList<LaudInfo> getLaudList() {
		if (null == laudList) {
			laudList = new ArrayList<LaudInfo>();
		}
		return laudList;
	}

	public void setLaudList(ArrayList<LaudInfo> laudList) {
		this.laudList = laudList;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

    public void settitle(String title) {
		this.title = title;
	}

	public String getSmalliconurl() {
		return smalliconurl;
	}
	public void setSmalliconurl(String smalliconurl) {
		this.smalliconurl = smalliconurl;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getFootnote() {
		return footnote;
	}

	@Override
	public void setFootnote(String footnote) {
		this.footnote = footnote;
	}

	public ArrayList<CommentInfo> getCommentInfo() {
		return commentInfo;
	}
	public void setCommentInfo(ArrayList<CommentInfo> commentInfo) {
		this.commentInfo = commentInfo;
	}

	/**
	 * Compares the other date to this one, reversing the natural order: if this post is later, the
	 * result is negative and it sorts first. A null msgDate on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(MomentsInfo another) {
		return another.msgDate.compareTo(msgDate);
	}

	@Override
	public String toString() {
		return "MomentsInfo [msgDate=" + msgDate + ", smalliconurl="
				+ smalliconurl + ", title=" + title + ", footnote=" + footnote
				+ ", jsonPicList=" + jsonPicList + ", jsonLaudInfo="
				+ jsonLaudInfo + ", picList=" + picList + ", commentInfo="
				+ commentInfo + ", laudList=" + laudList + ", getState()="
				+ getState() + ", getText()=" + getText() + ", getShareurl()="
				+ getShareurl() + ", getMsgtype()=" + getMsgtype()
				+ ", getText()=" + getTitle()
				+ ", getMsgts()=" + getMsgts() + ", getMsgId()=" + getMsgId()
				+ ", getName()=" + getName() + ", getUserId()=" + getUserId()
				+ "]";
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int dest) {
		// The base fields go first; the calls below must stay in the same order as the Parcel
		// constructor reads them.
		super.writeToParcel(out,dest);
		out.writeString(smalliconurl);
		out.writeString(title);
		out.writeString(shareurl);

		out.writeString(footnote);

		out.writeString(jsonPicList);
		out.writeString(jsonLaudInfo);

		out.writeSerializable(msgDate);
		out.writeList(picList);
		out.writeList(commentInfo);
		out.writeList(laudList);
		out.writeString(msgtype);
		out.writeInt(isSupport);
	}

}
