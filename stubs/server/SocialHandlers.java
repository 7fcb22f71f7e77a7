// Stand-in for the app's servers: the social endpoints (moments, media upload, cover, shake sign-in, adverts, games).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
	/** Slot machine: the first SLOT_SYMBOLS slot-machine adverts are the wheels' symbols; the bets offered, the payouts. */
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
		s.on("get_newadvlist_url", SocialHandlers::advertList);
		s.on("set_uploderadv_url", SocialHandlers::advertEvent);
		s.on("adv_upload_url", SocialHandlers::advertCounts);
		s.on("get_redirect_url", req -> ok("url", req.base + REDIRECT_PATH));
		s.onPath(REDIRECT_PATH, req -> {
			redirectVisits++;
			return Reply.ok("");
		});
		s.on("get_categrorylist_url", req -> ok("Locals", categories(REGIONS), "AdType", categories(AD_TYPES)));
		s.on("get_advlists_url", SocialHandlers::merchantAdverts);
		s.on("set_advcodescan_url", SocialHandlers::scanAdvertCode);
		s.on("get_advRewardlist_url", SocialHandlers::advertScans);
		s.on("set_advcodeconfir_url", SocialHandlers::answerScan);
		s.on("get_queryadbills_url", SocialHandlers::advertBills);
		s.on("get_merchantad_url", req -> onOwnAdvert(req, ad -> Reply.ok(ad.authCode)));
		s.on("get_checkmerchantad_url", req -> onOwnAdvert(req,
				ad -> ad.authCode.equals(req.str("adAuthCode")) ? Reply.ok("") : Reply.fail("Wrong advert code")));
	}

	// ---- adverts: shake for adverts, the slot machine's pictures, the merchant's advert tools ----

	/** Advert slots (myindex): the slot machine's symbols, the shake sign-in, shake for adverts. */
	public static final int SLOT_MACHINE = 2;
	public static final int SIGN_IN = 3;
	public static final int SHAKE = 10;
	/** The advert types and regions a merchant files an advert under (Code, Name). */
	static final String[][] AD_TYPES = { { "food", "Food & drink" }, { "shop", "Shopping" }, { "fun", "Entertainment" } };
	static final String[][] REGIONS = { { "HK", "Hong Kong" }, { "MO", "Macau" }, { "CN", "Mainland China" } };
	/** How long an advert runs after its upload. */
	static final long ADVERT_DAYS = 30;

	/** An advert a merchant uploaded (State.uploadAdvert); what shaking finds. */
	public static final class Advert {
		public final int id;
		public final String merchant;
		public final int slot;
		public final String name;
		final String picture;
		final long created = System.currentTimeMillis();
		/** The advert's QR code (qr_merchantcode_head id|token) and the code its merchant reads out. */
		public final String twoDimensCode;
		final String authCode;
		public String description = "";
		public String clickurl = "";
		/** AD_TYPES / REGIONS code; "" for every type or region. */
		public String category = "";
		public String region = "";
		/** What the merchant gives a user who scanned the advert's QR code, on confirming it. */
		public String rewardText = "";
		/** Coins each user gets once for watching the advert through, from the merchant's coins, while the budget lasts. */
		public BigDecimal reward = BigDecimal.ZERO;
		public BigDecimal budget = BigDecimal.ZERO;
		final Set<String> paid = new HashSet<>();
		/** Shows and clicks the app counted and uploaded (adv_upload_url). */
		public int shows;
		public int clicks;

		Advert(int id, String merchant, int slot, String name, String picture) {
			this.id = id;
			this.merchant = merchant;
			this.slot = slot;
			this.name = name;
			this.picture = picture;
			this.twoDimensCode = "Merchant#" + id + "|" + Long.toHexString(SLOT_RANDOM.nextLong());
			this.authCode = String.valueOf(100000 + SLOT_RANDOM.nextInt(900000));
		}

		boolean live() {
			return System.currentTimeMillis() < created + ADVERT_DAYS * 24 * 3600 * 1000;
		}
	}

	/** A user's scan of an advert's QR code; status "0" waiting, "1" confirmed, "2" refused by the merchant. */
	public static final class Scan {
		public final String id;
		public final Advert advert;
		public final Account user;
		final long time = System.currentTimeMillis();
		public String status = "0";

		Scan(String id, Advert advert, Account user) {
			this.id = id;
			this.advert = advert;
			this.user = user;
		}
	}

	/** Held like State's own data: requests and State's methods run under State's lock. */
	private static final List<Advert> ADVERTS = new ArrayList<>();
	private static final List<Scan> SCANS = new ArrayList<>();

	static Advert addAdvert(Account merchant, int slot, String name, String picture) {
		Advert ad = new Advert(ADVERTS.size() + 1, merchant.userid, slot, name, picture);
		ADVERTS.add(ad);
		return ad;
	}

	/** The page the app visits after a shake or a call (get_redirect_url): here it counts the visits. */
	static final String REDIRECT_PATH = "/stub/redirect";
	private static int redirectVisits;

	/** For tests: the visits to the page get_redirect_url hands out. */
	public static int redirectVisits() {
		synchronized (State.class) {
			return redirectVisits;
		}
	}

	static void reset() {
		ADVERTS.clear();
		SCANS.clear();
		redirectVisits = 0;
	}

	/** The live adverts in a slot, in upload order; the slot machine uses its first SLOT_SYMBOLS. */
	static List<Advert> adverts(int slot) {
		List<Advert> list = new ArrayList<>();
		for (Advert ad : ADVERTS) {
			if (ad.slot == slot && ad.live() && !(slot == SLOT_MACHINE && list.size() == SLOT_SYMBOLS)) {
				list.add(ad);
			}
		}
		return list;
	}

	static Advert advert(String id) {
		for (Advert ad : ADVERTS) {
			if (String.valueOf(ad.id).equals(id == null ? null : id.trim())) {
				return ad;
			}
		}
		return null;
	}

	static String time(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	/** A time as the advert screens read it (DateUtils.stringToDate). */
	static String stamp(long ms) {
		return time(ms, "yyyy-MM-dd HH:mm:ss");
	}

	static JSONArray categories(String[][] codes) {
		JSONArray list = new JSONArray();
		for (String[] c : codes) {
			list.add(json("Code", c[0], "Name", c[1], "Icon", "", "SecondNodes", new JSONArray()));
		}
		return list;
	}

	/** True when the filter ("all", "near", absent, or codes joined by "|") takes the code ("" = any). */
	static boolean matches(String filter, String code) {
		return filter == null || filter.isEmpty() || "all".equals(filter) || "near".equals(filter) || code.isEmpty()
				|| Arrays.asList(filter.split("\\|")).contains(code);
	}

	/**
	 * {myindex (default SHAKE), adtype, location, number}: the live adverts of the slot (GetAdsParser),
	 * those of the types and regions asked for, at most number of them, picked at random; the slot
	 * machine's are named 1..n, the wheel positions slot_machine_request_url answers with.
	 */
	static JSONObject advertList(Request req) {
		int slot = req.intv("myindex", SHAKE);
		List<Advert> found = new ArrayList<>();
		for (Advert ad : adverts(slot)) {
			if (matches(req.str("adtype"), ad.category) && matches(req.str("location"), ad.region)) {
				found.add(ad);
			}
		}
		int number = req.intv("number", 0);
		if (number > 0 && found.size() > number) {
			Collections.shuffle(found, SLOT_RANDOM);
			found = found.subList(0, number);
		}
		JSONArray ads = new JSONArray();
		for (Advert ad : found) {
			String image = req.base + "/stub/files/" + ad.picture;
			String name = slot == SLOT_MACHINE ? String.valueOf(ads.size() + 1) : ad.name;
			ads.add(json("id", ad.id, "name", name, "adtxt", ad.name, "description", ad.description, "activitydescription",
					ad.rewardText, "image", image, "shareimage", image, "video", "", "ring", "", "clickAction", 0, "clickurl",
					ad.clickurl, "myindex", slot, "type", 1, "daySegments", "", "category1", ad.category, "regions", ad.region,
					"updatetime", stamp(ad.created),
					"endDate", time(ad.created + ADVERT_DAYS * 24 * 3600 * 1000, "yyyy-MM-dd")));
		}
		return ok("time", stamp(System.currentTimeMillis()), "ads", ads);
	}

	/** {records: [{timebyhour, items: [{id, show, click}]}]}: the shows and clicks the app counted, added to each advert. */
	static JSONObject advertCounts(Request req) {
		JSONArray records = req.params.getJSONArray("records");
		if (records == null) {
			return Reply.fail("No records");
		}
		for (int i = 0; i < records.size(); i++) {
			JSONArray items = records.getJSONObject(i).getJSONArray("items");
			for (int k = 0; items != null && k < items.size(); k++) {
				JSONObject item = items.getJSONObject(k);
				Advert ad = advert(item.getString("id"));
				if (ad != null) {
					ad.shows += item.getIntValue("show");
					ad.clicks += item.getIntValue("click");
				}
			}
		}
		return Reply.ok("");
	}

	/**
	 * Signed {optype, id}: what a user did with an advert (AdvHttpUtils' VALID_SHOW, VALID_CLICK,
	 * shares). Watching a shake advert through (valid_show, sent when its countdown ends) pays the
	 * viewer the advert's reward once, moved from the merchant's coins while the budget lasts.
	 */
	static JSONObject advertEvent(Request req) {
		return signed(req, a -> {
			Advert ad = advert(req.str("id"));
			if (ad == null || !ad.live()) {
				return Reply.fail("This advert has ended");
			}
			if (!"valid_show".equals(req.str("optype")) || ad.reward.signum() <= 0 || ad.budget.compareTo(ad.reward) < 0
					|| a.userid.equals(ad.merchant) || ad.paid.contains(a.userid)) {
				return Reply.ok("");
			}
			String refused = State.moveCoins(State.account(ad.merchant), a, ad.reward, "advert", ad.name, "advert" + ad.id);
			if (refused != null) {
				return Reply.ok("");
			}
			ad.paid.add(a.userid);
			ad.budget = ad.budget.subtract(ad.reward);
			return Reply.ok("You got " + ad.reward.toPlainString() + " coins for watching");
		});
	}

	/** One page (page from 1, per_num rows) of a list. */
	static JSONArray page(Request req, List<JSONObject> all) {
		return new JSONArray(new ArrayList<Object>(Reply.page(all, req.intv("page", 1), Math.max(1, req.intv("per_num", 20)))));
	}

	/** Signed: the caller's own adverts, newest first (AdvListPaser merchantAds). */
	static JSONObject merchantAdverts(Request req) {
		return signed(req, a -> {
			List<JSONObject> mine = new ArrayList<>();
			for (Advert ad : ADVERTS) {
				if (ad.merchant.equals(a.userid)) {
					mine.add(0, json("id", String.valueOf(ad.id), "name", ad.name, "rewardText", ad.rewardText,
							"twoDimensCode", ad.twoDimensCode, "createtime", stamp(ad.created)));
				}
			}
			return ok("merchantAds", page(req, mine));
		});
	}

	/** Signed {id, twoDimensCode}: a user scanned an advert's QR code; the merchant answers it later. */
	static JSONObject scanAdvertCode(Request req) {
		return signed(req, a -> {
			Advert ad = advert(req.str("id"));
			if (ad == null || !ad.twoDimensCode.equals(req.str("twoDimensCode")) || !ad.live()) {
				return Reply.fail("This QR code is not valid");
			}
			if (ad.merchant.equals(a.userid)) {
				return Reply.fail("You cannot scan your own advert");
			}
			for (Scan sc : SCANS) {
				if (sc.advert == ad && sc.user == a) {
					return Reply.fail("You have already scanned this code");
				}
			}
			SCANS.add(new Scan(String.valueOf(SCANS.size() + 1), ad, a));
			return Reply.ok("Scanned. The merchant will confirm your reward: " + ad.rewardText);
		});
	}

	/** Signed {querytype "3" all, else the status, id (an advert, or all)}: the scans of the caller's adverts (AdvRewardParser). */
	static JSONObject advertScans(Request req) {
		return signed(req, a -> {
			String type = req.str("querytype");
			String id = req.has("id") ? req.str("id") : "";
			List<JSONObject> rows = new ArrayList<>();
			for (Scan sc : SCANS) {
				if (sc.advert.merchant.equals(a.userid) && ("3".equals(type) || sc.status.equals(type))
						&& (id.isEmpty() || id.equals(String.valueOf(sc.advert.id)))) {
					rows.add(0, json("confrimid", sc.id, "id", String.valueOf(sc.advert.id), "adName", sc.advert.name,
							"name", sc.user.name, "vuserid", sc.user.userid, "rewardText", sc.advert.rewardText,
							"status", sc.status, "scantime", stamp(sc.time)));
				}
			}
			return ok("confirmList", page(req, rows));
		});
	}

	/** Signed {confrimid, status "1" confirm / "2" refuse}: the merchant answers a scan of one of their adverts, once. */
	static JSONObject answerScan(Request req) {
		return signed(req, a -> {
			String status = req.str("status");
			for (Scan sc : SCANS) {
				if (sc.id.equals(req.str("confrimid")) && sc.advert.merchant.equals(a.userid)) {
					if (!"0".equals(sc.status)) {
						return Reply.fail("This reward has already been answered");
					}
					if (!"1".equals(status) && !"2".equals(status)) {
						return Reply.fail("Unknown answer");
					}
					sc.status = status;
					return Reply.ok("");
				}
			}
			return Reply.fail("No such reward");
		});
	}

	/** Signed: the coins the caller got for watching adverts (AdvTotalParser bills, totalAdCoin), newest first. */
	static JSONObject advertBills(Request req) {
		return signed(req, a -> {
			BigDecimal total = BigDecimal.ZERO;
			List<JSONObject> bills = new ArrayList<>();
			for (State.Transfer t : State.transfers(a.userid)) {
				if ("advert".equals(t.type) && a.userid.equals(t.to)) {
					total = total.add(t.amount);
					bills.add(0, json("cointext", "+" + t.amount.toPlainString() + " " + t.message, "createtime",
							stamp(t.time)));
				}
			}
			return ok("totalAdCoin", total.toPlainString(), "bills", page(req, bills));
		});
	}

	/** Signed {id}: the call on one of the caller's own adverts, else the refusal. */
	static JSONObject onOwnAdvert(Request req, java.util.function.Function<Advert, JSONObject> call) {
		return signed(req, a -> {
			Advert ad = advert(req.str("id"));
			return ad != null && ad.merchant.equals(a.userid) ? call.apply(ad) : Reply.fail("No such advert");
		});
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
				list.add(json("index", Integer.parseInt(a[0]), "title", a[1], "url", a[2], "iconUrl", "", "enable", 1, "type", a[3]));
			}
		}
		return ok("appList", list);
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

	/** A refusal with the moments' own errno (M2002 ...). */
	static JSONObject fail(String text, String errno) {
		JSONObject o = Reply.fail(text);
		o.put("errno", errno);
		return o;
	}

	static JSONObject badLogin() {
		return Reply.fail("Please log in again");
	}

	/** An object of the given fields in order: key, value, key, value ... */
	static JSONObject json(Object... fields) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			o.put((String) fields[i], fields[i + 1]);
		}
		return o;
	}

	/** A success reply with no text and the given fields. */
	static JSONObject ok(Object... fields) {
		JSONObject o = Reply.ok("");
		o.putAll(json(fields));
		return o;
	}

	/** A whole-number field, or def when absent or not a number. */
	static long longParam(Request req, String name, long def) {
		try {
			return Long.parseLong(String.valueOf(req.str(name)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Runs the call for the signed account (AccountHandlers.signed); else asks to log in again. */
	static JSONObject signed(Request req, java.util.function.Function<Account, JSONObject> call) {
		Account a = AccountHandlers.signed(req);
		return a == null ? badLogin() : call.apply(a);
	}

	/** A call on one moment (msgid) by the signed or matching user. */
	interface MomentCall {
		JSONObject apply(Account viewer, Moment m);
	}

	/** Runs the call for the viewer (see viewer); else asks to log in again. */
	static JSONObject asViewer(Request req, java.util.function.Function<Account, JSONObject> call) {
		Account a = viewer(req);
		return a == null ? badLogin() : call.apply(a);
	}

	/** Runs the call on the moment named by msgid if the viewer can see it; else the refusal. */
	static JSONObject onMoment(Request req, MomentCall call) {
		return asViewer(req, a -> {
			Moment m = State.moment(req.str("msgid"));
			if (m == null || !canSee(a, m)) {
				JSONObject o = fail("This moment has been deleted", NO_MOMENT);
				o.put("msgid", req.str("msgid"));
				return o;
			}
			return call.apply(a, m);
		});
	}

	// ---- feed, album, detail, cover --------------------------------------------------------

	/**
	 * {optype "1" refresh / "0" more, msgts, msgid}: a refresh gives the newest page, or with a
	 * msgid the moments newer than msgts; "more" gives the page older than msgts. The album
	 * (userid = its owner) holds that user's moments only.
	 */
	static JSONObject feed(Request req, boolean album) {
		return asViewer(req, v -> {
			String owner = album ? req.str("userid") : null;
			long ts = longParam(req, "msgts", Long.MAX_VALUE);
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
			return ok("isintrup", "0", "msgList", list);
		});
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
		return onMoment(req, (v, m) -> ok("msgDetail", m.toJson()));
	}

	/** {userid}: the cover picture of that user's moments (imgurl, "" while none). */
	static JSONObject cover(Request req) {
		return asViewer(req, v -> {
			Account owner = State.account(req.str("userid"));
			if (owner == null) {
				return AccountHandlers.noUser();
			}
			return ok("imgurl", owner.coverUrl == null ? "" : owner.coverUrl);
		});
	}

	/** {msgts, msgid}: whether a friend posted after the newest moment the user holds (hasNewMsg). */
	static JSONObject hasNews(Request req) {
		return asViewer(req, v -> {
			long ts = longParam(req, "msgts", 0);
			boolean news = false;
			for (Moment m : State.momentsNewestFirst()) {
				news |= !m.userid.equals(v.userid) && canSee(v, m) && m.msgts > ts && !m.msgid.equals(req.str("msgid"));
			}
			return ok("hasNewMsg", news);
		});
	}

	// ---- upload and publish ----------------------------------------------------------------

	/**
	 * Multipart: "param" {userid, pwd, msgtype, buztype, count, TimeStamp, Signature} and the
	 * picture as "media". Stored as a file; buztype "0" (a background) makes it the user's cover.
	 */
	static JSONObject postMedia(Request req) {
		return signed(req, a -> {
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
		});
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
		return signed(req, a -> {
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
		});
	}

	// ---- likes and comments ----------------------------------------------------------------

	/** {msgid}: the user likes a moment (once; liking again answers the same like). */
	static JSONObject laud(Request req) {
		return onMoment(req, (a, m) -> {
			Moment.Laud l = m.laudOf(a.userid);
			if (l == null) {
				l = new Moment.Laud(State.nextCommentId(), a.userid, Moment.nameOf(a.userid), System.currentTimeMillis());
				m.lauds.add(l);
				noticeOwner(m, a, "moments_addLaud", "MomentsLaud", json("laudid", l.laudid, "userid", l.userid, "name", l.name, "cmtts", l.cmtts));
			}
			return ok("msgid", m.msgid, "laudid", l.laudid, "cmtts", String.valueOf(l.cmtts));
		});
	}

	/** {msgid, laudid}: the user takes back their like. */
	static JSONObject delLaud(Request req) {
		return onMoment(req, (a, m) -> {
			Moment.Laud l = m.laudOf(a.userid);
			String laudid = req.str("laudid");
			JSONObject o;
			if (l == null || (laudid != null && !laudid.isEmpty() && !laudid.equals(l.laudid))) {
				o = fail("This like no longer exists", NO_LAUD);
			} else {
				m.lauds.remove(l);
				o = Reply.ok("");
			}
			o.put("msgid", m.msgid);
			return o;
		});
	}

	/** {msgid, text[, replycommentid, replyuserid, replyname]}: a comment, or a reply to one. */
	static JSONObject comment(Request req) {
		return onMoment(req, (a, m) -> comment(req, a, m));
	}

	static JSONObject comment(Request req, Account a, Moment m) {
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
		JSONObject notice = json("commentid", c.commentid, "userid", c.userid, "name", c.name, "text", c.text, "cmtts", c.cmtts);
		if (!replyUser.isEmpty()) {
			notice.putAll(json("replyuserid", replyUser, "replyname", replyName));
		}
		noticeOwner(m, a, "moments_addComment", "MomentsComment", notice);
		return ok("msgid", m.msgid, "commentid", c.commentid, "cmtts", String.valueOf(c.cmtts));
	}

	/**
	 * Tells a moment's owner of another user's like or comment: a system message (title
	 * moments_addLaud / moments_addComment, content the moment and the like or comment under key)
	 * the server sends through the IM relay, which XmppTool turns into the owner's notices.
	 */
	static void noticeOwner(Moment m, Account from, String title, String key, JSONObject what) {
		if (m.userid.equals(from.userid)) {
			return;
		}
		String content = json("msgid", m.msgid, "msguserid", m.userid, "msgText", m.text == null ? "" : m.text,
				"msgPicsmallurl", m.pics.isEmpty() ? "" : m.pics.get(0)[1], key, what.toJSONString()).toJSONString();
		String attachment = json("title", title, "content", content).toJSONString();
		com.netease.nimlib.sdk.NimRelay.serverSend("system", com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(m.userid,
				com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, send -> attachment));
	}

	/** {msgid, commentid}: the comment's author or the moment's owner deletes a comment. */
	static JSONObject delComment(Request req) {
		return onMoment(req, (a, m) -> {
			Moment.Comment c = m.comment(req.str("commentid"));
			if (c == null) {
				return fail("This comment has been deleted", NO_COMMENT);
			}
			if (!c.userid.equals(a.userid) && !m.userid.equals(a.userid)) {
				return Reply.fail("You can only delete your own comments");
			}
			m.comments.remove(c);
			return ok("msgid", m.msgid, "commentid", c.commentid);
		});
	}

	/** {msgid}: the owner deletes a moment. */
	static JSONObject deleteMoment(Request req) {
		return asViewer(req, a -> {
			Moment m = State.moment(req.str("msgid"));
			if (m == null) {
				return fail("This moment has been deleted", NO_MOMENT);
			}
			if (!m.userid.equals(a.userid)) {
				return Reply.fail("You can only delete your own moments");
			}
			State.deleteMoment(m.msgid);
			return ok("msgid", m.msgid);
		});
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
		JSONArray bets = new JSONArray();
		for (int b : SLOT_BETS) {
			bets.add(String.valueOf(b));
		}
		return ok("telnumber", req.str("telnumber"), "pointlist", bets,
				"subtitle", "Three of a kind pays " + THREE_OF_A_KIND + " times the bet, a pair " + PAIR + " times",
				"balance", String.valueOf(a.points.intValue()), "balance2", String.valueOf(a.coins.intValue()));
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
		int symbols = adverts(SLOT_MACHINE).size();
		if (symbols < 2) {
			return Reply.fail("The slot machine is not ready");
		}
		int w1 = 1 + SLOT_RANDOM.nextInt(symbols);
		int w2 = 1 + SLOT_RANDOM.nextInt(symbols);
		int w3 = 1 + SLOT_RANDOM.nextInt(symbols);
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
		o.putAll(json("telnumber", req.str("telnumber"), "awards", w1 + "," + w2 + "," + w3, "awardsname", awardsname,
				"rewardpoint", String.valueOf(payout), "flag", payout >= bet * THREE_OF_A_KIND ? "1" : "0",
				"balance", String.valueOf(a.points.intValue()), "balance2", a.coins.intValue(),
				"weibocontext", payout > 0 ? "I won " + payout + " points on the slot machine" : ""));
		return o;
	}
}
