// Stand-in for the app's servers: cash vouchers (browse, detail, buy with the pay PIN, my vouchers and codes).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Cash voucher endpoints, registered by string resource name. Vouchers exist only when test code
 * seeds them (State.addVoucher); buying moves coins to the selling merchant through State.moveCoins.
 */
final class VoucherHandlers {

	private VoucherHandlers() {
	}

	static void register(Server s) {
		s.on("cash_voucher_adv_url", VoucherHandlers::adverts);
		s.on("cash_voucher_home_url", VoucherHandlers::home);
		s.on("cash_voucher_detail_url", VoucherHandlers::detail);
		s.on("get_mypayoder_url", VoucherHandlers::buy);
		s.on("cash_voucher_order_detail_url", VoucherHandlers::orderDetail);
		s.on("get_mycashlist_url", VoucherHandlers::myList);
	}

	private static String mername(Voucher v) {
		Account m = State.account(v.merchant);
		return m == null || m.mername == null ? "" : m.mername;
	}

	private static JSONObject row(Voucher v) {
		JSONObject o = new JSONObject(true);
		o.put("cpid", v.cpid);
		o.put("mername", mername(v));
		o.put("cpname", v.name);
		o.put("pic", "");
		o.put("coin", v.coin.doubleValue());
		o.put("cycode", WalletHandlers.CURRENCY);
		o.put("cash", 0.0);
		o.put("retRatio", 0.0);
		o.put("cpType", "1");
		return o;
	}

	/** Signed: the voucher banners (the directory's one). */
	static JSONObject adverts(Request req) {
		return DirectoryHandlers.adverts(req);
	}

	/** Signed {pageIndex, pageSize, category, ...}: vouchers still on sale, a page at a time. */
	static JSONObject home(Request req) {
		if (AccountHandlers.signed(req) == null) {
			return Reply.fail("Signature check failed");
		}
		int size = Math.max(1, req.intv("pageSize", 20));
		int page = Math.max(1, req.intv("pageIndex", 1));
		List<Voucher> all = State.vouchers();
		all.removeIf(v -> v.remain <= 0);
		JSONArray list = new JSONArray();
		for (Voucher v : Reply.page(all, page, size)) {
			list.add(row(v));
		}
		JSONObject o = Reply.ok("");
		o.put("total", all.size());
		o.put("couponList", list);
		return o;
	}

	/** Signed {cpid}: one voucher's details. */
	static JSONObject detail(Request req) {
		if (AccountHandlers.signed(req) == null) {
			return Reply.fail("Signature check failed");
		}
		Voucher v = State.voucher(req.str("cpid"));
		if (v == null) {
			return Reply.fail("No such voucher");
		}
		JSONObject d = row(v);
		d.remove("pic");
		d.put("pics", "");
		d.put("thumbPic", "");
		d.put("entityAddress", "");
		d.put("effectDate", "");
		d.put("hours", "");
		d.put("instructions", "");
		d.put("phone", "");
		d.put("phone2", "");
		d.put("address", "");
		d.put("merDesc", "");
		d.put("cpDescUrl", "");
		d.put("remainAmount", v.remain);
		JSONObject o = Reply.ok("");
		o.put("couponDetail", d);
		return o;
	}

	/** Signed, with the PIN {cpid, amount}: amount x price moves to the merchant; the order id comes back as "order". */
	static JSONObject buy(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Account buyer = WalletHandlers.payer(req, refusal);
		if (buyer == null) {
			return refusal[0];
		}
		if ("M".equals(buyer.usertype)) {
			return Reply.fail("Merchant accounts cannot buy vouchers");
		}
		Voucher v = State.voucher(req.str("cpid"));
		if (v == null) {
			return Reply.fail("No such voucher");
		}
		int amount = req.intv("amount", 0);
		if (amount <= 0) {
			return Reply.fail("Please enter a valid amount");
		}
		if (amount > v.remain) {
			return Reply.fail("Not enough vouchers left");
		}
		Voucher.Purchase p = State.addPurchase(v, buyer.userid, amount);
		String refused = State.moveCoins(buyer, State.account(v.merchant), p.total(), "voucher", null, p.orderid);
		if (refused != null) {
			State.dropPurchase(p);
			return Reply.fail(refused);
		}
		JSONObject o = Reply.ok("Purchase successful");
		o.put("order", p.orderid);
		return o;
	}

	/** Signed {orderid}: the buyer's order with its codes. */
	static JSONObject orderDetail(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return Reply.fail("Signature check failed");
		}
		Voucher.Purchase p = State.purchase(req.str("orderid"));
		if (p == null || !p.buyer.equals(a.userid) && !p.voucher.merchant.equals(a.userid)) {
			return Reply.fail("No such order");
		}
		JSONObject d = new JSONObject(true);
		d.put("orderid", p.orderid);
		d.put("cpid", p.voucher.cpid);
		d.put("userid", p.buyer);
		d.put("vuserid", p.buyer);
		d.put("vname", Moment.nameOf(p.buyer));
		d.put("muserid", p.voucher.merchant);
		d.put("mername", mername(p.voucher));
		d.put("cpname", p.voucher.name);
		d.put("paytime", WalletHandlers.time(p.time));
		d.put("coin", p.voucher.coin.doubleValue());
		d.put("amount", p.amount);
		d.put("totalcoin", p.total().doubleValue());
		d.put("cpType", "1");
		d.put("cycode", WalletHandlers.CURRENCY);
		d.put("effectiveTime", "");
		JSONArray codes = new JSONArray();
		for (String[] c : p.codes) {
			JSONObject x = new JSONObject(true);
			x.put("codeid", c[0]);
			x.put("status", c[1]);
			codes.add(x);
		}
		d.put("cpCodes", codes);
		JSONObject o = Reply.ok("");
		o.put("orderDetail", d);
		return o;
	}

	/** Signed {status "2|3" or "0|1|4", pageIndex, pageSize}: the user's voucher orders whose status is listed. */
	static JSONObject myList(Request req) {
		Account a = AccountHandlers.signed(req);
		if (a == null) {
			return Reply.fail("Signature check failed");
		}
		List<String> wanted = java.util.Arrays.asList(String.valueOf(req.str("status")).split("\\|"));
		JSONArray list = new JSONArray();
		for (Voucher.Purchase p : State.purchasesOf(a.userid)) {
			String status = "0";
			for (String[] c : p.codes) {
				status = c[1];
				if ("0".equals(status)) {
					break;
				}
			}
			if (!wanted.contains(status)) {
				continue;
			}
			JSONObject x = new JSONObject(true);
			x.put("orderid", p.orderid);
			x.put("cpid", p.voucher.cpid);
			x.put("mername", mername(p.voucher));
			x.put("cpname", p.voucher.name);
			x.put("effectDate", "");
			x.put("thumbPic", "");
			x.put("pic", "");
			x.put("cpType", "1");
			x.put("status", status);
			x.put("retRatio", 0.0);
			list.add(x);
		}
		JSONObject o = Reply.ok("");
		o.put("total", list.size());
		o.put("orderList", list);
		return o;
	}
}
