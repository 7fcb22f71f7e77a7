// Stand-in for the app's servers: the E-Union (merchant union) home, follow list, merchant summary and follow.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * E-Union endpoints, registered by string resource name. The union's merchants are the public
 * accounts test code opened (State.addMerchant); users follow them through get_eunion_attention.
 */
final class EUnionHandlers {

	private EUnionHandlers() {
	}

	static void register(Server s) {
		s.on("get_eunion_config_list", EUnionHandlers::config);
		s.on("get_eunion_home", EUnionHandlers::home);
		s.on("get_eunion_follow_list", EUnionHandlers::followList);
		s.on("get_eunion_summary", EUnionHandlers::summary);
		s.on("get_eunion_attention", EUnionHandlers::attention);
		s.on("get_par_value", EUnionHandlers::parValues);
		s.on("get_recharge", EUnionHandlers::recharge);
		s.on("get_recharge_record", EUnionHandlers::rechargeRecord);
		s.on("get_recharge_detail", EUnionHandlers::rechargeDetail);
		s.on("point_qr_pay", EUnionHandlers::pointPay);
		s.on("ezypoint_qr_pay", EUnionHandlers::pointPay);
		s.on("enter_tip_url", EUnionHandlers::enterTip);
		s.on("enter_show_detail_url", EUnionHandlers::enterDetail);
		s.on("enter_post_evidence_url", EUnionHandlers::enterEvidence);
		s.on("enter_apply_url", EUnionHandlers::enterApply);
		s.on("getMerchantInfo", EUnionHandlers::merchantInfo);
		s.on("get_user_info", EUnionHandlers::pointBalance);
	}

	/**
	 * {userid}: a user's merchant details (MerchantInfoVo), which the enrolment form starts from;
	 * is_eunion_merchant "1" when the id is one of the union's merchants (a scanned EUnionInfo# code).
	 */
	static JSONObject merchantInfo(Request req) {
		String id = req.str("userid");
		Merchant union = State.merchant(id);
		Account a = State.account(id);
		if (union == null && a == null) {
			return Reply.fail("No such merchant");
		}
		JSONObject m = new JSONObject(true);
		m.put("userid", id);
		m.put("telnumber", a == null ? "" : a.phone());
		m.put("mername", union != null ? union.name : a.mername == null ? "" : a.mername);
		m.put("leader", a == null || a.name == null ? "" : a.name);
		m.put("phone", a == null ? "" : a.phone());
		m.put("rgcode", a == null ? "" : a.code);
		m.put("mermail", a == null || a.email == null ? "" : a.email);
		m.put("bankaccountname", "");
		m.put("bankaccount", "");
		m.put("bankname", "");
		m.put("bankopenname", "");
		m.put("cycode", WalletHandlers.CURRENCY);
		m.put("is_eunion_merchant", union != null ? "1" : "0");
		JSONObject o = Reply.ok("");
		o.put("merchant", m);
		return o;
	}

	/** {user_id, merchant_id}: the user's points at a union merchant; none are ever bought (top-ups answer unpaid). */
	static JSONObject pointBalance(Request req) {
		if (State.account(req.str("user_id")) == null) {
			return AccountHandlers.noUser();
		}
		if (State.merchant(req.str("merchant_id")) == null) {
			return Reply.fail("No such merchant");
		}
		JSONObject o = Reply.ok("");
		o.put("eunion_point_balance", "0");
		return o;
	}

	/** {user_id, user_telnumber}: the enrolment terms, merchant levels and service types. */
	static JSONObject enterTip(Request req) {
		if (State.account(req.str("user_id")) == null) {
			return AccountHandlers.noUser();
		}
		JSONArray levels = new JSONArray();
		String[][] lv = { { "1", "Basic", "0" }, { "2", "Gold", "1000" } };
		for (String[] l : lv) {
			JSONObject o = new JSONObject(true);
			o.put("id", l[0]);
			o.put("name", l[1]);
			o.put("price", l[2]);
			levels.add(o);
		}
		JSONArray types = new JSONArray();
		for (String[] c : DirectoryHandlers.CATEGORIES) {
			JSONObject o = new JSONObject(true);
			o.put("id", c[0]);
			o.put("name", c[1]);
			types.add(o);
		}
		JSONObject o = Reply.ok("");
		o.put("tip_text", "E-Union merchant terms: the union reviews every application.");
		o.put("merchant_level", levels);
		o.put("service_type", types);
		o.put("charge_tip", "The level's price is paid after approval.");
		return o;
	}

	/** {userid}: is_open "1" (the union takes applications), with a stored application under review (review_status "2": the stand-in never approves) and the field names the form reads back. */
	static JSONObject enterDetail(Request req) {
		JSONObject app = State.enrolment(req.str("userid"));
		JSONObject o = Reply.ok("");
		JSONObject d = new JSONObject(true);
		if (app != null) {
			d.putAll(app);
			d.put("types", app.get("ad_types"));
			d.put("review_status", "2");
		}
		d.put("is_open", "1");
		o.put("review_detail", d);
		return o;
	}

	/** Multipart {userid, pwd, count} + file "media": one evidence picture stored; its URLs come back. */
	static JSONObject enterEvidence(Request req) {
		if (WalletHandlers.auth(req) == null) {
			return WalletHandlers.badLogin();
		}
		byte[] data = req.files.get("media");
		if (data == null || data.length == 0) {
			return Reply.fail("No picture received");
		}
		String name = State.putFile(".jpg", data);
		JSONObject media = new JSONObject(true);
		media.put("mediaUrl", req.base + "/stub/files/" + name);
		media.put("mediaSmallUrl", req.base + "/stub/files/" + name);
		JSONObject o = Reply.ok("");
		o.put("media_url", media);
		return o;
	}

	/** {user_id, pwd, shop_name, leader_name, phone, ..., recommend_id, media_url[]}: the application is kept for review; a referee must be a user. */
	static JSONObject enterApply(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		if (State.enrolment(a.userid) != null) {
			return Reply.fail("An application is already under review");
		}
		String shop = req.str("shop_name");
		if (shop == null || shop.trim().isEmpty()) {
			return Reply.fail("Please enter the shop name");
		}
		String referee = req.str("recommend_id");
		if (referee != null && !referee.trim().isEmpty() && State.find(referee.trim(), referee.trim()) == null) {
			return Reply.fail("The referee is not registered");
		}
		JSONObject app = new JSONObject(true);
		app.putAll(req.params);
		app.remove("pwd");
		State.putEnrolment(a.userid, app);
		return Reply.ok("Application submitted");
	}

	/** Face values a union merchant's points are sold in: {parvalue_id, points}. */
	static final int[][] PAR_VALUES = { { 1, 10 }, { 2, 50 }, { 3, 100 } };

	/** {user_id, merchant_id}: the merchant's point face values (price in EzyPoints or cash, one for one). */
	static JSONObject parValues(Request req) {
		if (State.account(req.str("user_id")) == null) {
			return AccountHandlers.noUser();
		}
		Merchant m = State.merchant(req.str("merchant_id"));
		if (m == null) {
			return Reply.fail("No such merchant");
		}
		JSONArray list = new JSONArray();
		for (int[] v : PAR_VALUES) {
			JSONObject o = new JSONObject(true);
			o.put("parvalue_id", v[0]);
			o.put("eunion_point", String.valueOf(v[1]));
			o.put("eunion_point_name", "Points");
			o.put("ezypoint", String.valueOf(v[1]));
			o.put("cash", String.valueOf(v[1]));
			o.put("cycode", WalletHandlers.CURRENCY);
			list.add(o);
		}
		JSONObject o = Reply.ok("");
		o.put("parvalue_list", list);
		return o;
	}

	/** The payer of a points call {user_id, pwd, paypwd}: logged in and the PIN right, else the refusal. */
	private static Account pinChecked(Request req, JSONObject[] refusal) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			refusal[0] = WalletHandlers.badLogin();
			return null;
		}
		refusal[0] = WalletHandlers.pinRefusal(a, req);
		return refusal[0] == null ? a : null;
	}

	/** With the PIN {parvalue_id, operate_type}: buying points is money coming in, which the stand-in answers unpaid. */
	static JSONObject recharge(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		if (pinChecked(req, refusal) == null) {
			return refusal[0];
		}
		return Reply.fail("Payment not received: the top-up was not made");
	}

	/** {user_id, merchant_id}: the user's point bills (none: no top-up is ever paid here). */
	static JSONObject rechargeRecord(Request req) {
		if (State.account(req.has("user_id") ? req.str("user_id") : req.str("userid")) == null) {
			return AccountHandlers.noUser();
		}
		JSONObject o = Reply.ok("");
		o.put("bill_list", new JSONArray());
		o.put("eunion_point", "0");
		o.put("eunion_point_name", "Points");
		return o;
	}

	/** {user_id, order_id}: no point bill exists. */
	static JSONObject rechargeDetail(Request req) {
		return Reply.fail("No such record");
	}

	/** With the PIN {merchant_id, total_price, eunion_point or ezypoint}: paying with points the user has none of is refused. */
	static JSONObject pointPay(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		if (pinChecked(req, refusal) == null) {
			return refusal[0];
		}
		if (State.merchant(req.str("merchant_id")) == null) {
			return Reply.fail("No such merchant");
		}
		return Reply.fail("Insufficient points");
	}

	private static JSONObject row(Merchant m, String userid) {
		JSONObject o = new JSONObject(true);
		o.put("merchant_id", m.id);
		o.put("name", m.name);
		o.put("icon_url", "");
		o.put("desc", "");
		o.put("follow_status", State.isFollowing(m.id, userid) ? 1 : 0);
		o.put("local_code", m.localCode);
		o.put("ad_code", m.adCode);
		return o;
	}

	/** The region code home reads as every region; the union's region list begins with it. */
	static final String ALL_REGIONS = "all";

	/**
	 * {user_id, type}: the union's categories, regions and sort orders (as the merchant directory's).
	 * Regions: "All" first (the Following tab drops the first entry as "All"), then the user's own
	 * country code, then each one a union merchant is placed in.
	 */
	static JSONObject config(Request req) {
		Account a = State.account(req.str("user_id"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		java.util.LinkedHashSet<String> codes = new java.util.LinkedHashSet<>();
		codes.add(a.code);
		for (Merchant m : State.eunionMerchants()) {
			if (!m.localCode.isEmpty()) {
				codes.add(m.localCode);
			}
		}
		String[][] regions = new String[codes.size() + 1][];
		regions[0] = new String[] { ALL_REGIONS, "All" };
		int i = 1;
		for (String c : codes) {
			regions[i++] = new String[] { c, "+" + c };
		}
		JSONObject o = Reply.ok("");
		o.put("AdType", DirectoryHandlers.nodes(DirectoryHandlers.CATEGORIES, true));
		o.put("Locals", DirectoryHandlers.nodes(regions, true));
		o.put("Order", DirectoryHandlers.nodes(DirectoryHandlers.ORDERS, false));
		return o;
	}

	/**
	 * Whether home lists a merchant under a location the app sends: "all" (or none) is every
	 * region, "near" the asker's own; otherwise the country code before any "|" (a sub-region).
	 * A merchant is in its own region; an unplaced one ("") counts in every region.
	 */
	static boolean inRegion(Merchant m, String location, String askerCode) {
		if (location == null || location.isEmpty() || "null".equals(location) || ALL_REGIONS.equals(location)) {
			return true;
		}
		String code = "near".equals(location) ? askerCode : location.split("\\|")[0];
		return m.localCode.isEmpty() || m.localCode.equals(code);
	}

	/** {user_id, merchant_type 1 recommended / 2 latest / 3 or none all, page_index, page_size, location, keyword}: union merchants (of the location's region, see inRegion). */
	static JSONObject home(Request req) {
		String userid = req.str("user_id");
		if (State.account(userid) == null) {
			return AccountHandlers.noUser();
		}
		List<Merchant> all = State.eunionMerchants();
		String location = req.str("location");
		String askerCode = State.account(userid).code;
		all.removeIf(m -> !inRegion(m, location, askerCode));
		String keyword = req.str("keyword");
		if (keyword != null && !keyword.isEmpty()) {
			all.removeIf(m -> !m.name.toLowerCase().contains(keyword.toLowerCase()));
		}
		if (req.intv("merchant_type", 3) == 2) {
			java.util.Collections.reverse(all);
		}
		int size = Math.max(1, req.intv("page_size", 20));
		int page = Math.max(1, req.intv("page_index", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.add(row(all.get(i), userid));
		}
		JSONObject o = Reply.ok("");
		o.put("merchant_list", list);
		return o;
	}

	/** {user_id, json_md5}: the merchants the user follows; is_new 0 when the app's copy (by MD5) is current. */
	static JSONObject followList(Request req) {
		String userid = req.str("user_id");
		if (State.account(userid) == null) {
			return AccountHandlers.noUser();
		}
		JSONArray list = new JSONArray();
		for (Merchant m : State.eunionMerchants()) {
			if (State.isFollowing(m.id, userid)) {
				list.add(row(m, userid));
			}
		}
		String md5 = State.md5(list.toJSONString());
		JSONObject o = Reply.ok(md5);
		o.put("json_md5", md5);
		o.put("is_new", md5.equalsIgnoreCase(String.valueOf(req.str("json_md5"))) ? 0 : 1);
		o.put("follow_list", list);
		return o;
	}

	/** {user_id, merchant_id}: one merchant's summary with the user's follow status. */
	static JSONObject summary(Request req) {
		String userid = req.str("user_id");
		Merchant m = State.merchant(req.str("merchant_id"));
		if (m == null) {
			return Reply.fail("No such merchant");
		}
		JSONObject d = row(m, userid);
		d.put("merchant_type", "1");
		d.put("cash_to_point_rate", 100);
		d.put("address", "");
		d.put("intro", "");
		d.put("eunion_point_name", "Points");
		d.put("ignore_status", 0);
		d.put("mall_url", "");
		d.put("is_eunion_merchant", "1");
		JSONObject o = Reply.ok("");
		o.put("merchant_info", d);
		return o;
	}

	/** {user_id, merchant_id, type "1" follow / "0" unfollow}. */
	static JSONObject attention(Request req) {
		String userid = req.str("user_id");
		if (State.account(userid) == null) {
			return AccountHandlers.noUser();
		}
		Merchant m = State.merchant(req.str("merchant_id"));
		if (m == null) {
			return Reply.fail("No such merchant");
		}
		boolean follow = "1".equals(req.str("type"));
		State.setFollowing(m.id, userid, follow);
		return Reply.ok(follow ? "Followed" : "Unfollowed");
	}
}
