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

	/** The one currency the stand-in keeps balances in. */
	static final String CURRENCY = "HKD";

	private WalletHandlers() {
	}

	static void register(Server s) {
		s.on("get_wallet_info_url", WalletHandlers::walletInfo);
		s.on("set_transfer_url", WalletHandlers::transfer);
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
		o.put("telnumber", a.phone());
		o.put("username", a.name == null ? "" : a.name);
		o.put("mername", "M".equals(a.usertype) && a.name != null ? a.name : "");
		o.put("usertype", a.usertype);
		o.put("user_level", String.valueOf(a.userLevel));
		o.put("leveltext", a.userLevel > 0 ? "VIP" + a.userLevel : "");
		o.put("recharged", a.paid ? "1" : "0");
		o.put("cc_coin", coins);
		o.put("avi_coin", coins);
		o.put("freeze_coin", "0.00");
		o.put("cc_point", money(a.points));
		o.put("cc_leqty", 0.0);
		o.put("cc_product_point", 0.0);
		o.put("cashtext", CURRENCY + " " + coins);
		o.put("avi_cashtext", CURRENCY + " " + coins);
		o.put("total_cashtext", CURRENCY + " " + coins);
		o.put("freeze_cashtext", CURRENCY + " 0.00");
		o.put("retRatiotext", "0%");
		o.put("rgcode", a.code);
		o.put("rgtext", "+" + a.code);
		o.put("cycode", CURRENCY);
		o.put("cytext", CURRENCY);
		o.put("buyrate", "1");
		o.put("sellrete", "1");
		o.put("isexist", a.payPwd == null ? "0" : "1");
		o.put("safemail", a.safemail == null ? "" : a.safemail);
		o.put("transferLimit", a.transferAllowed ? "1" : "0");
		JSONArray cys = new JSONArray();
		JSONObject cy = new JSONObject(true);
		cy.put("cycode", CURRENCY);
		cy.put("cytext", CURRENCY);
		cy.put("isdefault", "1");
		cys.add(cy);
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
		if (a.payPwd == null) {
			refusal[0] = Reply.fail("Please set a payment password first");
			return null;
		}
		String pin = req.str("paypwd");
		if (pin == null || !a.payPwd.equalsIgnoreCase(pin.trim())) {
			refusal[0] = Reply.fail("Wrong payment password");
			return null;
		}
		return a;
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
}
