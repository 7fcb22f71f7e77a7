// Stand-in for the app's servers: one chat/conference group held in memory.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A group: made by its founder's client (group_id), with an IM team id (tid) the server gives. */
public class Group {

	/** One member: an account (id = userid) or a phone number alone (id = ""). */
	public static class Member {
		public String id;
		public String phone;
		public String name;
		/** The member's own name in this group (set_nikeName_url), null while none. */
		public String nick;
	}

	public final String groupId;
	public final String tid;
	public final int createIndex;
	public String name;
	public String type;
	public String founder;
	/** Members may add members (the app's "grant"). */
	public boolean grant;
	public boolean active;
	/** Changes with every change, ms since the epoch as text. */
	public String updateTime;
	public String iconurl = "";
	public String smalliconurl = "";
	/** By member key: the userid, or "#" + phone for a number alone. */
	public final Map<String, Member> members = new LinkedHashMap<>();

	Group(String groupId, String tid, int createIndex) {
		this.groupId = groupId;
		this.tid = tid;
		this.createIndex = createIndex;
	}

	static String key(Member m) {
		return m.id != null && !m.id.isEmpty() ? m.id : "#" + m.phone;
	}

	public boolean isMember(String userid) {
		return userid != null && members.containsKey(userid);
	}

	void touch() {
		long now = System.currentTimeMillis();
		long last = updateTime == null || updateTime.isEmpty() ? 0 : Long.parseLong(updateTime);
		updateTime = String.valueOf(Math.max(now, last + 1));
	}

	/** The group as ConfGroupQueryParser and ConfGroupAddParser read it. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject(true);
		o.put("group_id", groupId);
		o.put("group_name", name);
		o.put("group_type", type);
		o.put("update_time", updateTime);
		o.put("userid", founder);
		o.put("create_index", createIndex);
		o.put("grant", grant);
		o.put("iconurl", iconurl);
		o.put("smalliconurl", smalliconurl);
		o.put("tid", tid);
		JSONArray list = new JSONArray();
		for (Member m : members.values()) {
			Account a = State.account(m.id);
			JSONObject e = new JSONObject(true);
			e.put("id", m.id == null ? "" : m.id);
			e.put("phone", a != null ? a.phone() : m.phone);
			String name = m.nick != null ? m.nick : a != null && a.name != null && !a.name.isEmpty() ? a.name : m.name;
			e.put("name", name == null ? "" : name);
			e.put("iconurl", a != null && a.iconurl != null ? a.iconurl : "");
			e.put("smalliconurl", a != null && a.smalliconurl != null ? a.smalliconurl : "");
			e.put("isccuser", a != null);
			list.add(e);
		}
		o.put("member", list);
		return o;
	}
}
