// Stand-in for the app's servers: the wallet endpoints shared with calling and chat (balance, transfer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Wallet endpoints, registered by string resource name: the balance (get_wallet_info_url, read by
 * BalanceParser) and coin transfers (set_transfer_url). Money moves through State.moveCoins.
 */
final class WalletHandlers {

	/** The currency the stand-in keeps balances and merchant orders in. */
	static final String CURRENCY = "HKD";
	/** Currencies a member's wallet may show: code, text, cash value of one coin. */
	static final String[][] CURRENCIES = { { "HKD", "HKD", "1" }, { "USD", "USD", "0.128" } };

	static String[] currency(String code) {
		for (String[] c : CURRENCIES) {
			if (c[0].equalsIgnoreCase(String.valueOf(code).trim())) {
				return c;
			}
		}
		return null;
	}

	private WalletHandlers() {
	}

	static void register(Server s) {
		s.on("get_wallet_info_url", WalletHandlers::walletInfo);
		s.on("set_transfer_url", WalletHandlers::transfer);
		s.on("get_changecy_url", WalletHandlers::changeCurrency);
		s.on("getsmo_suserlist_url", WalletHandlers::moAccounts);
		s.on("getMOInfo_url", WalletHandlers::moInfo);
		s.on("get_e_equity_url", WalletHandlers::equity);
		s.on("exchanges_url", WalletHandlers::exchange);
		s.on("exchange_history_url", WalletHandlers::history);
		s.on("exchange_history_query_url", req -> billTypes());
		s.on("get_exchangefreeze_url", WalletHandlers::freezeList);
		s.on("get_exchangetransferdetail_url", WalletHandlers::transferDetail);
		s.on("get_redpacketdetail_url", WalletHandlers::transferDetail);
		s.on("get_exchangeorderdetail_url", WalletHandlers::orderDetail);
		s.on("recharge_request_url", WalletHandlers::cardRecharge);
		s.on("get_cardlist_url", req -> cardTypes());
		s.on("getExchangeRate", req -> exchangeRate());
		s.on("exchange_product_points", WalletHandlers::exchangeProductPoints);
	}

	/** Coins one product point is worth. */
	static final BigDecimal PRODUCT_POINT_RATE = new BigDecimal("0.10");

	/** The account of an unsigned call {userid, pwd}, or null. */
	static Account auth(Request req) {
		Account a = State.find(req.has("userid") ? req.str("userid") : req.str("user_id"), req.str("telnumber"));
		return AccountHandlers.pwdMatches(a, req.str("pwd")) ? a : null;
	}

	static JSONObject badLogin() {
		return Reply.fail("Please log in again");
	}

	static String time(long ms) {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		return f.format(new java.util.Date(ms));
	}

	static String cash(BigDecimal v) {
		return CURRENCY + " " + money(v == null ? BigDecimal.ZERO : v);
	}

	/** Coins as cash in the currency the account's wallet shows (get_changecy_url), as walletInfo's cashtext. */
	static String cash(Account a, BigDecimal v) {
		String[] cur = currency(a.cycode);
		return cur[1] + " " + money((v == null ? BigDecimal.ZERO : v).multiply(new BigDecimal(cur[2])));
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.DOWN).toPlainString();
	}

	/** {userid, pwd}: the Balance fields BalanceParser reads, from the account. */
	static JSONObject walletInfo(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		if (!AccountHandlers.pwdMatches(a, req.str("pwd"))) {
			return Reply.fail("Wrong password");
		}
		JSONObject o = Reply.ok("");
		String coins = money(a.coins);
		String[] cur = currency(a.cycode);
		String cashtext = cur[1] + " " + money(a.coins.multiply(new BigDecimal(cur[2])));
		o.put("telnumber", a.phone());
		o.put("username", a.name == null ? "" : a.name);
		o.put("mername", "M".equals(a.usertype) ? (a.mername != null ? a.mername : a.name == null ? "" : a.name) : "");
		o.put("usertype", a.usertype);
		o.put("user_level", String.valueOf(a.userLevel));
		o.put("leveltext", a.userLevel > 0 ? "VIP" + a.userLevel : "");
		o.put("recharged", a.paid ? "1" : "0");
		o.put("cc_coin", coins);
		o.put("avi_coin", coins);
		o.put("freeze_coin", "0.00");
		o.put("cc_point", money(a.points));
		o.put("cc_leqty", 0.0);
		o.put("cc_product_point", a.productPoints.doubleValue());
		o.put("cashtext", cashtext);
		o.put("avi_cashtext", cashtext);
		o.put("total_cashtext", cashtext);
		o.put("freeze_cashtext", cur[1] + " 0.00");
		o.put("retRatiotext", a.retRatios.isEmpty() ? "0%" : a.retRatios.get(0).movePointRight(2).stripTrailingZeros().toPlainString() + "%");
		o.put("rgcode", a.code);
		o.put("rgtext", "+" + a.code);
		o.put("cycode", cur[0]);
		o.put("cytext", cur[1]);
		o.put("buyrate", cur[2]);
		o.put("sellrete", cur[2]);
		o.put("isexist", a.payPwd == null ? "0" : "1");
		o.put("safemail", a.safemail == null ? "" : a.safemail);
		o.put("transferLimit", a.transferAllowed ? "1" : "0");
		JSONArray cys = new JSONArray();
		for (String[] c : CURRENCIES) {
			JSONObject cy = new JSONObject(true);
			cy.put("cycode", c[0]);
			cy.put("cytext", c[1]);
			cy.put("isdefault", c == cur ? "1" : "0");
			cys.add(cy);
		}
		o.put("supportCyList", cys);
		return o;
	}

	/**
	 * The checks before coins leave an account, for a signed call {userid, pwd, TimeStamp,
	 * Signature, paypwd = MD5(MD5(PIN))}: the account, else the refusal in {@code refusal[0]}.
	 */
	static Account payer(Request req, JSONObject[] refusal) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			refusal[0] = Reply.fail("Signature check failed");
			return null;
		}
		refusal[0] = pinRefusal(a, req);
		return refusal[0] == null ? a : null;
	}

	/** The refusal of the PIN {paypwd} for the account: none set, or not this one; null when right. */
	static JSONObject pinRefusal(Account a, Request req) {
		if (a.payPwd == null) {
			return Reply.fail("Please set a payment password first");
		}
		String pin = req.str("paypwd");
		if (pin == null || !a.payPwd.equalsIgnoreCase(pin.trim())) {
			return Reply.fail("Wrong payment password");
		}
		return null;
	}

	/** The receiver of a payment: recUserid, else recTelnumber. */
	static Account receiver(Request req) {
		return State.find(req.str("recUserid"), req.str("recTelnumber"));
	}

	static BigDecimal amount(Request req) {
		try {
			return new BigDecimal(req.str("coin").trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Signed, with pay PIN: {recUserid, recTelnumber, coin, name, recName} -> coins move. */
	static JSONObject transfer(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Account from = payer(req, refusal);
		if (from == null) {
			return refusal[0];
		}
		if (!from.transferAllowed) {
			return Reply.fail("Transfers are not enabled for this account");
		}
		Account to = receiver(req);
		if (to == null) {
			return Reply.fail("The receiver does not exist");
		}
		String refused = State.moveCoins(from, to, amount(req), "transfer", null);
		if (refused != null) {
			return Reply.fail(refused);
		}
		return Reply.ok("Transfer successful");
	}

	// ---- currency, MO accounts, exchange ---------------------------------------------------

	/** {userid, pwd, cycode}: a member's wallet shows cash in one of CURRENCIES; merchants keep CURRENCY. */
	static JSONObject changeCurrency(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		String[] cur = currency(req.str("cycode"));
		if (cur == null || ("M".equals(a.usertype) && cur[0] != CURRENCY)) {
			return Reply.fail("This currency is not supported");
		}
		a.cycode = cur[0];
		return Reply.ok("Currency changed");
	}

	/** {userid, pwd, type}: the account's MO accounts grouped by provider (BalanceChooseMoparser). */
	static JSONObject moAccounts(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		java.util.Map<String, JSONObject> bySp = new java.util.LinkedHashMap<>();
		int idx = 0;
		for (String[] mo : a.moAccounts) {
			JSONObject sp = bySp.computeIfAbsent(mo[0], k -> {
				JSONObject x = new JSONObject(true);
				x.put("spid", mo[0]);
				x.put("spname", mo[1]);
				x.put("spUsers", new JSONArray());
				return x;
			});
			JSONObject u = new JSONObject(true);
			u.put("idx", String.valueOf(idx++));
			u.put("spuserid", mo[2]);
			sp.getJSONArray("spUsers").add(u);
		}
		if (bySp.isEmpty()) {
			return Reply.fail("You have no MO account yet");
		}
		JSONObject o = Reply.ok("");
		o.put("spUsersArray", new JSONArray(new java.util.ArrayList<>(bySp.values())));
		return o;
	}

	/** {userid, pwd}: the account's MO accounts as one text, a line each (GetMOInfoParser accountInfo). */
	static JSONObject moInfo(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		if (a.moAccounts.isEmpty()) {
			return Reply.fail("You have no MO account yet");
		}
		StringBuilder b = new StringBuilder();
		for (String[] mo : a.moAccounts) {
			b.append(b.length() == 0 ? "" : "\n").append(mo[1]).append(": ").append(mo[2]);
		}
		JSONObject o = Reply.ok("");
		o.put("accountInfo", b.toString());
		return o;
	}

	/**
	 * {userid, pwd, spid, spuserid}: the equity one of the account's MO accounts holds, which is
	 * the coins exchanged to it (E_EquitParser), valued at one coin each.
	 */
	static JSONObject equity(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		String[] mo = null;
		for (String[] m : a.moAccounts) {
			if (m[0].equals(req.str("spid")) && m[2].equals(req.str("spuserid"))) {
				mo = m;
			}
		}
		if (mo == null) {
			return Reply.fail("No such MO account");
		}
		BigDecimal held = BigDecimal.ZERO;
		for (State.Transfer t : State.transfers(a.userid)) {
			if (t.to == null && (mo[1] + " " + mo[2]).equals(t.ref)) {
				held = held.add(t.amount);
			}
		}
		JSONObject o = Reply.ok("");
		o.put("date", time(System.currentTimeMillis()).substring(0, 10));
		o.put("loyal_equity_on_hand", "0.00");
		o.put("equity_on_hand", money(held));
		o.put("cur_value", "1.00");
		o.put("value_on_hand", money(held));
		return o;
	}

	/**
	 * Signed {rgcode, cycode, etype, coin, spuserid, spid}: coins to points ("0", members only,
	 * 1:1 as the wallet's buy rate), to cash ("1", merchants only) or to one of the account's MO
	 * accounts ("2", members only). No PIN, as the app sends none.
	 */
	static JSONObject exchange(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return Reply.fail("Signature check failed");
		}
		String etype = String.valueOf(req.str("etype")).trim();
		boolean merchant = "M".equals(a.usertype);
		if (!a.cycode.equalsIgnoreCase(String.valueOf(req.str("cycode")).trim())) {
			return Reply.fail("This currency is not supported");
		}
		BigDecimal coin = amount(req);
		String refused;
		switch (etype) {
		case "0":
			if (merchant) {
				return Reply.fail("Merchant accounts cannot exchange coins for points");
			}
			refused = State.exchangeCoins(a, coin, "003", coin, "points");
			break;
		case "1":
			if (!merchant) {
				return Reply.fail("Only merchant accounts can cash out");
			}
			refused = State.exchangeCoins(a, coin, "004", null, "cash");
			break;
		case "2":
			if (merchant) {
				return Reply.fail("Merchant accounts cannot exchange to an MO account");
			}
			String[] mo = null;
			for (String[] m : a.moAccounts) {
				if (m[0].equals(req.str("spid")) && m[2].equals(req.str("spuserid"))) {
					mo = m;
				}
			}
			if (mo == null) {
				return Reply.fail("Please choose one of your MO accounts");
			}
			refused = State.exchangeCoins(a, coin, "004", null, mo[1] + " " + mo[2]);
			break;
		default:
			return Reply.fail("Unknown exchange type");
		}
		return refused != null ? Reply.fail(refused) : Reply.ok("Exchange successful");
	}

	// ---- history and details ---------------------------------------------------------------

	static final int PAGE_SIZE = 20; // the app's BaseListActivity.pageSize: a shorter page ends "load more"

	/** The filters the history screen offers (BillQueryParser billTypeList); code goes back as querytype. */
	static JSONObject billTypes() {
		String[][] types = { { "all", "All" }, { "transfer", "Transfers and red packets" }, { "exchange", "Exchanges" },
				{ "pay", "Payments" } };
		JSONArray list = new JSONArray();
		for (int i = 0; i < types.length; i++) {
			JSONObject t = new JSONObject(true);
			t.put("index", i);
			t.put("code", types[i][0]);
			t.put("name", types[i][1]);
			t.put("iconurl", "");
			list.add(t);
		}
		JSONObject o = Reply.ok("");
		o.put("billTypeList", list);
		return o;
	}

	/**
	 * The bill type a move shows to one of its sides: a merchant sees a payment it received as its
	 * receipt ("005" as "006", a shop bill "021" as "023", a voucher bill "017" as "019").
	 */
	static String etypeFor(State.Transfer t, String userid) {
		if (!userid.equals(t.to)) {
			return t.etype;
		}
		switch (t.etype) {
		case "005":
			return "006";
		case "021":
			return "023";
		case "017":
			return "019";
		default:
			return t.etype;
		}
	}

	static String etypeText(String etype, State.Transfer t) {
		switch (etype) {
		case "037":
			return "Game exchange";
		case "013":
			return "Transfer";
		case "016":
			return "Red packet";
		case "003":
			return "Exchange to points";
		case "004":
			return "cash".equals(t.ref) ? "Cash out" : "Exchange to MO account";
		case "005":
			return "Payment";
		case "006":
			return "Payment received";
		case "021":
			return "Shopping";
		case "023":
			return "Shopping received";
		case "017":
			return "Voucher purchase";
		case "019":
			return "Voucher sold";
		case "ppoint_exchg_coin":
			return "Product points exchange";
		default:
			return t.type;
		}
	}

	static boolean matches(String querytype, String etype) {
		if (querytype == null || querytype.isEmpty() || "all".equals(querytype)) {
			return true;
		}
		switch (querytype) {
		case "transfer":
			return "013".equals(etype) || "016".equals(etype);
		case "exchange":
			return "003".equals(etype) || "004".equals(etype);
		case "pay":
			return "005".equals(etype) || "006".equals(etype) || "021".equals(etype) || "023".equals(etype) || "017".equals(etype)
					|| "019".equals(etype);
		default:
			return querytype.equals(etype);
		}
	}

	/** {userid, pwd, page (from 1), querytype}: the account's bills, newest first (ExchangeHistoryParser). */
	static JSONObject history(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		java.util.List<State.Transfer> all = State.transfers(a.userid);
		java.util.Collections.reverse(all);
		JSONArray rows = new JSONArray();
		int page = Math.max(1, req.intv("page", 1));
		int skip = (page - 1) * PAGE_SIZE;
		for (State.Transfer t : all) {
			String etype = etypeFor(t, a.userid);
			if (!matches(req.str("querytype"), etype)) {
				continue;
			}
			if (skip-- > 0) {
				continue;
			}
			if (rows.size() == PAGE_SIZE) {
				break;
			}
			boolean out = a.userid.equals(t.from);
			JSONObject r = new JSONObject(true);
			// Shop and voucher bills open by what their screens ask for: the trade_no, the voucher order id.
			r.put("eid", "021".equals(t.etype) || "017".equals(t.etype) ? t.ref : t.id);
			r.put("etype", etype);
			r.put("etypetext", etypeText(etype, t));
			r.put("createtime", time(t.time));
			r.put("statetext", "Completed");
			r.put("detailtext", (out ? "-" : "+") + money(t.amount));
			r.put("balancetext", cash(a, out ? t.fromAfter : t.toAfter));
			r.put("befbalance2text", cash(a, out ? t.fromBefore : t.toBefore));
			r.put("aftbalance2text", cash(a, out ? t.fromAfter : t.toAfter));
			r.put("ezycoin", money(t.amount));
			// The shop bill screen reads the trade's points (none here) and the point balances.
			if ("021".equals(t.etype)) {
				r.putAll(SocialHandlers.json("leqty", "0", "product_point", "0", "befbalance_leqty", "0", "aftbalance_leqty", "0",
						"befbalance_product_point", money(a.productPoints), "aftbalance_product_point", money(a.productPoints)));
			}
			rows.add(r);
		}
		JSONObject o = Reply.ok("");
		o.put("exchgLists", rows);
		return o;
	}

	/** Coins frozen for the account (ExchangeFreezeParser): nothing in the stand-in freezes coins. */
	static JSONObject freezeList(Request req) {
		if (auth(req) == null) {
			return badLogin();
		}
		JSONObject o = Reply.ok("");
		o.put("freezeCoins", new JSONArray());
		return o;
	}

	/** A bill of the asking account, or null. */
	static State.Transfer bill(Request req, Account a) {
		State.Transfer t = State.transfer(req.str("eid"));
		return t != null && (a.userid.equals(t.from) || a.userid.equals(t.to)) ? t : null;
	}

	/** {userid, pwd, eid, etype}: a transfer or red packet (TransferDetiaParser); each side sees its own balances. */
	static JSONObject transferDetail(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		State.Transfer t = bill(req, a);
		if (t == null || t.to == null) {
			return Reply.fail("No such bill");
		}
		Account from = State.account(t.from);
		Account to = State.account(t.to);
		boolean payer = a.userid.equals(t.from);
		JSONObject o = Reply.ok("");
		o.put("tid", t.id);
		o.put("coin", money(t.amount));
		o.put("userid", t.from);
		o.put("name", Moment.nameOf(t.from));
		o.put("telnumber", from == null ? "" : from.phone());
		o.put("recUserid", t.to);
		o.put("recName", Moment.nameOf(t.to));
		o.put("recTelnumber", to == null ? "" : to.phone());
		o.put("createtime", time(t.time));
		o.put("pBeforeBalance", payer ? money(t.fromBefore) : "");
		o.put("pAfterBalance", payer ? money(t.fromAfter) : "");
		o.put("rBeforeBalance", payer ? "" : money(t.toBefore));
		o.put("rAfterBalance", payer ? "" : money(t.toAfter));
		o.put("msg", t.message == null ? "" : t.message);
		return o;
	}

	/** {userid, pwd, eid, etype}: an exchange or a merchant payment (OrderDetiaParser). */
	static JSONObject orderDetail(Request req) {
		Account a = auth(req);
		if (a == null) {
			return badLogin();
		}
		State.Transfer t = bill(req, a);
		if (t == null) {
			return Reply.fail("No such bill");
		}
		JSONObject o = Reply.ok("");
		o.put("effectiveTime", time(t.time));
		o.put("paytime", time(t.time));
		o.put("fee", "0.00");
		if (t.to == null) {
			o.put("orderid", t.id);
			o.put("mrcoin", money(t.amount));
			o.put("mername", etypeText(t.etype, t));
			o.put("rectype", "0");
			o.put("rectypetext", MerchantHandlers.rectypeText("0"));
			o.put("vBalance_BeforePay", money(t.fromBefore));
			o.put("vBalance_AfterPay", money(t.fromAfter));
			return o;
		}
		Order order = State.order(t.ref);
		boolean merchant = a.userid.equals(t.to);
		Account m = State.account(t.to);
		o.put("orderid", order != null ? order.orderid : t.id);
		o.put("mername", m != null && m.mername != null ? m.mername : Moment.nameOf(t.to));
		o.put("muserid", t.to);
		o.put("vname", Moment.nameOf(t.from));
		o.put("vuserid", t.from);
		o.put("mrcoin", money(t.amount));
		o.put("mrcash", money(order != null ? order.cash : BigDecimal.ZERO));
		o.put("vpcash", money(t.amount));
		o.put("retRatio", order != null ? order.retRatio.toPlainString() : "0");
		o.put("rectype", order != null ? order.rectype : "0");
		o.put("rectypetext", MerchantHandlers.rectypeText(order != null ? order.rectype : "0"));
		if (merchant) {
			o.put("mBalance_BeforeRec", money(t.toBefore));
			o.put("mBalance_AfterRec", money(t.toAfter));
		} else {
			o.put("vBalance_BeforePay", money(t.fromBefore));
			o.put("vBalance_AfterPay", money(t.fromAfter));
		}
		return o;
	}

	/**
	 * {rechargetype, context: {telnumber, userid, cardnumber, cardpassword}}: a prepaid card brings
	 * money in, which the stand-in never does: every card is refused.
	 */
	static JSONObject cardRecharge(Request req) {
		return Reply.fail("This recharge card cannot be used");
	}

	/** The prepaid card types the phone-card shop sells: typeid, subject, detail, price. */
	static final String[][] CARD_TYPES = { { "1", "VIP card 100", "100 coins of calls", "HKD 100" },
			{ "2", "VIP card 300", "300 coins of calls", "HKD 300" } };

	/** No parameters: the card types on sale (RechargeCardListParser). Buying one is a payment the stand-in never takes. */
	static JSONObject cardTypes() {
		JSONArray list = new JSONArray();
		for (String[] c : CARD_TYPES) {
			JSONObject o = new JSONObject(true);
			o.put("typeid", Integer.parseInt(c[0]));
			o.put("subject", c[1]);
			o.put("detail", c[2]);
			o.put("price", c[3]);
			list.add(o);
		}
		JSONObject o = Reply.ok("");
		o.put("cardTypeList", list);
		return o;
	}

	/** {userid}: the rate product points exchange at (ppoint_to_coin_rate). */
	static JSONObject exchangeRate() {
		JSONObject o = Reply.ok("");
		o.put("ppoint_to_coin_rate", PRODUCT_POINT_RATE.doubleValue());
		return o;
	}

	/** Signed {telnumber, product_point}: product points become coins at PRODUCT_POINT_RATE. No PIN, as the app sends none. */
	static JSONObject exchangeProductPoints(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return Reply.fail("Signature check failed");
		}
		BigDecimal points;
		try {
			points = new BigDecimal(req.str("product_point").trim());
		} catch (RuntimeException e) {
			points = null;
		}
		String refused = State.productPointsToCoins(a, points, PRODUCT_POINT_RATE);
		return refused != null ? Reply.fail(refused) : Reply.ok("Exchange successful");
	}
}
