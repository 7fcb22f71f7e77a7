// Stand-in for the app's servers: the contacts endpoints (friends, search, phone-book match, block, referrer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contacts endpoints, registered by string resource name. Friendship is mutual and kept on both
 * accounts; a user's block list hides the blocked from their friend list. Each reply is computed
 * from the request and State, in the shape the app's parser reads.
 */
final class ContactHandlers {

	/** BaseListActivity.pageSize. */
	static final int PAGE_SIZE = 20;

	private ContactHandlers() {
	}

	static void register(Server s) {
		s.on("get_taldazo_friend_url", ContactHandlers::friends);
		s.on("user_info", ContactHandlers::userInfo);
		s.on("remark_url", ContactHandlers::remark);
		s.on("search_user_url", ContactHandlers::searchUser);
		s.on("get_contact_url", ContactHandlers::matchContacts);
		s.on("friend_do_url", ContactHandlers::friendDo);
		s.on("blacklist_mod_url", ContactHandlers::blacklistMod);
		s.on("del_friend_url", ContactHandlers::deleteFriend);
		s.on("get_referrer_url", ContactHandlers::getReferrer);
		s.on("set_referrer_url", ContactHandlers::setReferrer);
		s.on("get_referee_url", ContactHandlers::referees);
	}

	/** A friend as NewCloudconttactParser / CloudContactParser read it, with the owner's remark. */
	static JSONObject friendEntry(Account owner, Account friend) {
		JSONObject p = friend.profile();
		String remark = owner == null ? null : owner.friends.get(friend.userid);
		p.put("remark", remark == null ? "" : remark);
		return p;
	}

	// ---- friends ---------------------------------------------------------------------------

	/** {userid} -> friend_list: the friends the user has not blocked. */
	static JSONObject friends(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		JSONArray list = new JSONArray();
		for (String id : a.friends.keySet()) {
			Account f = State.account(id);
			if (f != null && !a.blacklist.contains(id)) {
				list.add(friendEntry(a, f));
			}
		}
		JSONObject o = Reply.ok("");
		o.put("friend_list", list);
		return o;
	}

	/**
	 * Signed {userid, pwd, TimeStamp, Signature, targetId}: infoList (the target's shops: a merchant
	 * account's own, type "0", payable in store) and user_info.
	 */
	static JSONObject userInfo(Request req) {
		Account me = AccountHandlers.signed(req);
		if (me == null) {
			return Reply.fail("Signature check failed");
		}
		String target = req.str("targetId");
		Account t = State.find(target, target);
		if (t == null) {
			return AccountHandlers.noUser();
		}
		JSONArray shops = new JSONArray();
		if ("M".equals(t.usertype)) {
			JSONObject shop = DirectoryHandlers.shop(t);
			shop.putAll(SocialHandlers.json("shopdesc", "", "icon", "", "type", "0", "isFollow", "0", "targetUrl", "", "canPay", "1"));
			shops.add(shop);
		}
		JSONObject o = Reply.ok("");
		o.put("infoList", shops);
		JSONObject p = t.profile();
		if (me.friends.containsKey(t.userid) && !me.friends.get(t.userid).isEmpty()) {
			p.put("remark", me.friends.get(t.userid));
		}
		o.put("user_info", p);
		return o;
	}

	/** {userid, buddyid, remark}: the user's remark for a friend ("" clears it). */
	static JSONObject remark(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		String buddy = req.str("buddyid");
		if (buddy == null || !a.friends.containsKey(buddy)) {
			return Reply.fail("This user is not your friend");
		}
		String remark = req.str("remark");
		a.friends.put(buddy, remark == null ? "" : remark.trim());
		return Reply.ok("Saved");
	}

	/**
	 * {keyword}: a userid (when the user lets others find them by id), a phone number (when they
	 * let others find them by number) or a name. Nobody found: success without user_info.
	 */
	static JSONObject searchUser(Request req) {
		String k = req.str("keyword");
		if (k == null || k.trim().isEmpty()) {
			return Reply.fail("Please enter a keyword");
		}
		k = k.trim();
		Account found = null;
		Account byId = State.account(k);
		if (byId != null && byId.idVisible == 1) {
			found = byId;
		}
		if (found == null && k.replaceAll("[\\s+()-]", "").matches("[0-9]+")) {
			for (Account a : State.accountsByTel(k)) {
				if (a.numVisible == 1) {
					found = a;
					break;
				}
			}
		}
		if (found == null) {
			for (Account a : State.accounts()) {
				if (k.equalsIgnoreCase(a.name) || k.equalsIgnoreCase(a.nickname)) {
					found = a;
					break;
				}
			}
		}
		if (found == null) {
			return Reply.ok("No user found");
		}
		JSONObject o = Reply.ok("");
		o.put("user_info", found.profile());
		return o;
	}

	/**
	 * {telnumber, userid?, contact_list: [{number, name}]}: each posted number, with isEzyUser
	 * (an account found by that number that lets itself be found by number) and isFriend.
	 */
	static JSONObject matchContacts(Request req) {
		Account me = State.find(req.str("userid"), req.str("telnumber"));
		if (me == null) {
			return AccountHandlers.noUser();
		}
		JSONArray posted = req.params.getJSONArray("contact_list");
		JSONArray list = new JSONArray();
		if (posted != null) {
			for (Object o : posted) {
				if (!(o instanceof JSONObject)) {
					continue;
				}
				String number = ((JSONObject) o).getString("number");
				if (number == null || number.isEmpty()) {
					continue;
				}
				Account user = null;
				for (Account a : State.accountsByTel(number)) {
					if (a.numVisible == 1 && !a.userid.equals(me.userid)) {
						user = a;
						break;
					}
				}
				JSONObject e;
				if (user != null) {
					e = friendEntry(me, user);
				} else {
					e = new Account("", "", "").profile();
					e.put("remark", "");
				}
				e.put("telnumber", number);
				e.put("isEzyUser", user != null ? 1 : 0);
				e.put("isFriend", user != null && me.friends.containsKey(user.userid) ? 1 : 0);
				list.add(e);
			}
		}
		JSONObject o = Reply.ok("");
		o.put("friend_list", list);
		return o;
	}

	/**
	 * {userid: who asked, requestid: who answers, action accept|deny|block}. Accept makes both
	 * friends; block puts the asker on the answerer's block list.
	 */
	static JSONObject friendDo(Request req) {
		Account asker = State.account(req.str("userid"));
		Account answerer = State.account(req.str("requestid"));
		if (asker == null || answerer == null) {
			return AccountHandlers.noUser();
		}
		if (asker.userid.equals(answerer.userid)) {
			return Reply.fail("You cannot add yourself");
		}
		String action = req.str("action");
		if ("accept".equals(action)) {
			if (asker.blacklist.contains(answerer.userid) || answerer.blacklist.contains(asker.userid)) {
				return Reply.fail("You cannot add this user");
			}
			asker.friends.putIfAbsent(answerer.userid, "");
			answerer.friends.putIfAbsent(asker.userid, "");
			return Reply.ok("You are now friends");
		}
		if ("deny".equals(action)) {
			return Reply.ok("Request declined");
		}
		if ("block".equals(action)) {
			answerer.blacklist.add(asker.userid);
			return Reply.ok("Blocked");
		}
		return Reply.fail("Unknown action");
	}

	/** {userid, blackid, action add|delete}. */
	static JSONObject blacklistMod(Request req) {
		Account a = State.account(req.str("userid"));
		Account b = State.account(req.str("blackid"));
		if (a == null || b == null) {
			return AccountHandlers.noUser();
		}
		if (a.userid.equals(b.userid)) {
			return Reply.fail("You cannot block yourself");
		}
		String action = req.str("action");
		if ("add".equals(action)) {
			a.blacklist.add(b.userid);
			return Reply.ok("Blocked");
		}
		if ("delete".equals(action)) {
			if (!a.blacklist.remove(b.userid)) {
				return Reply.fail("This user is not blocked");
			}
			return Reply.ok("Unblocked");
		}
		return Reply.fail("Unknown action");
	}

	/** {userid, buddyid}: the friendship ends on both sides. */
	static JSONObject deleteFriend(Request req) {
		Account a = State.account(req.str("userid"));
		Account b = State.account(req.str("buddyid"));
		if (a == null || b == null) {
			return AccountHandlers.noUser();
		}
		if (a.friends.remove(b.userid) == null) {
			return Reply.fail("This user is not your friend");
		}
		b.friends.remove(a.userid);
		return Reply.ok("Friend deleted");
	}

	// ---- referrer --------------------------------------------------------------------------

	/**
	 * {user_number, userid}: referee = [the number of who referred me], refer = [numbers I
	 * referred], url = my invite link (smsurl: the text sent with it). Awards bring money in, so
	 * they are 0 (billing answers unpaid).
	 */
	static JSONObject getReferrer(Request req) {
		Account a = State.find(req.str("userid"), req.str("user_number"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		JSONArray referee = new JSONArray();
		Account r = State.account(a.referrer);
		if (r != null) {
			referee.add(r.phone());
		}
		JSONArray refer = new JSONArray();
		for (Account x : referredBy(a)) {
			refer.add(x.phone());
		}
		JSONObject o = Reply.ok("");
		o.put("setRefereeAward", 0);
		o.put("inviteAward", 0);
		o.put("award", 0);
		o.put("referee", referee);
		o.put("refer", refer);
		String link = req.base + "/web/invite?code=" + java.util.Base64.getEncoder().encodeToString(a.phone().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		o.put("url", link);
		o.put("smsurl", "Join me on TaldaZo: " + link);
		return o;
	}

	/** {user_number, referee}: names who referred me, once; not myself, and no loop. */
	static JSONObject setReferrer(Request req) {
		Account a = State.accountByTel(req.str("user_number"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		if (a.referrer != null) {
			return Reply.fail("Your referrer is already set");
		}
		Account r = State.accountByTel(req.str("referee"));
		if (r == null) {
			return Reply.fail("This number is not registered");
		}
		for (Account x = r; x != null; x = State.account(x.referrer)) {
			if (x.userid.equals(a.userid)) {
				return Reply.fail("This user cannot be your referrer");
			}
		}
		a.referrer = r.userid;
		a.referrerTime = System.currentTimeMillis();
		JSONObject o = Reply.ok("Referrer set");
		o.put("my_award", 0);
		o.put("referee_award", 0);
		return o;
	}

	/**
	 * {user_number, page, time "" | days, level "" | user level}: the users I referred, newest
	 * first, a page of 20 (ReferParser: refer[], count).
	 */
	static JSONObject referees(Request req) {
		Account a = State.accountByTel(req.str("user_number"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		String time = req.str("time");
		String level = req.str("level");
		long since = 0;
		if (time != null && time.matches("[0-9]+")) {
			since = System.currentTimeMillis() - Long.parseLong(time) * 24L * 3600 * 1000;
		}
		List<Account> all = new ArrayList<>();
		for (Account x : referredBy(a)) {
			if (x.referrerTime >= since && (level == null || level.isEmpty() || level.equals(String.valueOf(x.userLevel)))) {
				all.add(0, x);
			}
		}
		int page = Math.max(1, req.intv("page", 1));
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		JSONArray list = new JSONArray();
		for (Account x : Reply.page(all, page, PAGE_SIZE)) {
			JSONObject e = new JSONObject(true);
			e.put("userid", x.userid);
			e.put("name", x.name == null ? "" : x.name);
			e.put("smalliconurl", x.smalliconurl == null ? "" : x.smalliconurl);
			e.put("operatetime", gmt.format(new Date(x.referrerTime)));
			e.put("userlevel", String.valueOf(x.userLevel));
			list.add(e);
		}
		JSONObject o = Reply.ok("");
		o.put("refer", list);
		o.put("count", String.valueOf(all.size()));
		return o;
	}

	private static List<Account> referredBy(Account a) {
		List<Account> out = new ArrayList<>();
		for (Account x : State.accounts()) {
			if (a.userid.equals(x.referrer)) {
				out.add(x);
			}
		}
		return out;
	}
}
