// Stand-in for the app's servers: all server state, in memory.
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Everything the server knows, in memory: accounts, sessions, verification codes, tokens,
 * uploaded files, notices. Requests are served one at a time under this class's lock; test code
 * that reads or changes state calls the static methods below, which take the same lock.
 */
public final class State {

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final Map<String, Account> byUserid = new LinkedHashMap<>();
	private static final Map<String, Account> byTel = new HashMap<>();
	private static long nextUserid = 60000001L;

	/** Last code sent to a phone (digits form), any reason. */
	private static final Map<String, String> lastSms = new HashMap<>();
	/** Pending code per "digits#reason". */
	private static final Map<String, String> pendingCodes = new HashMap<>();
	/** "digits#reason" whose code was checked and not yet used. */
	private static final Set<String> verified = new HashSet<>();
	/** datakey -> "userid#purpose". */
	private static final Map<String, String> datakeys = new HashMap<>();
	/** Uploaded files by name. */
	private static final Map<String, byte[]> files = new HashMap<>();
	/** The mandatory release the server holds: {version, notes, package file, size}; none by default. */
	private static String[] release;
	/** userids logged in (from login until logout). */
	private static final Set<String> online = new HashSet<>();
	/** Last mail sent to an address. */
	private static final Map<String, String> lastMail = new HashMap<>();
	/** System notices: {id, GMT time, body}; and per phone the ids already delivered. */
	private static final List<String[]> notices = new ArrayList<>();
	private static final Map<String, Set<String>> noticesDelivered = new HashMap<>();
	private static final List<String> feedback = new ArrayList<>();

	/** Groups by group_id, and the IM team id each has. */
	private static final Map<String, Group> groups = new LinkedHashMap<>();
	private static final Map<String, Group> groupsByTid = new HashMap<>();
	private static long nextTid = 70000001L;
	private static int nextCreateIndex = 1;
	/** Money moves (transfers, red packets), oldest first. */
	private static final List<Transfer> ledger = new ArrayList<>();
	private static long nextTransferId = 1;
	/** Merchants (public accounts) by id; the platform's own one survives reset(). */
	private static final Map<String, Merchant> merchants = new LinkedHashMap<>();
	private static String[] platformMerchant;
	/** IM messages acknowledged, as "account#convType#id". */
	private static final Set<String> imAcks = new HashSet<>();
	/** Callback calls placed: {calling, called, GMT time}. */
	private static final List<String[]> callbacks = new ArrayList<>();
	/** Call quality reports, as the app sent them. */
	private static final List<String> callQuality = new ArrayList<>();
	/** Merchant collection orders by gid and by orderid. */
	private static final Map<String, Order> ordersByGid = new HashMap<>();
	private static final Map<String, Order> ordersById = new HashMap<>();
	private static long nextOrder = 1;
	/** Moments by msgid, oldest first. */
	private static final Map<String, Moment> moments = new LinkedHashMap<>();
	private static long nextMomentId = 1;
	private static long nextCommentId = 1;
	/** Cash vouchers by cpid and their purchases by orderid (VoucherHandlers). */
	private static final Map<String, Voucher> vouchers = new LinkedHashMap<>();
	private static final Map<String, Voucher.Purchase> purchases = new LinkedHashMap<>();
	/** E-shop trades by trade_no: {trade_no, seller userid, subject, coins, payer or null, paid time ms or null}. */
	private static final Map<String, String[]> shopTrades = new LinkedHashMap<>();
	/** E-shop QR logins: ukey -> "" while pending, "?" + userid once that user scanned it, the userid once confirmed. */
	private static final Map<String, String> shopLogins = new HashMap<>();
	/** Merchant enrolment applications by userid, as submitted (enter_apply_url). */
	private static final Map<String, com.alibaba.fastjson.JSONObject> enrolments = new LinkedHashMap<>();
	/** E-Union follows: "merchantId#userid", in the order made. */
	private static final Set<String> eunionFollows = new java.util.LinkedHashSet<>();
	/** Shops placed in the directory (placeShop): merchant userid -> {category, latitude, longitude}. */
	private static final Map<String, String[]> shopPlaces = new HashMap<>();

	private State() {
	}

	// ---- accounts --------------------------------------------------------------------------

	/**
	 * Opens an account for telnumber "code|number" with the plain password. Used by
	 * set_password_url; tests may call it to seed accounts. Returns null if the number is taken.
	 */
	public static synchronized Account createAccount(String telKey, String password, String name) {
		return createAccountHashed(telKey, md5(md5(password)), name);
	}

	static synchronized Account createAccountHashed(String telKey, String pwdHash, String name) {
		String[] cn = splitTel(telKey);
		if (cn == null || byTel.containsKey(cn[0] + "|" + cn[1])) {
			return null;
		}
		Account a = new Account(String.valueOf(nextUserid++), cn[0], cn[1]);
		a.pwd = pwdHash;
		a.name = name;
		byUserid.put(a.userid, a);
		byTel.put(a.telKey(), a);
		return a;
	}

	public static synchronized Account account(String userid) {
		return userid == null ? null : byUserid.get(userid.trim());
	}

	/** By "code|number", or by digits: code+number first, else the number alone. */
	public static synchronized Account accountByTel(String tel) {
		List<Account> all = accountsByTel(tel);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Every account a telnumber may mean; "code|number" and code+number are exact. */
	static synchronized List<Account> accountsByTel(String tel) {
		List<Account> out = new ArrayList<>();
		if (tel == null) {
			return out;
		}
		String[] cn = splitTel(tel);
		if (cn != null) {
			Account a = byTel.get(cn[0] + "|" + cn[1]);
			if (a != null) {
				out.add(a);
			}
			return out;
		}
		String d = digits(tel);
		for (Account a : byUserid.values()) {
			if (a.phone().equals(d)) {
				out.add(0, a);
			} else if (a.number.equals(d)) {
				out.add(a);
			}
		}
		return out;
	}

	/** By userid, else by telnumber. */
	static synchronized Account find(String userid, String tel) {
		Account a = account(userid);
		return a != null ? a : accountByTel(tel);
	}

	static synchronized List<Account> accounts() {
		return new ArrayList<>(byUserid.values());
	}

	// ---- sessions --------------------------------------------------------------------------

	static synchronized void setOnline(String userid, boolean on) {
		if (on) {
			online.add(userid);
		} else {
			online.remove(userid);
		}
	}

	public static synchronized boolean isOnline(String userid) {
		return online.contains(userid);
	}

	// ---- SMS gateway -----------------------------------------------------------------------

	/** Sends a new code to the phone: written to the server log, kept for the check. */
	static synchronized String sendCode(String tel, String reason, String type) {
		String d = digits(tel);
		String code = randomDigits(6);
		pendingCodes.put(d + "#" + reason, code);
		lastSms.put(d, code);
		System.out.println(("voice".equals(type) ? "Voice call to " : "SMS to ") + tel + ": " + code);
		System.out.flush();
		return code;
	}

	/** Checks and uses up the code; on success the number counts as verified for the reason. */
	static synchronized boolean checkCode(String tel, String reason, String code) {
		String key = digits(tel) + "#" + reason;
		String expected = pendingCodes.get(key);
		if (expected == null || code == null || !expected.equals(code.trim())) {
			return false;
		}
		pendingCodes.remove(key);
		verified.add(key);
		return true;
	}

	/** Uses up a verification made by checkCode. */
	static synchronized boolean takeVerified(String tel, String reason) {
		return verified.remove(digits(tel) + "#" + reason);
	}

	/**
	 * The last verification code the SMS gateway sent to a phone ("code|number" or code+number),
	 * as the server log shows it; null if none.
	 */
	public static synchronized String lastSmsCode(String tel) {
		return lastSms.get(digits(tel));
	}

	// ---- mail ------------------------------------------------------------------------------

	static synchronized void sendMail(String address, String text) {
		lastMail.put(address, text);
		System.out.println("Mail to " + address + ": " + text);
		System.out.flush();
	}

	/** The last mail the server sent to an address, as the server log shows it; null if none. */
	public static synchronized String lastMail(String address) {
		return lastMail.get(address);
	}

	// ---- one-time keys, tokens, files ------------------------------------------------------

	static synchronized String issueDatakey(String userid, String purpose) {
		String key = randomHex(16);
		datakeys.put(key, userid + "#" + purpose);
		return key;
	}

	/** Uses up a datakey if it was issued to this user for this purpose. */
	static synchronized boolean takeDatakey(String key, String userid, String purpose) {
		if (key == null || !(userid + "#" + purpose).equals(datakeys.get(key))) {
			return false;
		}
		datakeys.remove(key);
		return true;
	}

	/** True when token is the IM token issued to accid (a userid) and not revoked. */
	public static synchronized boolean checkImToken(String accid, String token) {
		Account a = account(accid);
		return a != null && a.imToken != null && a.imToken.equals(token);
	}

	static synchronized String putFile(String ext, byte[] data) {
		String name = randomHex(12) + ext;
		files.put(name, data);
		return name;
	}

	static synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** For tests only: publishes a mandatory release; the server serves its package. */
	public static synchronized void publishRelease(String version, String notes, byte[] apk) {
		release = new String[] { version, notes, putFile(".apk", apk), String.valueOf(apk.length) };
	}

	static synchronized String[] release() {
		return release;
	}

	// ---- notices and feedback --------------------------------------------------------------

	/** System notices not yet delivered to this phone, marked delivered. Each: {id, time, body}. */
	static synchronized List<String[]> takeNotices(String phone) {
		Set<String> seen = noticesDelivered.computeIfAbsent(digits(phone), k -> new HashSet<>());
		List<String[]> out = new ArrayList<>();
		for (String[] n : notices) {
			if (seen.add(n[0])) {
				out.add(n);
			}
		}
		return out;
	}

	static synchronized void addFeedback(String userid, String content) {
		feedback.add(userid + ": " + content);
		System.out.println("Feedback from " + userid + ": " + content);
		System.out.flush();
	}

	// ---- money ---------------------------------------------------------------------------

	/**
	 * One money move: between two accounts, or out of one account's coins (to points, cash or an
	 * MO account: {@code to} null). Balances before and after are kept for the bill details.
	 */
	public static final class Transfer {
		public final String id;
		/** "transfer", "redpacket", "payorder", "shoppay", "exchange" ... (the caller's word). */
		public final String type;
		/** The bill type code the history list shows (ExchangehistoryAdpter: "013" transfer ...). */
		public final String etype;
		public final String from;
		/** null when the coins left the platform's coin balances (exchange). */
		public final String to;
		public final BigDecimal amount;
		public final String message;
		public final long time;
		public final BigDecimal fromBefore;
		public final BigDecimal fromAfter;
		public final BigDecimal toBefore;
		public final BigDecimal toAfter;
		/** What the move was for: an order id, an MO account, a voucher; "" when none. */
		public final String ref;

		Transfer(String id, String type, String etype, String from, String to, BigDecimal amount, String message, long time,
				BigDecimal[] balances, String ref) {
			this.id = id;
			this.type = type;
			this.etype = etype;
			this.from = from;
			this.to = to;
			this.amount = amount;
			this.message = message;
			this.time = time;
			this.fromBefore = balances[0];
			this.fromAfter = balances[1];
			this.toBefore = balances[2];
			this.toAfter = balances[3];
			this.ref = ref == null ? "" : ref;
		}
	}

	/**
	 * The bill type code of a move type: transfers "013", red packets "016", e-shop trades "021",
	 * vouchers "017", other merchant payments "005" (the merchant sees "023", "019", "006").
	 */
	static String etypeOf(String type) {
		switch (type) {
		case "transfer":
			return "013";
		case "redpacket":
			return "016";
		case "eshop":
			return "021";
		case "voucher":
			return "017";
		case "payorder":
		case "shoppay":
		case "eunion":
			return "005";
		default:
			return "003";
		}
	}

	/** Why an amount cannot leave an account's coins, or null when it may. */
	private static String refuseAmount(Account from, BigDecimal amount) {
		if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
			return "Please enter a valid amount";
		}
		if (amount.compareTo(from.coins) > 0) {
			return "Insufficient balance";
		}
		return null;
	}

	/**
	 * The one place coins move between accounts: the amount must be positive with at most two
	 * decimals and at most the sender's balance; both balances change and the move is recorded.
	 * Returns null when done, else the refusal text. The caller checks the pay PIN and signature.
	 */
	static synchronized String moveCoins(Account from, Account to, BigDecimal amount, String type, String message) {
		return moveCoins(from, to, amount, type, message, null);
	}

	/** As above, the move recorded with what it was for (an order id ...). */
	static synchronized String moveCoins(Account from, Account to, BigDecimal amount, String type, String message, String ref) {
		if (to == null) {
			return "No such user";
		}
		return move(from, to, amount, type, etypeOf(type), message, ref);
	}

	/** The move itself: to null means the coins leave the platform's balances. */
	private static String move(Account from, Account to, BigDecimal amount, String type, String etype, String message, String ref) {
		if (from == null) {
			return "No such user";
		}
		if (to != null && from.userid.equals(to.userid)) {
			return "You cannot send coins to yourself";
		}
		String refused = refuseAmount(from, amount);
		if (refused != null) {
			return refused;
		}
		BigDecimal[] b = new BigDecimal[4];
		b[0] = from.coins;
		from.coins = from.coins.subtract(amount);
		b[1] = from.coins;
		if (to != null) {
			b[2] = to.coins;
			to.coins = to.coins.add(amount);
			b[3] = to.coins;
		}
		Transfer t = new Transfer(String.valueOf(nextTransferId++), type, etype, from.userid, to == null ? null : to.userid, amount,
				message, System.currentTimeMillis(), b, ref);
		ledger.add(t);
		return null;
	}

	/**
	 * Coins leaving an account without reaching another (exchange to points, cash or an MO
	 * account; etype "003", "004", "005"): the same move with no receiver. Points, when
	 * given, are added to the account's points.
	 */
	static synchronized String exchangeCoins(Account from, BigDecimal amount, String etype, BigDecimal points, String ref) {
		String refused = move(from, null, amount, "exchange", etype, null, ref);
		if (refused == null && points != null) {
			from.points = from.points.add(points);
		}
		return refused;
	}

	/**
	 * Product points become coins at the rate (bill "ppoint_exchg_coin"): the points must be
	 * positive and at most the account's product points. Returns null when done, else the refusal.
	 */
	static synchronized String productPointsToCoins(Account a, BigDecimal points, BigDecimal rate) {
		if (points == null || points.signum() <= 0 || points.stripTrailingZeros().scale() > 2) {
			return "Please enter a valid amount";
		}
		if (points.compareTo(a.productPoints) > 0) {
			return "Not enough product points";
		}
		BigDecimal coins = points.multiply(rate).setScale(2, java.math.RoundingMode.DOWN);
		a.productPoints = a.productPoints.subtract(points);
		BigDecimal before = a.coins;
		a.coins = a.coins.add(coins);
		ledger.add(new Transfer(String.valueOf(nextTransferId++), "productpoint", "ppoint_exchg_coin", "", a.userid, coins, null,
				System.currentTimeMillis(), new BigDecimal[] { null, null, before, a.coins }, points.toPlainString()));
		return null;
	}

	/** Coins a user got for money out of a game's wallet (bill "037"; no account sent them). ref: the game login. */
	static synchronized void coinsFromGame(Account a, BigDecimal coins, String ref) {
		BigDecimal before = a.coins;
		a.coins = a.coins.add(coins);
		ledger.add(new Transfer(String.valueOf(nextTransferId++), "game", "037", "", a.userid, coins, null,
				System.currentTimeMillis(), new BigDecimal[] { null, null, before, a.coins }, ref));
	}

	/** The last move recorded (read right after a moveCoins that returned null). */
	static synchronized Transfer lastTransfer() {
		return ledger.isEmpty() ? null : ledger.get(ledger.size() - 1);
	}

	/** A move by id, null if none. */
	static synchronized Transfer transfer(String id) {
		for (Transfer t : ledger) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** The money moves an account sent or received, oldest first. */
	public static synchronized List<Transfer> transfers(String userid) {
		List<Transfer> out = new ArrayList<>();
		for (Transfer t : ledger) {
			if (t.from.equals(userid) || userid.equals(t.to)) {
				out.add(t);
			}
		}
		return out;
	}

	// ---- groups ----------------------------------------------------------------------------

	/** A new group with a fresh IM team id; null if the group_id is taken. */
	static synchronized Group createGroup(String groupId) {
		if (groupId == null || groupId.isEmpty() || groups.containsKey(groupId)) {
			return null;
		}
		Group g = new Group(groupId, String.valueOf(nextTid++), nextCreateIndex++);
		groups.put(groupId, g);
		groupsByTid.put(g.tid, g);
		return g;
	}

	public static synchronized Group group(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}

	public static synchronized Group groupByTid(String tid) {
		return tid == null ? null : groupsByTid.get(tid);
	}

	static synchronized void deleteGroup(Group g) {
		groups.remove(g.groupId);
		groupsByTid.remove(g.tid);
	}

	/** The groups the account is a member of. */
	static synchronized List<Group> groupsOf(String userid) {
		List<Group> out = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g.isMember(userid)) {
				out.add(g);
			}
		}
		return out;
	}

	// ---- merchants, IM acks, calls ---------------------------------------------------------

	public static synchronized Merchant merchant(String id) {
		return id == null ? null : merchants.get(id.trim());
	}

	/** The platform's own public account (the app's ezycloud_publicnumber__id), kept across reset. */
	static synchronized void setPlatformMerchant(String id, String name) {
		platformMerchant = new String[] { id, name };
		merchants.putIfAbsent(id, new Merchant(id, name));
	}

	static synchronized boolean ackIm(String account, String convType, String id) {
		return imAcks.add(account + "#" + convType + "#" + id);
	}

	/** For tests: whether the app acknowledged this IM message (get_cloudim_check_im). */
	public static synchronized boolean imAcked(String userid, String convType, String id) {
		return imAcks.contains(userid + "#" + convType + "#" + id);
	}

	static synchronized void addCallback(String calling, String called) {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		callbacks.add(new String[] { calling, called, gmt.format(new Date()) });
		System.out.println("Callback call: " + calling + " -> " + called);
		System.out.flush();
	}

	/** Callback calls placed so far: {calling, called, GMT time}. */
	public static synchronized List<String[]> callbacks() {
		return new ArrayList<>(callbacks);
	}

	static synchronized void addCallQuality(String report) {
		callQuality.add(report);
	}

	// ---- merchant orders -------------------------------------------------------------------

	static synchronized Order createOrder(String merchant, BigDecimal total, BigDecimal coin, BigDecimal cash, String rectype, BigDecimal retRatio) {
		long n = nextOrder++;
		Order o = new Order("G" + (100000 + n) + randomDigits(4), String.valueOf(20000000L + n), merchant, total, coin, cash, rectype, retRatio);
		ordersByGid.put(o.gid, o);
		ordersById.put(o.orderid, o);
		return o;
	}

	static synchronized void dropOrder(Order o) {
		ordersByGid.remove(o.gid);
		ordersById.remove(o.orderid);
	}

	static synchronized Order orderByGid(String gid) {
		return gid == null ? null : ordersByGid.get(gid.trim());
	}

	public static synchronized Order order(String orderid) {
		return orderid == null ? null : ordersById.get(orderid.trim());
	}

	// ---- moments ---------------------------------------------------------------------------

	static synchronized Moment addMoment(Account a, String msgtype, String text, String title, String shareurl) {
		Moment m = new Moment(String.valueOf(nextMomentId++), a.userid, System.currentTimeMillis(), msgtype, text, title, shareurl);
		moments.put(m.msgid, m);
		return m;
	}

	public static synchronized Moment moment(String msgid) {
		return msgid == null ? null : moments.get(msgid.trim());
	}

	static synchronized void deleteMoment(String msgid) {
		moments.remove(msgid);
	}

	/** Every moment, newest first. */
	static synchronized List<Moment> momentsNewestFirst() {
		List<Moment> out = new ArrayList<>(moments.values());
		java.util.Collections.reverse(out);
		return out;
	}

	static synchronized String nextCommentId() {
		return String.valueOf(nextCommentId++);
	}

	// ---- for tests only --------------------------------------------------------------------

	/** For tests only: a user comments on a moment. */
	public static synchronized Moment.Comment commentOn(String userid, String msgid, String text) {
		Moment.Comment c = new Moment.Comment(nextCommentId(), userid, Moment.nameOf(userid), text, "", "", "", System.currentTimeMillis());
		moment(msgid).comments.add(c);
		return c;
	}

	/** For tests only: a user posts a text moment (or, with picture urls, a photo moment). */
	public static synchronized Moment postMoment(String userid, String text, String... picUrls) {
		Moment m = addMoment(account(userid), picUrls.length == 0 ? "0" : "1", text, null, null);
		for (String u : picUrls) {
			m.pics.add(new String[] { u, u });
		}
		return m;
	}

	/**
	 * For tests only: the operator publishes a system notice to every user (delivered once to
	 * each by get_system_message_url).
	 */
	public static synchronized void addSystemMessage(String body) {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		notices.add(new String[] { String.valueOf(notices.size() + 1), gmt.format(new Date()), body });
	}

	/** For tests only: marks an account paid (recharged) or not. Nothing in the app's API does. */
	public static synchronized void markPaid(String userid, boolean paid) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		a.paid = paid;
	}

	/** For tests only: gives an account coins. Nothing in the app's API brings money in. */
	public static synchronized void giveCoins(String userid, double coins) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		a.coins = a.coins.add(BigDecimal.valueOf(coins));
	}

	/** For tests only: gives an account money in the poker game's wallet (a top-up answers unpaid). */
	public static synchronized void giveGameMoney(String userid, double money) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		GameHandlers.giveMoney(a, BigDecimal.valueOf(money));
	}

	/** For tests only: allows or stops transfers from an account (the wallet's transferLimit). */
	public static synchronized void setTransferAllowed(String userid, boolean allowed) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		a.transferAllowed = allowed;
	}

	/** For tests only: makes two accounts friends, as an accepted friend request does. */
	public static synchronized void makeFriends(String userid1, String userid2) {
		Account a = account(userid1);
		Account b = account(userid2);
		if (a == null || b == null) {
			throw new IllegalArgumentException("no account " + (a == null ? userid1 : userid2));
		}
		a.friends.putIfAbsent(b.userid, "");
		b.friends.putIfAbsent(a.userid, "");
	}

	/** For tests only: a group the first account founded, with the accounts as members (the founder first). */
	public static synchronized Group addGroup(String groupId, String name, String... userids) {
		Group g = createGroup(groupId);
		g.name = name;
		g.type = "public";
		g.founder = userids[0];
		for (String id : userids) {
			Group.Member m = new Group.Member();
			m.id = id;
			m.phone = account(id).phone();
			m.name = account(id).name;
			g.members.put(id, m);
		}
		g.touch();
		return g;
	}

	/** For tests only: opens a merchant's public account, with chat menu buttons named in order (ids 1, 2, ...). */
	public static synchronized Merchant addMerchant(String id, String name, String... buttons) {
		Merchant m = new Merchant(id, name);
		for (int i = 0; i < buttons.length; i++) {
			m.menu.add(new Merchant.Button(i + 1, buttons[i], ""));
		}
		merchants.put(id, m);
		return m;
	}

	/**
	 * For tests only: makes an account a merchant ("M") with a merchant name and the rebate
	 * ratios it may offer (e.g. 0, 0.05). Nothing in the app's API makes a merchant.
	 */
	public static synchronized void makeMerchantAccount(String userid, String mername, double... retRatios) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		a.usertype = "M";
		a.mername = mername;
		a.retRatios.clear();
		for (double r : retRatios) {
			a.retRatios.add(BigDecimal.valueOf(r));
		}
	}

	/** For tests only: puts a merchant account's shop in a directory category, at a place on the map. */
	public static synchronized void placeShop(String userid, String category, double latitude, double longitude) {
		shopPlaces.put(userid, new String[] { category, String.valueOf(latitude), String.valueOf(longitude) });
	}

	static synchronized String[] shopPlace(String userid) {
		return shopPlaces.get(userid);
	}

	/** For tests only: links an MO account (spuserid at service provider spid) to an account. */
	public static synchronized void addMoAccount(String userid, String spid, String spname, String spuserid) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		a.moAccounts.add(new String[] { spid, spname, spuserid });
	}

	/**
	 * For tests only, as a merchant's upload on the advertisers' site: a merchant account's advert
	 * in a slot (SocialHandlers.SHAKE, SLOT_MACHINE, SIGN_IN) with its picture; the caller sets the
	 * rest (reward, budget, clickurl ...) on the advert returned.
	 */
	public static synchronized SocialHandlers.Advert uploadAdvert(String merchantUserid, int slot, String name, byte[] picture) {
		Account m = account(merchantUserid);
		if (m == null || !"M".equals(m.usertype)) {
			throw new IllegalArgumentException("no merchant account " + merchantUserid);
		}
		return SocialHandlers.addAdvert(m, slot, name, putFile(".png", picture));
	}

	/** For tests only: gives an account product points (cc_product_point). */
	public static synchronized void giveProductPoints(String userid, double points) {
		Account a = account(userid);
		if (a == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		a.productPoints = a.productPoints.add(BigDecimal.valueOf(points));
	}

	/** For tests only: a merchant account puts a cash voucher on sale at a coin price. */
	public static synchronized Voucher addVoucher(String merchantUserid, String name, double coin, int remain) {
		Account m = account(merchantUserid);
		if (m == null || !"M".equals(m.usertype)) {
			throw new IllegalArgumentException("no merchant account " + merchantUserid);
		}
		Voucher v = new Voucher(String.valueOf(vouchers.size() + 1), m.userid, name, BigDecimal.valueOf(coin), remain);
		vouchers.put(v.cpid, v);
		return v;
	}

	public static synchronized List<Voucher> vouchers() {
		return new ArrayList<>(vouchers.values());
	}

	static synchronized Voucher voucher(String cpid) {
		return cpid == null ? null : vouchers.get(cpid.trim());
	}

	/** Records a paid purchase with one fresh code per voucher. */
	static synchronized Voucher.Purchase addPurchase(Voucher v, String buyer, int amount) {
		Voucher.Purchase p = new Voucher.Purchase("CP" + (purchases.size() + 1), v, buyer, amount, System.currentTimeMillis());
		for (int i = 0; i < amount; i++) {
			p.codes.add(new String[] { randomDigits(12), "0" });
		}
		v.remain -= amount;
		purchases.put(p.orderid, p);
		return p;
	}

	/** Takes back a purchase whose payment was refused. */
	static synchronized void dropPurchase(Voucher.Purchase p) {
		purchases.remove(p.orderid);
		p.voucher.remain += p.amount;
	}

	public static synchronized Voucher.Purchase purchase(String orderid) {
		return orderid == null ? null : purchases.get(orderid.trim());
	}

	static synchronized List<Voucher.Purchase> purchasesOf(String userid) {
		List<Voucher.Purchase> out = new ArrayList<>();
		for (Voucher.Purchase p : purchases.values()) {
			if (p.buyer.equals(userid)) {
				out.add(p);
			}
		}
		return out;
	}

	/** For tests only: the e-shop opens a trade of a merchant account for a coin price; returns its trade_no. */
	public static synchronized String addShopTrade(String sellerUserid, String subject, double coins) {
		String no = "T" + (shopTrades.size() + 1001);
		shopTrades.put(no, new String[] { no, sellerUserid, subject, BigDecimal.valueOf(coins).toPlainString(), null, null });
		return no;
	}

	/** A trade {trade_no, seller, subject, coins, payer}, null if none. */
	public static synchronized String[] shopTrade(String tradeNo) {
		return tradeNo == null ? null : shopTrades.get(tradeNo.trim());
	}

	/** For tests only: the e-shop's web page shows a login QR code; returns its ukey. */
	public static synchronized String openShopLogin() {
		String ukey = randomHex(8);
		shopLogins.put(ukey, "");
		return ukey;
	}

	/** Who confirmed a shop login ("" pending, "?" + userid scanned, null unknown ukey). */
	public static synchronized String shopLogin(String ukey) {
		return ukey == null ? null : shopLogins.get(ukey);
	}

	static synchronized void scanShopLogin(String ukey, String userid) {
		shopLogins.put(ukey, "?" + userid);
	}

	static synchronized void confirmShopLogin(String ukey, String userid) {
		shopLogins.put(ukey, userid);
	}

	static synchronized void putEnrolment(String userid, com.alibaba.fastjson.JSONObject application) {
		enrolments.put(userid, application);
	}

	/** A user's enrolment application as submitted, null if none. */
	public static synchronized com.alibaba.fastjson.JSONObject enrolment(String userid) {
		return userid == null ? null : enrolments.get(userid);
	}

	/** The merchants (public accounts) test code opened, without the platform's own. */
	static synchronized List<Merchant> eunionMerchants() {
		List<Merchant> out = new ArrayList<>(merchants.values());
		out.removeIf(m -> platformMerchant != null && platformMerchant[0].equals(m.id));
		return out;
	}

	/** A user follows (or stops following) an E-Union merchant. */
	public static synchronized void setFollowing(String merchantId, String userid, boolean follow) {
		if (follow) {
			eunionFollows.add(merchantId + "#" + userid);
		} else {
			eunionFollows.remove(merchantId + "#" + userid);
		}
	}

	public static synchronized boolean isFollowing(String merchantId, String userid) {
		return eunionFollows.contains(merchantId + "#" + userid);
	}

	/**
	 * For tests only: the account owes coins for something bought for forWhom in ISO week
	 * (year, week); debts of one week make one bill. Returns the bill's week_id.
	 */
	public static int addLoan(String userid, int year, int week, String forWhom, double coins) {
		if (account(userid) == null) {
			throw new IllegalArgumentException("no account " + userid);
		}
		return RepaymentHandlers.addLoan(userid, year, week, forWhom, coins);
	}

	/** For tests only: the coins an account may owe (get_repay_explanation_url total_credit_coin). */
	public static void setLoanCredit(String userid, double coins) {
		RepaymentHandlers.setCredit(userid, coins);
	}

	/** For tests only: the review of a repayment: approved settles its bills, else they are refused. */
	public static void reviewRepayment(String repayId, boolean approved, String remark) {
		RepaymentHandlers.review(repayId, approved, remark);
	}

	/** For tests only: a bill's review state (1 unpaid, 2 in review, 3 refused, 9 repaid). */
	public static int repaymentStatus(int weekId) {
		return RepaymentHandlers.reviewStatus(weekId);
	}

	/**
	 * For tests only: forgets everything, as a fresh server. User ids go on counting, so work a
	 * test's app left running (a late store write) can't reach the next test's accounts.
	 */
	public static synchronized void reset() {
		byUserid.clear();
		byTel.clear();
		lastSms.clear();
		pendingCodes.clear();
		verified.clear();
		datakeys.clear();
		files.clear();
		release = null;
		online.clear();
		lastMail.clear();
		notices.clear();
		noticesDelivered.clear();
		feedback.clear();
		groups.clear();
		groupsByTid.clear();
		nextTid = 70000001L;
		nextCreateIndex = 1;
		ledger.clear();
		nextTransferId = 1;
		merchants.clear();
		if (platformMerchant != null) {
			merchants.put(platformMerchant[0], new Merchant(platformMerchant[0], platformMerchant[1]));
		}
		imAcks.clear();
		callbacks.clear();
		callQuality.clear();
		ordersByGid.clear();
		ordersById.clear();
		nextOrder = 1;
		moments.clear();
		nextMomentId = 1;
		nextCommentId = 1;
		vouchers.clear();
		purchases.clear();
		eunionFollows.clear();
		shopTrades.clear();
		enrolments.clear();
		shopLogins.clear();
		shopPlaces.clear();
		RepaymentHandlers.reset();
		SocialHandlers.reset();
		GameHandlers.reset();
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** "code|number" as {code, number} without leading zeros; null if tel has no "|". */
	static String[] splitTel(String tel) {
		if (tel == null || tel.indexOf('|') < 0) {
			return null;
		}
		int bar = tel.indexOf('|');
		String code = digits(tel.substring(0, bar));
		String number = digits(tel.substring(bar + 1));
		return code.isEmpty() || number.isEmpty() ? null : new String[] { code, number };
	}

	/** Digits only, leading zeros (and so an "00" prefix) dropped: "852|61234567" -> "85261234567". */
	static String digits(String tel) {
		if (tel == null) {
			return "";
		}
		String[] cn = tel.indexOf('|') >= 0 ? new String[] { tel.substring(0, tel.indexOf('|')), tel.substring(tel.indexOf('|') + 1) }
				: new String[] { tel };
		StringBuilder sb = new StringBuilder();
		for (String part : cn) {
			sb.append(part.replaceAll("[^0-9]", "").replaceFirst("^0+", ""));
		}
		return sb.toString();
	}

	/** MD5, lower-case hex, as the app's MD5Util. */
	public static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : h) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
