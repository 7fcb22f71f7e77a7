// Stand-in for the app's servers: the e-shop (QR login to the web shop, pay a trade with coins and the PIN).
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * E-shop endpoints, registered by string resource name. Trades and login QR codes exist only
 * when test code opens them (State.addShopTrade, State.openShopLogin), as the web shop would.
 */
final class ShopHandlers {

	private ShopHandlers() {
	}

	static void register(Server s) {
		s.on("get_shoping_loginscan_qrcode_url", ShopHandlers::qrLogin);
		s.on("get_shoping_scan_url", ShopHandlers::trade);
		s.on("get_shoping_pay_url", ShopHandlers::pay);
		s.on("get_shoping_deteilbill_url", ShopHandlers::payBill);
		s.on("get_shoping_momentreciverbill_url", ShopHandlers::receiptBill);
		s.on("get_shoping_momentfeedback_url", ShopHandlers::rebateBill);
	}

	/** {userid, pwd, out_orderid = trade_no}: the seller's bill of a paid trade (ShoppingMermentReciverParser). */
	static JSONObject receiptBill(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		String[] t = State.shopTrade(req.str("out_orderid"));
		if (t == null || t[4] == null || !a.userid.equals(t[1])) {
			return Reply.fail("No such bill");
		}
		JSONObject o = Reply.ok("");
		o.put("out_orderid", t[0]);
		o.put("totalprice", Double.parseDouble(t[3]));
		o.put("ezycoin", Double.parseDouble(t[3]));
		o.put("cash", 0.0);
		o.put("leqty", 0.0);
		o.put("cycode", WalletHandlers.CURRENCY);
		o.put("rectype", "0");
		o.put("vname", Moment.nameOf(t[4]));
		o.put("vuserid", t[4]);
		o.put("orderstate", "1");
		o.put("feedbackstate", "1");
		o.put("paytime", WalletHandlers.time(Long.parseLong(t[5])));
		o.put("createtime", WalletHandlers.time(Long.parseLong(t[5])));
		return o;
	}

	/**
	 * {userid, pwd, feedback_id}: a rebate bill. A debt of the account's repayment bills is a
	 * rebate paid on credit (feedback_pay_type 1); a payment the account received as a merchant
	 * owes nothing on credit (feedback_pay_type 0), and its detail is the payment's own.
	 */
	static JSONObject rebateBill(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		JSONObject debt = RepaymentHandlers.debt(a, req.str("feedback_id"));
		if (debt != null) {
			return debt;
		}
		State.Transfer t = State.transfer(req.str("feedback_id"));
		if (t == null || !a.userid.equals(t.to)) {
			return Reply.fail("No such bill");
		}
		Order order = State.order(t.ref);
		JSONObject o = Reply.ok("");
		o.put("totalprice", (order != null ? order.totalprice : t.amount).doubleValue());
		o.put("reccycode", WalletHandlers.CURRENCY);
		o.put("retRatio", (order != null ? order.retRatio : BigDecimal.ZERO).doubleValue());
		o.put("effectiveTime", WalletHandlers.time(t.time));
		o.put("rectype", order != null ? order.rectype : "0");
		o.put("vname", Moment.nameOf(t.from));
		o.put("vuserid", t.from);
		o.put("createtime", WalletHandlers.time(t.time));
		o.put("out_orderid", order != null ? order.orderid : t.id);
		o.put("feedback_pay_type", "0");
		return o;
	}

	/** Signed {trade_no}: the payer's bill of a paid trade (ShoppingPayParser). */
	static JSONObject payBill(Request req) {
		Account a = signedBy(req, "userid");
		if (a == null) {
			return Reply.fail("Signature check failed");
		}
		String[] t = State.shopTrade(req.str("trade_no"));
		if (t == null || !a.userid.equals(t[4])) {
			return Reply.fail("No such bill");
		}
		Account seller = State.account(t[1]);
		JSONObject o = Reply.ok("");
		o.put("trade_no", t[0]);
		o.put("out_trade_no", t[0]);
		o.put("ezycoin", Double.parseDouble(t[3]));
		o.put("leqty", 0.0);
		o.put("product_point", 0.0);
		o.put("subject", t[2]);
		o.put("seller_name", seller == null || seller.mername == null ? "" : seller.mername);
		o.put("rectype", "0");
		o.put("orderstate", "1");
		o.put("createtime", "");
		o.put("paytime", WalletHandlers.time(Long.parseLong(t[5])));
		return o;
	}

	/** Signed by the account named in `field`: MD5(userid#pwd#TimeStamp). */
	private static Account signedBy(Request req, String field) {
		Account a = State.account(req.str(field));
		String ts = req.str("TimeStamp");
		String sig = req.str("Signature");
		if (a == null || ts == null || sig == null || !State.md5(a.userid + "#" + a.pwd + "#" + ts).equalsIgnoreCase(sig.trim())) {
			return null;
		}
		return a;
	}

	/**
	 * {ukey, tel, type, timeStamp, signature MD5(ukey#tel#timeStamp)}: the scan (type "login") marks
	 * a pending code seen by the user; that user's confirm (type "empower") logs the web shop in.
	 */
	static JSONObject qrLogin(Request req) {
		String ukey = req.str("ukey");
		String tel = req.str("tel");
		String ts = req.str("timeStamp");
		String sig = req.str("signature");
		if (ukey == null || tel == null || ts == null || sig == null || !State.md5(ukey + "#" + tel + "#" + ts).equalsIgnoreCase(sig.trim())) {
			return Reply.fail("Signature check failed");
		}
		Account a = State.accountByTel(tel);
		if (a == null) {
			return AccountHandlers.noUser();
		}
		String state = State.shopLogin(ukey);
		if (state == null) {
			return Reply.fail("This QR code has expired");
		}
		if ("login".equals(req.str("type"))) {
			if (!state.isEmpty()) {
				return Reply.fail("This QR code has been used");
			}
			State.scanShopLogin(ukey, a.userid);
			return Reply.ok("Scanned");
		}
		if (!"empower".equals(req.str("type"))) {
			return Reply.fail("Unknown type");
		}
		if (!state.equals("?" + a.userid)) {
			return Reply.fail(state.isEmpty() ? "Please scan the QR code first" : "This QR code has been used");
		}
		State.confirmShopLogin(ukey, a.userid);
		return Reply.ok("Logged in");
	}

	/** Signed {trade_no}: what the trade is for and its price (PublicShopingPayParser). */
	static JSONObject trade(Request req) {
		if (signedBy(req, "userid") == null) {
			return Reply.fail("Signature check failed");
		}
		String[] t = State.shopTrade(req.str("trade_no"));
		if (t == null) {
			return Reply.fail("No such trade");
		}
		if (t[4] != null) {
			return Reply.fail("This trade has been paid");
		}
		Account seller = State.account(t[1]);
		JSONObject o = Reply.ok("");
		o.put("subject", t[2]);
		o.put("seller_name", seller == null || seller.mername == null ? "" : seller.mername);
		o.put("ezycoin", Double.parseDouble(t[3]));
		o.put("leqty", 0.0);
		o.put("product_point", 0.0);
		return o;
	}

	/** Signed by payer_id, with the PIN {trade_no}: the price moves to the seller. */
	static JSONObject pay(Request req) {
		Account payer = signedBy(req, "payer_id");
		if (payer == null) {
			return Reply.fail("Signature check failed");
		}
		JSONObject refusal = WalletHandlers.pinRefusal(payer, req);
		if (refusal != null) {
			return refusal;
		}
		String[] t = State.shopTrade(req.str("trade_no"));
		if (t == null) {
			return Reply.fail("No such trade");
		}
		if (t[4] != null) {
			return Reply.fail("This trade has been paid");
		}
		String refused = State.moveCoins(payer, State.account(t[1]), new BigDecimal(t[3]), "eshop", null, t[0]);
		if (refused != null) {
			return Reply.fail(refused);
		}
		t[4] = payer.userid;
		t[5] = String.valueOf(System.currentTimeMillis());
		return Reply.ok("Payment successful");
	}
}
