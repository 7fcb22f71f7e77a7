// Stand-in for the app's servers: the social endpoints (moments, media upload, cover, shake sign-in).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Social endpoints, registered by string resource name. A user sees their own moments and their
 * friends'; likes and comments go on moments the user can see. Replies as LoadFCParser,
 * MsgDetailParser, PublishParser and the moments screens' map parser read them (errno "M2002" the
 * moment is gone, "M2003" the comment is gone, "M2004" the like is gone).
 */
public final class SocialHandlers {

	static final String NO_MOMENT = "M2002";
	static final String NO_COMMENT = "M2003";
	static final String NO_LAUD = "M2004";
	static final int PAGE_SIZE = 10;
	/** Sign-in reward: the day's run of consecutive sign-ins, in points, at most this many. */
	static final int MAX_SIGN_AWARD = 7;
	/** Slot machine: symbols 1..SLOT_SYMBOLS per wheel, the bets offered, the payouts. */
	static final int SLOT_SYMBOLS = 4;
	static final int[] SLOT_BETS = { 10, 20, 50, 100 };
	static final int THREE_OF_A_KIND = 10;
	static final int PAIR = 2;
	private static final Random SLOT_RANDOM = new Random();

	private SocialHandlers() {
	}

	static void register(Server s) {
		s.on("loadFCmsg_url", req -> feed(req, false));
		s.on("get_momentalbumphoto_url", req -> feed(req, true));
		s.on("getcover_url", SocialHandlers::cover);
		s.on("postMedia_url", SocialHandlers::postMedia);
		s.on("publish_url", SocialHandlers::publish);
		s.on("laud_url", SocialHandlers::laud);
		s.on("dellaud_url", SocialHandlers::delLaud);
		s.on("comment_url", SocialHandlers::comment);
		s.on("replycomment_url", SocialHandlers::comment);
		s.on("delcomment_url", SocialHandlers::delComment);
		s.on("deletemsg_url", SocialHandlers::deleteMoment);
		s.on("msgdetail_url", SocialHandlers::detail);
		s.on("new_momentsnews_url", SocialHandlers::hasNews);
		s.on("shake_sign_url", SocialHandlers::shakeSign);
		s.on("get_slotmachine_data_request_url", SocialHandlers::slotData);
		s.on("slot_machine_request_url", SocialHandlers::slotBet);
		s.on("get_logoscan_qrcode_url", req -> webLogin(req, false));
		s.on("get_surescan_qrcode_url", req -> webLogin(req, true));
		s.on("get_squareapp_url", SocialHandlers::squareApps);
	}

	// ---- web login by QR code, square apps ---------------------------------------------------

	/** Web login sessions shown as QR codes: uuid -> the user who scanned it ("" until scanned). */
	private static final java.util.Map<String, String> WEB_LOGINS = new java.util.concurrent.ConcurrentHashMap<>();
	private static final java.util.Map<String, Boolean> WEB_CONFIRMED = new java.util.concurrent.ConcurrentHashMap<>();

	/** A web page asking to be logged in: the uuid its QR code carries (after qr_scanncode_head). */
	public static String openWebLogin() {
		String uuid = java.util.UUID.randomUUID().toString().replace("-", "");
		WEB_LOGINS.put(uuid, "");
		return uuid;
	}

	/** Whether the web session was confirmed on the phone, and by whom. */
	public static String webLoginUser(String uuid) {
		return Boolean.TRUE.equals(WEB_CONFIRMED.get(uuid)) ? WEB_LOGINS.get(uuid) : null;
	}

	/**
	 * IM-style call {sessionId: base64 of {userid: base64 of the user id, uuid}}: a scan ties the
	 * session to the user; the confirmation then logs the web page in as that user.
	 */
	static JSONObject webLogin(Request req, boolean confirm) {
		JSONObject session;
		String userid;
		try {
			java.util.Base64.Decoder b64 = java.util.Base64.getDecoder();
			session = JSON.parseObject(new String(b64.decode(String.valueOf(req.str("sessionId")).trim()), "UTF-8"));
			userid = new String(b64.decode(String.valueOf(session.getString("userid")).trim()), "UTF-8");
		} catch (Exception e) {
			return Reply.im("400", "Bad session");
		}
		if (State.account(userid) == null) {
			return Reply.im("401", "Unknown user");
		}
		String uuid = session.getString("uuid");
		String scannedBy = uuid == null ? null : WEB_LOGINS.get(uuid);
		if (scannedBy == null || Boolean.TRUE.equals(WEB_CONFIRMED.get(uuid))) {
			return Reply.im("404", "The QR code has expired");
		}
		if (!confirm) {
			WEB_LOGINS.put(uuid, userid);
			return Reply.im("200", "Scanned");
		}
		if (!userid.equals(scannedBy)) {
			return Reply.im("403", "Scan the QR code first");
		}
		WEB_CONFIRMED.put(uuid, true);
		return Reply.im("200", "Logged in");
	}

	/** The square's apps: {index, title, url, iconUrl, enable, type}; type "game" gives the games. */
	private static final String[][] SQUARE_APPS = {
			{ "1", "Slot machine", "slotmachine", "game" },
			{ "2", "Shen poker", "com.idn.txh", "game" },
			{ "3", "E-Union", "https://localhost/web/eunion", "web" },
	};

	static JSONObject squareApps(Request req) {
		if (State.accountByTel(req.str("user_number")) == null) {
			return Reply.fail("Unknown user");
		}
		String type = req.str("type");
		JSONArray list = new JSONArray();
		for (String[] a : SQUARE_APPS) {
			if (type == null || type.equals(a[3])) {
				JSONObject o = new JSONObject(true);
				o.put("index", Integer.parseInt(a[0]));
				o.put("title", a[1]);
				o.put("url", a[2]);
				o.put("iconUrl", "");
				o.put("enable", 1);
				o.put("type", a[3]);
				list.add(o);
			}
		}
		JSONObject o = Reply.ok("");
		o.put("appList", list);
		return o;
	}

	// ---- shared rules ----------------------------------------------------------------------

	/**
	 * The user making the call: the signed account (userid), else, where userid names another
	 * user (an album, a cover), the account of telnumber whose Signature and pwd match.
	 */
	static Account viewer(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a != null) {
			return a;
		}
		Account t = State.accountByTel(req.str("telnumber"));
		String ts = req.str("TimeStamp");
		String sig = req.str("Signature");
		if (t == null || ts == null || sig == null || !AccountHandlers.pwdMatches(t, req.str("pwd"))) {
			return null;
		}
		return State.md5(t.userid + "#" + t.pwd + "#" + ts).equalsIgnoreCase(sig.trim()) ? t : null;
	}

	static boolean canSee(Account viewer, Moment m) {
		return m.userid.equals(viewer.userid) || viewer.friends.containsKey(m.userid);
	}

	static JSONObject fail(String text, String errno) {
		JSONObject o = new JSONObject(true);
		o.put("result", Reply.FAILED);
		o.put("text", text);
		o.put("errno", errno);
		return o;
	}

	static JSONObject badLogin() {
		return Reply.fail("Please log in again");
	}

	/** The moment named by msgid if the viewer can see it, else null. */
	static Moment visible(Account viewer, Request req) {
		Moment m = State.moment(req.str("msgid"));
		return m != null && canSee(viewer, m) ? m : null;
	}

	// ---- feed, album, detail, cover --------------------------------------------------------

	/**
	 * {optype "1" refresh / "0" more, msgts, msgid}: a refresh gives the newest page, or with a
	 * msgid the moments newer than msgts; "more" gives the page older than msgts. The album
	 * (userid = its owner) holds that user's moments only.
	 */
	static JSONObject feed(Request req, boolean album) {
		Account v = viewer(req);
		if (v == null) {
			return badLogin();
		}
		String owner = album ? req.str("userid") : null;
		long ts;
		try {
			ts = Long.parseLong(String.valueOf(req.str("msgts")).trim());
		} catch (NumberFormatException e) {
			ts = Long.MAX_VALUE;
		}
		boolean refresh = "1".equals(req.str("optype"));
		String msgid = req.str("msgid");
		boolean newer = refresh && msgid != null && !msgid.isEmpty();
		JSONArray list = new JSONArray();
		for (Moment m : State.momentsNewestFirst()) {
			if (!canSee(v, m) || (owner != null && !owner.equals(m.userid))) {
				continue;
			}
			if (newer && m.msgts <= ts) {
				continue;
			}
			if (!refresh && !(m.msgts < ts || (m.msgts == ts && idBefore(m.msgid, msgid)))) {
				continue;
			}
			if (list.size() == PAGE_SIZE) {
				break;
			}
			list.add(m.toJson());
		}
		JSONObject o = Reply.ok("");
		o.put("isintrup", "0");
		o.put("msgList", list);
		return o;
	}

	/** True when moment id a was made before b (ids count up). */
	static boolean idBefore(String a, String b) {
		try {
			return Long.parseLong(a) < Long.parseLong(b);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** {msgid}: one moment with its likes and comments (MsgDetailParser). */
	static JSONObject detail(Request req) {
		Account v = viewer(req);
		if (v == null) {
			return badLogin();
		}
		Moment m = visible(v, req);
		if (m == null) {
			return fail("This moment has been deleted", NO_MOMENT);
		}
		JSONObject o = Reply.ok("");
		o.put("msgDetail", m.toJson());
		return o;
	}

	/** {userid}: the cover picture of that user's moments (imgurl, "" while none). */
	static JSONObject cover(Request req) {
		Account v = viewer(req);
		if (v == null) {
			return badLogin();
		}
		Account owner = State.account(req.str("userid"));
		if (owner == null) {
			return AccountHandlers.noUser();
		}
		JSONObject o = Reply.ok("");
		o.put("imgurl", owner.coverUrl == null ? "" : owner.coverUrl);
		return o;
	}

	/** {msgts, msgid}: whether a friend posted after the newest moment the user holds (hasNewMsg). */
	static JSONObject hasNews(Request req) {
		Account v = viewer(req);
		if (v == null) {
			return badLogin();
		}
		long ts;
		try {
			ts = Long.parseLong(String.valueOf(req.str("msgts")).trim());
		} catch (NumberFormatException e) {
			ts = 0;
		}
		boolean news = false;
		for (Moment m : State.momentsNewestFirst()) {
			news |= !m.userid.equals(v.userid) && canSee(v, m) && m.msgts > ts && !m.msgid.equals(req.str("msgid"));
		}
		JSONObject o = Reply.ok("");
		o.put("hasNewMsg", news);
		return o;
	}

	// ---- upload and publish ----------------------------------------------------------------

	/**
	 * Multipart: "param" {userid, pwd, msgtype, buztype, count, TimeStamp, Signature} and the
	 * picture as "media". Stored as a file; buztype "0" (a background) makes it the user's cover.
	 */
	static JSONObject postMedia(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return badLogin();
		}
		byte[] data = req.files.get("media");
		if (data == null || data.length == 0) {
			return Reply.fail("No picture received");
		}
		String url = req.base + "/stub/files/" + State.putFile(".jpg", data);
		if ("0".equals(req.str("buztype"))) {
			a.coverUrl = url;
		}
		JSONObject media = new JSONObject(true);
		media.put("mediaUrl", url);
		media.put("mediaSmallUrl", url);
		JSONObject o = Reply.ok("Uploaded");
		o.put("media_id", media);
		return o;
	}

	/** media_ids as the app sends it: a JSON array of {mediaUrl, mediaSmallUrl}, or its text. */
	static JSONArray mediaIds(Request req) {
		Object v = req.params.get("media_ids");
		if (v instanceof JSONArray) {
			return (JSONArray) v;
		}
		if (v instanceof String && ((String) v).trim().startsWith("[")) {
			return JSON.parseArray((String) v);
		}
		return new JSONArray();
	}

	/**
	 * Signed {name, text, telnumber, msgtype, media_ids[, title, shareurl]}: a new moment. Text
	 * ("0") needs text, photos ("1") at least one picture, shares ("2".."5") a link.
	 */
	static JSONObject publish(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return badLogin();
		}
		String type = req.has("msgtype") ? req.str("msgtype").trim() : "0";
		String text = req.has("text") ? req.str("text") : "";
		JSONArray media = mediaIds(req);
		List<String[]> pics = new ArrayList<>();
		for (Object x : media) {
			if (x instanceof JSONObject && ((JSONObject) x).getString("mediaUrl") != null) {
				JSONObject p = (JSONObject) x;
				String small = p.getString("mediaSmallUrl");
				pics.add(new String[] { p.getString("mediaUrl"), small == null ? p.getString("mediaUrl") : small });
			}
		}
		switch (type) {
		case "0":
			if (text.trim().isEmpty()) {
				return Reply.fail("Please enter something to share");
			}
			break;
		case "1":
			if (pics.isEmpty()) {
				return Reply.fail("Please choose a picture");
			}
			break;
		case "2":
		case "3":
		case "4":
		case "5":
			if (!req.has("shareurl") || req.str("shareurl").trim().isEmpty()) {
				return Reply.fail("Nothing to share");
			}
			break;
		default:
			return Reply.fail("Unknown moment type");
		}
		Moment m = State.addMoment(a, type, text, req.str("title"), req.str("shareurl"));
		m.pics.addAll(pics);
		JSONObject o = Reply.ok("Published");
		o.put("msgid", m.msgid);
		o.put("msgts", String.valueOf(m.msgts));
		return o;
	}

	// ---- likes and comments ----------------------------------------------------------------

	/** {msgid}: the user likes a moment (once; liking again answers the same like). */
	static JSONObject laud(Request req) {
		Account a = viewer(req);
		if (a == null) {
			return badLogin();
		}
		Moment m = visible(a, req);
		if (m == null) {
			JSONObject o = fail("This moment has been deleted", NO_MOMENT);
			o.put("msgid", req.str("msgid"));
			return o;
		}
		Moment.Laud l = m.laudOf(a.userid);
		if (l == null) {
			l = new Moment.Laud(State.nextCommentId(), a.userid, Moment.nameOf(a.userid), System.currentTimeMillis());
			m.lauds.add(l);
		}
		JSONObject o = Reply.ok("");
		o.put("msgid", m.msgid);
		o.put("laudid", l.laudid);
		o.put("cmtts", String.valueOf(l.cmtts));
		return o;
	}

	/** {msgid, laudid}: the user takes back their like. */
	static JSONObject delLaud(Request req) {
		Account a = viewer(req);
		if (a == null) {
			return badLogin();
		}
		Moment m = visible(a, req);
		JSONObject o;
		if (m == null) {
			o = fail("This moment has been deleted", NO_MOMENT);
		} else {
			Moment.Laud l = m.laudOf(a.userid);
			String laudid = req.str("laudid");
			if (l == null || (laudid != null && !laudid.isEmpty() && !laudid.equals(l.laudid))) {
				o = fail("This like no longer exists", NO_LAUD);
			} else {
				m.lauds.remove(l);
				o = Reply.ok("");
			}
		}
		o.put("msgid", req.str("msgid"));
		return o;
	}

	/** {msgid, text[, replycommentid, replyuserid, replyname]}: a comment, or a reply to one. */
	static JSONObject comment(Request req) {
		Account a = viewer(req);
		if (a == null) {
			return badLogin();
		}
		Moment m = visible(a, req);
		if (m == null) {
			return fail("This moment has been deleted", NO_MOMENT);
		}
		String text = req.str("text");
		if (text == null || text.trim().isEmpty()) {
			return Reply.fail("Please enter a comment");
		}
		String replyId = req.has("replycommentid") ? req.str("replycommentid") : "";
		String replyUser = "";
		String replyName = "";
		if (!replyId.isEmpty()) {
			Moment.Comment c = m.comment(replyId);
			if (c == null) {
				return fail("This comment has been deleted", NO_COMMENT);
			}
			replyUser = c.userid;
			replyName = c.name;
		}
		Moment.Comment c = new Moment.Comment(State.nextCommentId(), a.userid, Moment.nameOf(a.userid), text, replyId, replyUser,
				replyName, System.currentTimeMillis());
		m.comments.add(c);
		JSONObject o = Reply.ok("");
		o.put("msgid", m.msgid);
		o.put("commentid", c.commentid);
		o.put("cmtts", String.valueOf(c.cmtts));
		return o;
	}

	/** {msgid, commentid}: the comment's author or the moment's owner deletes a comment. */
	static JSONObject delComment(Request req) {
		Account a = viewer(req);
		if (a == null) {
			return badLogin();
		}
		Moment m = visible(a, req);
		if (m == null) {
			return fail("This moment has been deleted", NO_MOMENT);
		}
		Moment.Comment c = m.comment(req.str("commentid"));
		if (c == null) {
			return fail("This comment has been deleted", NO_COMMENT);
		}
		if (!c.userid.equals(a.userid) && !m.userid.equals(a.userid)) {
			return Reply.fail("You can only delete your own comments");
		}
		m.comments.remove(c);
		JSONObject o = Reply.ok("");
		o.put("msgid", m.msgid);
		o.put("commentid", c.commentid);
		return o;
	}

	/** {msgid}: the owner deletes a moment. */
	static JSONObject deleteMoment(Request req) {
		Account a = viewer(req);
		if (a == null) {
			return badLogin();
		}
		Moment m = State.moment(req.str("msgid"));
		if (m == null) {
			return fail("This moment has been deleted", NO_MOMENT);
		}
		if (!m.userid.equals(a.userid)) {
			return Reply.fail("You can only delete your own moments");
		}
		State.deleteMoment(m.msgid);
		JSONObject o = Reply.ok("");
		o.put("msgid", m.msgid);
		return o;
	}

	// ---- shake sign-in ---------------------------------------------------------------------

	/**
	 * {user_number, ad_id, user_location_latitude/longtitude}: one sign-in a day. The award is the
	 * run of consecutive days (1 point the first day, up to MAX_SIGN_AWARD), added to the points;
	 * balance is the points after (ShakeSignPaser reads every field, failures too).
	 */
	static JSONObject shakeSign(Request req) {
		Account a = State.accountByTel(req.str("user_number"));
		JSONObject o;
		if (a == null) {
			o = Reply.fail("No such user");
			o.put("weibo_text", "");
			o.put("sign_award", "0");
			o.put("balance", 0);
			return o;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long now = System.currentTimeMillis();
		String today = day.format(new Date(now));
		String yesterday = day.format(new Date(now - 24L * 3600 * 1000));
		int award = 0;
		if (today.equals(a.lastSignDay)) {
			o = Reply.fail("You have already signed in today. Come back tomorrow!");
		} else {
			a.signStreak = yesterday.equals(a.lastSignDay) ? a.signStreak + 1 : 1;
			a.lastSignDay = today;
			award = Math.min(a.signStreak, MAX_SIGN_AWARD);
			a.points = a.points.add(BigDecimal.valueOf(award));
			o = Reply.ok("Signed in: " + award + (award == 1 ? " point" : " points") + " (day " + a.signStreak + ")");
		}
		o.put("weibo_text", award > 0 ? "I signed in and got " + award + " points" : "");
		o.put("sign_award", String.valueOf(award));
		o.put("balance", a.points.intValue());
		return o;
	}

	// ---- slot machine ----------------------------------------------------------------------

	/** {telnumber}: the bets offered and the balances (SlotMachineIntergrationParser); balances as whole numbers. */
	static JSONObject slotData(Request req) {
		Account a = State.accountByTel(req.str("telnumber"));
		if (a == null) {
			return Reply.fail("No such user");
		}
		JSONObject o = Reply.ok("");
		o.put("telnumber", req.str("telnumber"));
		JSONArray bets = new JSONArray();
		for (int b : SLOT_BETS) {
			bets.add(String.valueOf(b));
		}
		o.put("pointlist", bets);
		o.put("subtitle", "Three of a kind pays " + THREE_OF_A_KIND + " times the bet, a pair " + PAIR + " times");
		o.put("balance", String.valueOf(a.points.intValue()));
		o.put("balance2", String.valueOf(a.coins.intValue()));
		return o;
	}

	/**
	 * {telnumber, betpoint, bettype "point"}: the bet leaves the points, three wheels stop at
	 * random and the payout is computed from them: three alike pay THREE_OF_A_KIND times the bet
	 * (awardsname = the symbol, 1..4, flag "1" for the dialog), two alike PAIR times (awardsname
	 * "5"), none nothing ("0"). Bets in coins are not taken (coins move only between accounts).
	 */
	static JSONObject slotBet(Request req) {
		Account a = State.accountByTel(req.str("telnumber"));
		if (a == null) {
			return Reply.fail("No such user");
		}
		if (!"point".equals(req.str("bettype"))) {
			return Reply.fail("Only points can be bet");
		}
		int bet = req.intv("betpoint", -1);
		boolean offered = false;
		for (int b : SLOT_BETS) {
			offered |= b == bet;
		}
		if (!offered) {
			return Reply.fail("Please choose a bet");
		}
		if (a.points.compareTo(BigDecimal.valueOf(bet)) < 0) {
			return Reply.fail("Not enough points");
		}
		int w1 = 1 + SLOT_RANDOM.nextInt(SLOT_SYMBOLS);
		int w2 = 1 + SLOT_RANDOM.nextInt(SLOT_SYMBOLS);
		int w3 = 1 + SLOT_RANDOM.nextInt(SLOT_SYMBOLS);
		int payout;
		String awardsname;
		if (w1 == w2 && w2 == w3) {
			payout = bet * THREE_OF_A_KIND;
			awardsname = String.valueOf(w1);
		} else if (w1 == w2 || w2 == w3 || w1 == w3) {
			payout = bet * PAIR;
			awardsname = "5";
		} else {
			payout = 0;
			awardsname = "0";
		}
		a.points = a.points.subtract(BigDecimal.valueOf(bet)).add(BigDecimal.valueOf(payout));
		JSONObject o = Reply.ok(payout > 0 ? "You won " + payout + " points!" : "No luck this time");
		o.put("telnumber", req.str("telnumber"));
		o.put("awards", w1 + "," + w2 + "," + w3);
		o.put("awardsname", awardsname);
		o.put("rewardpoint", String.valueOf(payout));
		o.put("flag", payout >= bet * THREE_OF_A_KIND ? "1" : "0");
		o.put("balance", String.valueOf(a.points.intValue()));
		o.put("balance2", a.coins.intValue());
		o.put("weibocontext", payout > 0 ? "I won " + payout + " points on the slot machine" : "");
		return o;
	}
}
