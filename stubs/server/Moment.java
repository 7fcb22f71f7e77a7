// Stand-in for the app's servers: one moment (a post in the friends feed) with its likes and comments.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A moment as LoadFCParser and MsgDetailParser read it: text, pictures, likes, comments. */
public class Moment {

	/** A like: laudid, who, when (ms). */
	public static class Laud {
		public final String laudid;
		public final String userid;
		public final String name;
		public final long cmtts;

		Laud(String laudid, String userid, String name, long cmtts) {
			this.laudid = laudid;
			this.userid = userid;
			this.name = name;
			this.cmtts = cmtts;
		}
	}

	/** A comment, or a reply to one (replycommentid/replyuserid/replyname set, else ""). */
	public static class Comment {
		public final String commentid;
		public final String userid;
		public final String name;
		public final String text;
		public final String replycommentid;
		public final String replyuserid;
		public final String replyname;
		public final long cmtts;

		Comment(String commentid, String userid, String name, String text, String replycommentid, String replyuserid, String replyname,
				long cmtts) {
			this.commentid = commentid;
			this.userid = userid;
			this.name = name;
			this.text = text;
			this.replycommentid = replycommentid;
			this.replyuserid = replyuserid;
			this.replyname = replyname;
			this.cmtts = cmtts;
		}
	}

	public final String msgid;
	public final String userid;
	/** Published, ms since the epoch (msgts). */
	public final long msgts;
	/** "0" text, "1" photos, "2".."5" shares (page, advert, merchant, web link). */
	public final String msgtype;
	public final String text;
	public final String title;
	public final String shareurl;
	/** {picurl, picsmallurl}. */
	public final List<String[]> pics = new ArrayList<>();
	public final List<Laud> lauds = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();

	Moment(String msgid, String userid, long msgts, String msgtype, String text, String title, String shareurl) {
		this.msgid = msgid;
		this.userid = userid;
		this.msgts = msgts;
		this.msgtype = msgtype;
		this.text = text;
		this.title = title;
		this.shareurl = shareurl;
	}

	public Comment comment(String commentid) {
		for (Comment c : comments) {
			if (c.commentid.equals(commentid)) {
				return c;
			}
		}
		return null;
	}

	public Laud laudOf(String userid) {
		for (Laud l : lauds) {
			if (l.userid.equals(userid)) {
				return l;
			}
		}
		return null;
	}

	/** The fields LoadFCParser / MsgDetailParser read; names and icons as the accounts now hold them. */
	JSONObject toJson() {
		Account a = State.account(userid);
		JSONObject o = new JSONObject(true);
		o.put("msgid", msgid);
		o.put("msgts", String.valueOf(msgts));
		o.put("userid", userid);
		o.put("name", nameOf(userid));
		o.put("smalliconurl", a == null || a.smalliconurl == null ? "" : a.smalliconurl);
		o.put("msgtype", msgtype);
		o.put("title", title == null ? "" : title);
		o.put("footnote", "");
		o.put("text", text == null ? "" : text);
		o.put("shareurl", shareurl == null ? "" : shareurl);
		JSONArray p = new JSONArray();
		for (String[] pic : pics) {
			JSONObject x = new JSONObject(true);
			x.put("picurl", pic[0]);
			x.put("picsmallurl", pic[1]);
			p.add(x);
		}
		o.put("picList", p);
		JSONArray l = new JSONArray();
		for (Laud d : lauds) {
			JSONObject x = new JSONObject(true);
			x.put("laudid", d.laudid);
			x.put("userid", d.userid);
			x.put("name", d.name);
			x.put("cmtts", d.cmtts);
			l.add(x);
		}
		o.put("laudList", l);
		JSONArray c = new JSONArray();
		for (Comment d : comments) {
			JSONObject x = new JSONObject(true);
			x.put("commentid", d.commentid);
			x.put("userid", d.userid);
			x.put("name", d.name);
			x.put("text", d.text);
			x.put("replycommentid", d.replycommentid);
			x.put("replyuserid", d.replyuserid);
			x.put("replyname", d.replyname);
			x.put("cmtts", d.cmtts);
			c.add(x);
		}
		o.put("commentList", c);
		return o;
	}

	static String nameOf(String userid) {
		Account a = State.account(userid);
		if (a == null) {
			return "";
		}
		return a.nickname != null && !a.nickname.isEmpty() ? a.nickname : a.name == null ? "" : a.name;
	}
}
