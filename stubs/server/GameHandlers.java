// Stand-in for the app's servers: the poker game's account and wallet (a game's server is not rebuilt: plain answers).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The poker game's endpoints, registered by string resource name. A user gets a game login the
 * first time the game's page asks; the game wallet's money (in CURRENCY, shown with its chips)
 * comes only from test code (State.giveGameMoney): a top-up brings money into the game, which the
 * stand-in answers unpaid. Money exchanged out of the game becomes coins at the wallet's rate for
 * CURRENCY, recorded as bill "037".
 */
final class GameHandlers {

	/** The game's id (platformExchangeRate appid) and the name its bills carry. */
	static final String APP_ID = "ShenpokerGame";
	static final String GAME_NAME = "Shen Poker";
	/** The game wallet's currency, and the chips one unit of it buys. */
	static final String CURRENCY = WalletHandlers.CURRENCY;
	static final int CHIPS_PER_UNIT = 100;

	/** Coins one unit of the game's money is worth (buy_rate): the wallet's rate for its currency. */
	static BigDecimal buyRate() {
		return new BigDecimal(WalletHandlers.currency(CURRENCY)[2]);
	}

	/** A user's game login and game money. */
	static final class Player {
		final String userid;
		final String loginid;
		final String password;
		BigDecimal money = BigDecimal.ZERO;

		Player(String userid) {
			this.userid = userid;
			this.loginid = "sp" + userid;
			this.password = State.randomDigits(6);
		}
	}

	/** userid -> player; guarded by State.class, like the rest of the stand-in's state. */
	private static final Map<String, Player> players = new LinkedHashMap<>();

	private GameHandlers() {
	}

	static void register(Server s) {
		s.on("get_poker_initinfo", GameHandlers::init);
		s.on("getPlayerDetail", GameHandlers::wallet);
		s.on("top_up_spoker", GameHandlers::topUp);
		s.on("platformExchangeRate", GameHandlers::rate);
		s.on("gameToEzyPoint", GameHandlers::exchange);
		s.on("game_exchange_ezycloud", GameHandlers::exchangeBill);
	}

	static void reset() {
		players.clear();
	}

	/** The user's player, made on first use. */
	static Player player(Account a) {
		return players.computeIfAbsent(a.userid, Player::new);
	}

	static void giveMoney(Account a, BigDecimal money) {
		Player p = player(a);
		p.money = p.money.add(money);
	}

	private static Player byLogin(String loginid) {
		for (Player p : players.values()) {
			if (p.loginid.equals(loginid)) {
				return p;
			}
		}
		return null;
	}

	/** {userid, telnumber}: the user's game login, the game's description and picture. */
	static JSONObject init(Request req) {
		Account a = State.find(req.str("userid"), req.str("telnumber"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		Player p = player(a);
		JSONArray pics = new JSONArray();
		JSONObject pic = new JSONObject(true);
		pic.put("index", 1);
		pic.put("poker_pic", "");
		pics.add(pic);
		JSONObject o = Reply.ok("");
		o.put("sploginid", p.loginid);
		o.put("sppassword", p.password);
		o.put("poker_desc", GAME_NAME + ": Texas hold'em with your friends. Log in to the game with the account below.");
		o.put("poker_pic_list", pics);
		return o;
	}

	/** {sploginid}: the player's money and chips (WalletVo, which writes them as "money currency(chips)"). */
	static JSONObject wallet(Request req) {
		Player p = byLogin(req.str("sploginid"));
		if (p == null) {
			return Reply.fail("No such player");
		}
		JSONObject o = Reply.ok("");
		o.put("username", p.loginid);
		o.put("balance2", WalletHandlers.money(p.money));
		o.put("currency", CURRENCY);
		o.put("gamePoint", p.money.multiply(BigDecimal.valueOf(CHIPS_PER_UNIT)).setScale(0, RoundingMode.DOWN).toPlainString());
		o.put("rate", buyRate().toPlainString());
		return o;
	}

	/** {appid}: coins per unit of the game's money. */
	static JSONObject rate(Request req) {
		if (!APP_ID.equals(req.str("appid"))) {
			return Reply.fail("No such game");
		}
		JSONObject o = Reply.ok("");
		o.put("buy_rate", buyRate().doubleValue());
		return o;
	}

	/**
	 * The checks of a signed game call {userid, pwd, sploginid, paypwd, timestamp, signature =
	 * MD5(userid#pwd#timestamp)}: the user's own player, else the refusal in refusal[0].
	 */
	private static Player checked(Request req, JSONObject[] refusal) {
		Account a = WalletHandlers.auth(req);
		String ts = req.str("timestamp");
		String sig = req.str("signature");
		if (a == null || ts == null || sig == null || !State.md5(a.userid + "#" + a.pwd + "#" + ts).equalsIgnoreCase(sig.trim())) {
			refusal[0] = Reply.fail("Signature check failed");
			return null;
		}
		Player p = byLogin(req.str("sploginid"));
		if (p == null || !p.userid.equals(a.userid)) {
			refusal[0] = Reply.fail("No such player");
			return null;
		}
		refusal[0] = WalletHandlers.pinRefusal(a, req);
		return refusal[0] == null ? p : null;
	}

	private static BigDecimal amount(String s) {
		try {
			BigDecimal v = new BigDecimal(s.trim());
			return v.signum() > 0 && v.stripTrailingZeros().scale() <= 2 ? v : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Signed, with the PIN {balance2}: game money bought with coins; money coming into the game answers unpaid. */
	static JSONObject topUp(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		if (checked(req, refusal) == null) {
			return refusal[0];
		}
		if (amount(req.str("balance2")) == null) {
			return Reply.fail("Please enter a valid amount");
		}
		return Reply.fail("Payment not received: the top-up was not made");
	}

	/** Signed, with the PIN {amount}: game money, at most the player's, becomes coins at buy_rate (bill "037"). */
	static JSONObject exchange(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Player p = checked(req, refusal);
		if (p == null) {
			return refusal[0];
		}
		BigDecimal amount = amount(req.str("amount"));
		if (amount == null) {
			return Reply.fail("Please enter a valid amount");
		}
		if (amount.compareTo(p.money) > 0) {
			return Reply.fail("Not enough money in the game");
		}
		p.money = p.money.subtract(amount);
		State.coinsFromGame(State.account(p.userid), amount.multiply(buyRate()).setScale(2, RoundingMode.DOWN), p.loginid);
		return Reply.ok("Exchanged");
	}

	/** {userid, pwd, eid}: a game money exchange bill (OrderDetiaParser). */
	static JSONObject exchangeBill(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		State.Transfer t = State.transfer(req.str("eid"));
		if (t == null || !"037".equals(t.etype) || !a.userid.equals(t.to)) {
			return Reply.fail("No such bill");
		}
		JSONObject o = Reply.ok("");
		o.put("orderid", t.id);
		o.put("mername", GAME_NAME);
		o.put("muserid", t.ref);
		o.put("mrcoin", WalletHandlers.money(t.amount));
		o.put("effectiveTime", WalletHandlers.time(t.time));
		o.put("mBalance_BeforeRec", WalletHandlers.money(t.toBefore));
		o.put("mBalance_AfterRec", WalletHandlers.money(t.toAfter));
		return o;
	}
}
