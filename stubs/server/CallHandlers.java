// Stand-in for the app's servers: the calling endpoints (callback calls, call quality, groups).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calling endpoints, registered by string resource name: callback calls, call-quality reports and
 * the groups GroupOperationUtils keeps (groups live in State). Each reply is computed from the
 * request and State, in the shape the app's parser reads.
 */
final class CallHandlers {

	/** GroupOperationUtils.MAX_GROUP_MEMEBEROUNT. */
	static final int MAX_MEMBERS = 100;
	/** The text GroupOperationUtils treats as a stale update (OUT_OF_DATE). */
	static final String OUT_OF_DATE = "out of date";

	private CallHandlers() {
	}

	static void register(Server s) {
		s.on("start_callback_url", CallHandlers::startCallback);
		s.on("callqualityfeedback_request_url", CallHandlers::callQuality);
		s.on("confgroupdata_request_url", CallHandlers::confGroupData);
		s.on("add_group_member_url", member(CallHandlers::addMembers));
		s.on("exit_group_url", member(CallHandlers::exitGroup));
		s.on("set_nikeName_url", CallHandlers::setNickName);
		s.on("update_group_setting_url", member(CallHandlers::updateSetting));
		s.on("get_groupid_url", CallHandlers::groupId);
		s.on("get_confgroupdata_url", CallHandlers::imGroupData);
		s.on("get_grouplis_url", CallHandlers::imGroupList);
	}

	// ---- callback calls --------------------------------------------------------------------

	/** {calling_number, called_number}: the caller must be a paid account; the called a phone number. */
	static JSONObject startCallback(Request req) {
		String calling = req.str("calling_number");
		String called = req.str("called_number");
		Account a = State.accountByTel(calling);
		if (a == null) {
			return Reply.fail("Your number is not registered");
		}
		String d = called == null ? "" : called.replaceAll("[\\s+()-]", "");
		if (!d.matches("[0-9]{3,20}")) {
			return Reply.fail("Please enter a valid number");
		}
		if (State.digits(d).equals(a.phone()) || State.digits(d).equals(a.number)) {
			return Reply.fail("You cannot call your own number");
		}
		if (!a.paid) {
			return Reply.fail("Please recharge before making calls");
		}
		State.addCallback(a.phone(), d);
		return Reply.ok("The call is being connected, please wait for the ring");
	}

	/** The report CallQualityFeedbackTask sends; the calling number must be an account. */
	static JSONObject callQuality(Request req) {
		if (State.accountByTel(req.str("clgnum")) == null) {
			return AccountHandlers.noUser();
		}
		if (!req.has("quality")) {
			return Reply.fail("Please rate the call");
		}
		State.addCallQuality(req.params.toJSONString());
		return Reply.ok("Thank you for your feedback");
	}

	// ---- groups ----------------------------------------------------------------------------

	/** {oper_type add|update|delete|query, context: [{userid, group_id, ...}]}. */
	static JSONObject confGroupData(Request req) {
		JSONArray ctx = req.params.getJSONArray("context");
		JSONObject c = ctx != null && !ctx.isEmpty() ? ctx.getJSONObject(0) : null;
		if (c == null) {
			return Reply.fail("Missing context");
		}
		Account a = State.account(c.getString("userid"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		String op = req.str("oper_type");
		if ("add".equals(op)) {
			return addGroup(a, c);
		}
		if ("update".equals(op)) {
			return updateGroup(a, c);
		}
		if ("delete".equals(op)) {
			return deleteGroups(a, c);
		}
		if ("query".equals(op)) {
			return queryGroups(a, c.get("group_id"));
		}
		return Reply.fail("Unknown oper_type");
	}

	private static JSONObject addGroup(Account a, JSONObject c) {
		String name = c.getString("group_name");
		if (name == null || name.trim().isEmpty()) {
			return Reply.fail("Please enter a group name");
		}
		List<Group.Member> members = members(c.getJSONArray("member"));
		Group.Member self = new Group.Member();
		self.id = a.userid;
		self.phone = a.phone();
		self.name = a.name;
		members.add(0, self);
		if (distinct(members) > MAX_MEMBERS) {
			return tooMany();
		}
		Group g = State.createGroup(c.getString("group_id"));
		if (g == null) {
			return Reply.fail("This group already exists");
		}
		g.name = name.trim();
		g.type = c.getString("group_type") == null ? "public" : c.getString("group_type");
		g.founder = a.userid;
		g.grant = bool(c.get("grant"), true);
		g.active = bool(c.get("active"), false);
		for (Group.Member m : members) {
			g.members.putIfAbsent(Group.key(m), m);
		}
		g.touch();
		return groupReply(g, "Group created");
	}

	private static JSONObject updateGroup(Account a, JSONObject c) {
		Group g = State.group(c.getString("group_id"));
		JSONObject refused = notMember(a, g);
		if (refused != null) {
			return refused;
		}
		String seen = c.getString("update_time");
		if (seen != null && !seen.isEmpty() && !seen.equals(g.updateTime)) {
			return Reply.fail(OUT_OF_DATE);
		}
		refused = applySettings(a, g, c);
		if (refused != null) {
			return refused;
		}
		if (c.getJSONArray("member") != null) {
			if (!a.userid.equals(g.founder)) {
				return Reply.fail("Only the group owner can change the members");
			}
			List<Group.Member> members = members(c.getJSONArray("member"));
			if (distinct(members) > MAX_MEMBERS) {
				return tooMany();
			}
			Group.Member founder = g.members.get(g.founder);
			g.members.clear();
			g.members.put(g.founder, founder);
			for (Group.Member m : members) {
				g.members.putIfAbsent(Group.key(m), m);
			}
		}
		g.touch();
		return groupReply(g, "Group updated");
	}

	/** group_id: one id or several joined by ","; only the founder deletes, all or none. */
	private static JSONObject deleteGroups(Account a, JSONObject c) {
		String ids = c.getString("group_id");
		if (ids == null || ids.isEmpty()) {
			return Reply.fail("No such group");
		}
		List<Group> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			Group g = State.group(id.trim());
			if (g == null) {
				return Reply.fail("No such group");
			}
			if (!a.userid.equals(g.founder)) {
				return Reply.fail("Only the group owner can delete the group");
			}
			list.add(g);
		}
		for (Group g : list) {
			State.deleteGroup(g);
		}
		return Reply.ok("Group deleted");
	}

	/** The account's groups; group_id [{id}] narrows the list. */
	private static JSONObject queryGroups(Account a, Object filter) {
		Set<String> only = null;
		if (filter instanceof JSONArray) {
			only = new HashSet<>();
			for (Object o : (JSONArray) filter) {
				if (o instanceof JSONObject) {
					only.add(((JSONObject) o).getString("id"));
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Group g : State.groupsOf(a.userid)) {
			if (only == null || only.contains(g.groupId)) {
				list.add(g.toJson());
			}
		}
		JSONObject o = Reply.ok("");
		o.put("group_list", list);
		return o;
	}

	/** {userid, group_id, member: [{id, phone, name}]}: members add when the group grants it. */
	static JSONObject addMembers(Request req, Account a, Group g) {
		if (!g.grant && !a.userid.equals(g.founder)) {
			return Reply.fail("Only the group owner can add members");
		}
		List<Group.Member> add = members(req.params.getJSONArray("member"));
		if (add.isEmpty()) {
			return Reply.fail("Please choose members to add");
		}
		Set<String> keys = new HashSet<>(g.members.keySet());
		for (Group.Member m : add) {
			keys.add(Group.key(m));
		}
		if (keys.size() > MAX_MEMBERS) {
			return tooMany();
		}
		for (Group.Member m : add) {
			g.members.putIfAbsent(Group.key(m), m);
		}
		g.touch();
		return Reply.ok("Members added");
	}

	/**
	 * {userid, group_id, delete_userlist "id,id"}: a member leaves (delete_userlist is the caller),
	 * or the founder removes members. The founder cannot leave (the app deletes the group instead).
	 */
	static JSONObject exitGroup(Request req, Account a, Group g) {
		String list = req.str("delete_userlist");
		if (list == null || list.trim().isEmpty()) {
			return Reply.fail("Please choose members to remove");
		}
		List<String> remove = new ArrayList<>();
		for (String id : list.split(",")) {
			String key = memberKey(g, id.trim());
			if (key == null) {
				return Reply.fail("Not a member of this group: " + id.trim());
			}
			remove.add(key);
		}
		if (remove.contains(g.founder)) {
			return Reply.fail("The group owner cannot leave the group");
		}
		if (!(remove.size() == 1 && remove.get(0).equals(a.userid)) && !a.userid.equals(g.founder)) {
			return Reply.fail("Only the group owner can remove members");
		}
		for (String key : remove) {
			g.members.remove(key);
		}
		g.touch();
		return Reply.ok(remove.contains(a.userid) ? "You have left the group" : "Members removed");
	}

	/** {group_id, userid, nick_name}: the member's own name in the group. */
	static JSONObject setNickName(Request req) {
		Group g = State.group(req.str("group_id"));
		if (g == null) {
			return Reply.fail("No such group");
		}
		String userid = req.str("userid");
		if (!g.isMember(userid)) {
			return Reply.fail("You are not a member of this group");
		}
		String nick = req.str("nick_name");
		if (nick == null || nick.trim().isEmpty()) {
			return Reply.fail("Please enter a name");
		}
		g.members.get(userid).nick = nick.trim();
		g.touch();
		return Reply.ok("Saved");
	}

	/** {userid, group_id, group_name, group_type, grant}: read by ConfGroupAddParser. */
	static JSONObject updateSetting(Request req, Account a, Group g) {
		JSONObject refused = applySettings(a, g, req.params);
		if (refused != null) {
			return refused;
		}
		g.touch();
		JSONObject o = Reply.ok("Saved");
		o.put("update_time", g.updateTime);
		return o;
	}

	/** Name (any member), type and grant (founder only); null when applied, else the refusal. */
	private static JSONObject applySettings(Account a, Group g, JSONObject c) {
		String name = c.getString("group_name");
		if (name != null && name.trim().isEmpty()) {
			return Reply.fail("Please enter a group name");
		}
		String type = c.getString("group_type");
		boolean grant = bool(c.get("grant"), g.grant);
		boolean owner = a.userid.equals(g.founder);
		if (!owner && (grant != g.grant || (type != null && !type.equals(g.type)))) {
			return Reply.fail("Only the group owner can change this setting");
		}
		if (name != null) {
			g.name = name.trim();
		}
		if (type != null) {
			g.type = type;
		}
		g.grant = grant;
		return null;
	}

	/** IM host: {tid} -> groupId, or {groupId} -> tid; read by ImTipParaser (code, groupId, tid). */
	static JSONObject groupId(Request req) {
		Group g = req.has("tid") ? State.groupByTid(req.str("tid")) : State.group(req.str("groupId"));
		if (g == null) {
			return Reply.im("404", "No such group");
		}
		JSONObject o = new JSONObject(true);
		o.put("code", "200");
		o.put("groupId", g.groupId);
		o.put("tid", g.tid);
		return o;
	}

	/** IM host, {accid}: the account's groups as groupId and tid pairs; read by ImGroupPraser (code, group_list). */
	static JSONObject imGroupList(Request req) {
		Account a = State.account(req.str("accid"));
		if (a == null) {
			return Reply.im("404", "No such account");
		}
		JSONArray list = new JSONArray();
		for (Group g : State.groupsOf(a.userid)) {
			JSONObject e = new JSONObject(true);
			e.put("groupId", g.groupId);
			e.put("tid", g.tid);
			list.add(e);
		}
		JSONObject o = new JSONObject(true);
		o.put("code", "200");
		o.put("group_list", list);
		return o;
	}

	/** IM host, signed {accid, TimeStamp, Signature, pwd}: the account's groups (group_list). */
	static JSONObject imGroupData(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return Reply.im("403", "Signature check failed");
		}
		JSONObject o = queryGroups(a, null);
		o.put("code", "200");
		return o;
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** Null when the account exists and is a member of the group, else the refusal. */
	private static JSONObject notMember(Account a, Group g) {
		if (a == null) {
			return AccountHandlers.noUser();
		}
		if (g == null) {
			return Reply.fail("No such group");
		}
		if (!g.isMember(a.userid)) {
			return Reply.fail("You are not a member of this group");
		}
		return null;
	}

	/** A member's request on a group: {userid, group_id, ...} with the account and group it names. */
	private interface MemberRequest {
		JSONObject handle(Request req, Account a, Group g);
	}

	/** The handler that refuses unless userid is an account and a member of group_id, then runs op. */
	private static Server.Handler member(MemberRequest op) {
		return req -> {
			Account a = State.account(req.str("userid"));
			Group g = State.group(req.str("group_id"));
			JSONObject refused = notMember(a, g);
			return refused != null ? refused : op.handle(req, a, g);
		};
	}

	private static JSONObject tooMany() {
		return Reply.fail("A group has at most " + MAX_MEMBERS + " members");
	}

	private static JSONObject groupReply(Group g, String text) {
		JSONObject o = Reply.ok(text);
		o.put("update_time", g.updateTime);
		o.put("group_data", g.toJson().toJSONString());
		return o;
	}

	/** Members as sent: an id or phone naming an account becomes that account's member. */
	private static List<Group.Member> members(JSONArray list) {
		List<Group.Member> out = new ArrayList<>();
		if (list == null) {
			return out;
		}
		for (Object o : list) {
			if (!(o instanceof JSONObject)) {
				continue;
			}
			JSONObject j = (JSONObject) o;
			Group.Member m = new Group.Member();
			String id = j.getString("id");
			String phone = j.getString("phone");
			Account a = State.account(id);
			if (a == null && phone != null && !phone.isEmpty()) {
				a = State.accountByTel(phone);
			}
			m.id = a != null ? a.userid : "";
			m.phone = a != null ? a.phone() : phone == null ? "" : phone;
			m.name = j.getString("name");
			if (m.id.isEmpty() && m.phone.isEmpty()) {
				continue;
			}
			out.add(m);
		}
		return out;
	}

	private static int distinct(List<Group.Member> members) {
		Set<String> keys = new HashSet<>();
		for (Group.Member m : members) {
			keys.add(Group.key(m));
		}
		return keys.size();
	}

	/** The key of the member an id names: a userid, or the phone of a number-only member. */
	private static String memberKey(Group g, String id) {
		if (g.members.containsKey(id)) {
			return id;
		}
		for (Group.Member m : g.members.values()) {
			if (id.equals(m.phone) || (!id.isEmpty() && State.digits(id).equals(State.digits(m.phone)))) {
				return Group.key(m);
			}
		}
		return null;
	}

	private static boolean bool(Object v, boolean def) {
		if (v == null) {
			return def;
		}
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		String s = String.valueOf(v).trim();
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}
}
