// Stand-in for the app's servers: merchant payments (collect by QR, pay by QR, in-store pay, merchant config).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * Merchant payment endpoints, registered by string resource name. A merchant is an account with
 * usertype "M" (made by State.makeMerchantAccount). Coins move through State.moveCoins.
 */
final class MerchantHandlers {

	private MerchantHandlers() {
	}

	static void register(Server s) {
		s.on("merchant_config", MerchantHandlers::merchantConfig);
		s.on("initMerchandise_url", MerchantHandlers::initMerchandise);
		s.on("initOrder_url", MerchantHandlers::initOrder);
		s.on("payOrder_url", MerchantHandlers::payOrder);
		s.on("get_special_shop_pay_url", MerchantHandlers::specialShopPay);
	}

	static String rectypeText(String rectype) {
		switch (String.valueOf(rectype)) {
		case "0":
			return "All coins";
		case "1":
			return "Coins and cash";
		case "2":
			return "All cash";
		default:
			return "";
		}
	}

	static BigDecimal decimal(Request req, String name) {
		try {
			return new BigDecimal(req.str(name).trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A merchant account by userid, or null. */
	static Account merchantAccount(String userid) {
		Account m = State.account(userid);
		return m != null && "M".equals(m.usertype) ? m : null;
	}

	/** Signed {telnumber, region[, muserid]}: the merchant's currency and rebate ratios (ExchangeMerRebateParser). */
	static JSONObject merchantConfig(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return Reply.fail("Signature check failed");
		}
		Account m = merchantAccount(req.has("muserid") ? req.str("muserid") : a.userid);
		if (m == null) {
			return Reply.fail("Not a merchant account");
		}
		JSONArray list = new JSONArray();
		for (BigDecimal r : m.retRatios) {
			JSONObject x = new JSONObject(true);
			x.put("retRatio", r.doubleValue());
			list.add(x);
		}
		if (list.isEmpty()) {
			JSONObject x = new JSONObject(true);
			x.put("retRatio", 0.0);
			list.add(x);
		}
		JSONObject o = Reply.ok("");
		o.put("cycode", WalletHandlers.CURRENCY);
		o.put("retRatioList", list);
		return o;
	}

	/** The GidInfo fields of an order (InitMerchandiseParser). */
	static JSONObject gidInfo(Order order, String text) {
		Account m = State.account(order.merchant);
		JSONObject o = Reply.ok(text);
		o.put("gid", order.gid);
		o.put("orderid", order.orderid);
		o.put("mername", m == null || m.mername == null ? "" : m.mername);
		o.put("rectype", order.rectype);
		o.put("rectypetext", rectypeText(order.rectype));
		o.put("totalpricetext", WalletHandlers.cash(order.totalprice));
		o.put("cointext", WalletHandlers.money(order.coin));
		o.put("cashtext", WalletHandlers.cash(order.cash));
		o.put("retRatiotext", order.retRatio.multiply(BigDecimal.valueOf(100)).intValue() + "%");
		o.put("rgcode", m == null ? "" : m.code);
		o.put("rgtext", m == null ? "" : "+" + m.code);
		o.put("cycode", WalletHandlers.CURRENCY);
		o.put("cytext", WalletHandlers.CURRENCY);
		o.put("notice", "");
		return o;
	}

	/**
	 * Signed, by a merchant {rgcode, cycode, totalprice, rectype, retRatio, coin, cash}: a new
	 * order whose gid the QR shows. coin + cash must make the total; the ratio must be one the
	 * merchant offers.
	 */
	static JSONObject initMerchandise(Request req) {
		Account m = AccountHandlers.signed(req);
		if (m == null) {
			return Reply.fail("Signature check failed");
		}
		if (!"M".equals(m.usertype)) {
			return Reply.fail("Only merchant accounts can collect payments");
		}
		BigDecimal total = decimal(req, "totalprice");
		BigDecimal coin = decimal(req, "coin");
		BigDecimal cash = decimal(req, "cash");
		String rectype = String.valueOf(req.str("rectype")).trim();
		if (total == null || coin == null || cash == null || total.signum() <= 0 || coin.signum() < 0 || cash.signum() < 0
				|| total.stripTrailingZeros().scale() > 2 || coin.add(cash).compareTo(total) != 0
				|| ("0".equals(rectype) && cash.signum() != 0) || ("2".equals(rectype) && coin.signum() != 0)
				|| !("0".equals(rectype) || "1".equals(rectype) || "2".equals(rectype))) {
			return Reply.fail("Please enter a valid amount");
		}
		BigDecimal ratio = parseRatio(req.str("retRatio"));
		boolean offered = ratio != null && (ratio.signum() == 0 && m.retRatios.isEmpty());
		for (BigDecimal r : m.retRatios) {
			offered |= ratio != null && r.compareTo(ratio) == 0;
		}
		if (!offered) {
			return Reply.fail("This rebate ratio is not offered");
		}
		return gidInfo(State.createOrder(m.userid, total, coin, cash, rectype, ratio), "");
	}

	/** "5%", "0.05" or "5" -> 0.05. */
	static BigDecimal parseRatio(String s) {
		if (s == null || s.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		try {
			String t = s.trim();
			if (t.endsWith("%")) {
				return new BigDecimal(t.substring(0, t.length() - 1).trim()).movePointLeft(2);
			}
			BigDecimal v = new BigDecimal(t);
			return v.compareTo(BigDecimal.ONE) > 0 ? v.movePointLeft(2) : v;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** {userid, pwd, gid}: the order a scanned "Pay#gid" names, for a customer to pay. */
	static JSONObject initOrder(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		if ("M".equals(a.usertype)) {
			return Reply.fail("Merchant accounts cannot pay by QR code");
		}
		Order order = State.orderByGid(req.str("gid"));
		if (order == null) {
			return Reply.fail("No such order");
		}
		if (order.payer != null) {
			return Reply.fail("This order has been paid");
		}
		if (order.merchant.equals(a.userid)) {
			return Reply.fail("You cannot pay your own order");
		}
		return gidInfo(order, "");
	}

	/** Signed, with the PIN {rgcode, cycode, orderid}: the coin part moves to the merchant. */
	static JSONObject payOrder(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Account payer = WalletHandlers.payer(req, refusal);
		if (payer == null) {
			return refusal[0];
		}
		if ("M".equals(payer.usertype)) {
			return Reply.fail("Merchant accounts cannot pay by QR code");
		}
		Order order = State.order(req.str("orderid"));
		if (order == null) {
			return Reply.fail("No such order");
		}
		if (order.payer != null) {
			return Reply.fail("This order has been paid");
		}
		Account m = State.account(order.merchant);
		if (order.coin.signum() > 0) {
			String refused = State.moveCoins(payer, m, order.coin, "payorder", null, order.orderid);
			if (refused != null) {
				return Reply.fail(refused);
			}
			order.transferId = State.lastTransfer().id;
		} else if (payer == m) {
			return Reply.fail("You cannot pay your own order");
		}
		order.payer = payer.userid;
		order.paidTime = System.currentTimeMillis();
		return Reply.ok("Payment successful");
	}

	/**
	 * Signed, with the PIN {muserid, totalprice, rectype, coin, cash}: a customer pays a merchant in
	 * store. Mode "0" (the screen's default, "EzyCloud point") pays the whole total from the wallet:
	 * the app sends both parts as 0, so the coin part is the total; mode "1" sends the split; mode "2"
	 * is all cash, paid at the counter: the order is recorded and no coins move.
	 */
	static JSONObject specialShopPay(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Account payer = WalletHandlers.payer(req, refusal);
		if (payer == null) {
			return refusal[0];
		}
		if ("M".equals(payer.usertype)) {
			return Reply.fail("Merchant accounts cannot pay merchants");
		}
		Account m = merchantAccount(req.str("muserid"));
		if (m == null) {
			return Reply.fail("No such merchant");
		}
		BigDecimal total = decimal(req, "totalprice");
		BigDecimal coin = decimal(req, "coin");
		BigDecimal cash = decimal(req, "cash");
		if ("0".equals(String.valueOf(req.str("rectype")).trim()) && total != null) {
			coin = total;
			cash = BigDecimal.ZERO;
		}
		if (total == null || coin == null || cash == null || total.signum() <= 0 || coin.signum() < 0 || cash.signum() < 0 || coin.add(cash).compareTo(total) != 0) {
			return Reply.fail("Please enter a valid amount");
		}
		Order order = State.createOrder(m.userid, total, coin, cash, String.valueOf(req.str("rectype")), BigDecimal.ZERO);
		if (coin.signum() > 0) {
			String refused = State.moveCoins(payer, m, coin, "shoppay", null, order.orderid);
			if (refused != null) {
				State.dropOrder(order);
				return Reply.fail(refused);
			}
			order.transferId = State.lastTransfer().id;
		}
		order.payer = payer.userid;
		order.paidTime = System.currentTimeMillis();
		return Reply.ok("Payment successful");
	}
}
