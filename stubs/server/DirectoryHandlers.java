// Stand-in for the app's servers: the merchant directory (city from a location, categories, adverts, recommended shops).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Merchant directory endpoints, registered by string resource name. The category, region and
 * sort lists are the directory's own catalogue; shops are the merchant accounts test code made
 * (State.makeMerchantAccount), recommended within their region.
 */
final class DirectoryHandlers {

	/** The directory's catalogue: {code, name}. */
	static final String[][] CATEGORIES = { { "food", "Food" }, { "shopping", "Shopping" }, { "leisure", "Leisure" } };
	static final String[][] ORDERS = { { "1", "Smart sort" }, { "2", "Nearest" }, { "3", "Best rated" } };

	private DirectoryHandlers() {
	}

	static void register(Server s) {
		s.on("get_city_url", DirectoryHandlers::city);
		s.on("merchant_category_url", DirectoryHandlers::categories);
		s.on("merchant_adv_url", DirectoryHandlers::adverts);
		s.on("merchant_recommend_url", DirectoryHandlers::recommended);
		s.on("merchant_list", DirectoryHandlers::list);
		s.on("merchant_detile", DirectoryHandlers::detail);
		s.on("merchant_album_url", DirectoryHandlers::album);
	}

	/** Signed {mid}: a shop's details; mid is the merchant account's userid. */
	static JSONObject detail(Request req) {
		if (AccountHandlers.signed(req) == null) {
			return Reply.fail("Signature check failed");
		}
		Account m = MerchantHandlers.merchantAccount(req.str("mid"));
		if (m == null) {
			return Reply.fail("No such merchant");
		}
		JSONObject d = shop(m);
		d.put("meruserid", m.userid);
		d.put("region", WalletHandlers.CURRENCY);
		d.put("phone", m.phone());
		d.put("description", "");
		d.put("fromhour", "09:00");
		d.put("tohour", "21:00");
		JSONObject o = Reply.ok("");
		o.put("shopDetail", d.toJSONString());
		return o;
	}

	/** Signed {mid}: a shop's photo album (the shop's own picture). */
	static JSONObject album(Request req) {
		if (AccountHandlers.signed(req) == null) {
			return Reply.fail("Signature check failed");
		}
		Account m = MerchantHandlers.merchantAccount(req.str("mid"));
		if (m == null) {
			return Reply.fail("No such merchant");
		}
		JSONObject p = new JSONObject(true);
		p.put("name", m.mername == null ? "" : m.mername);
		p.put("thumbPic", req.base + "/stub/files/shop" + m.userid + ".png");
		JSONArray list = new JSONArray();
		list.add(p);
		JSONObject o = Reply.ok("");
		o.put("picList", list);
		return o;
	}

	static JSONArray nodes(String[][] list, boolean withChildren) {
		JSONArray a = new JSONArray();
		for (String[] n : list) {
			JSONObject o = new JSONObject(true);
			o.put("Code", n[0]);
			o.put("Name", n[1]);
			if (withChildren) {
				o.put("Icon", "");
				o.put("SecondNodes", new JSONArray());
			}
			a.add(o);
		}
		return a;
	}

	/** Regions: the asker's own country code, then each one that has a merchant account. */
	private static String[][] regions(Account asker) {
		java.util.LinkedHashSet<String> codes = new java.util.LinkedHashSet<>();
		codes.add(asker.code);
		for (Account a : State.accounts()) {
			if ("M".equals(a.usertype)) {
				codes.add(a.code);
			}
		}
		String[][] out = new String[codes.size()][];
		int i = 0;
		for (String c : codes) {
			out[i++] = new String[] { c, "+" + c };
		}
		return out;
	}

	/** {user_id, latitude, longitude}: the region the user is in (their own country code). */
	static JSONObject city(Request req) {
		Account a = State.account(req.str("user_id"));
		if (a == null) {
			return AccountHandlers.noUser();
		}
		JSONObject first = new JSONObject(true);
		first.put("Code", a.code);
		first.put("Index", 0);
		first.put("Name", "+" + a.code);
		JSONObject o = Reply.ok("");
		o.put("FirstNode", first);
		return o;
	}

	/** Signed {type}: categories (AdType), regions (Locals) and sort orders (Order). */
	static JSONObject categories(Request req) {
		Account asker = AccountHandlers.signed(req);
		if (asker == null) {
			return Reply.fail("Signature check failed");
		}
		JSONObject o = Reply.ok("");
		o.put("AdType", nodes(CATEGORIES, true));
		o.put("Locals", nodes(regions(asker), true));
		o.put("Order", nodes(ORDERS, false));
		return o;
	}

	/** Signed: the directory's two banners (the app reads an empty list as a failure and dots only from two). */
	static JSONObject adverts(Request req) {
		if (AccountHandlers.signed(req) == null) {
			return Reply.fail("Signature check failed");
		}
		JSONArray list = new JSONArray();
		for (int i = 1; i <= 2; i++) {
			JSONObject ad = new JSONObject(true);
			ad.put("id", i);
			ad.put("pic", req.base + "/stub/files/banner" + i + ".png");
			ad.put("href", "");
			list.add(ad);
		}
		JSONObject o = Reply.ok("");
		o.put("adList", list);
		return o;
	}

	/** Signed {region}: the merchant accounts of that country code. */
	static JSONObject recommended(Request req) {
		if (AccountHandlers.signed(req) == null) {
			return Reply.fail("Signature check failed");
		}
		String region = String.valueOf(req.str("region")).split("\\|")[0];
		JSONArray shops = new JSONArray();
		for (Account m : State.accounts()) {
			if ("M".equals(m.usertype) && (region.equals(m.code) || "null".equals(region) || region.isEmpty())) {
				shops.add(shop(m));
			}
		}
		JSONObject o = Reply.ok("");
		o.put("shopList", shops);
		return o;
	}

	/**
	 * Signed {location, category, search, pageIndex, pageSize}: one page of the shops of a region
	 * ("near": the asker's own), of a category ("all": any) and, with a search, whose name holds it;
	 * each with its place (State.placeShop) for the map.
	 */
	static JSONObject list(Request req) {
		Account asker = AccountHandlers.signed(req);
		if (asker == null) {
			return Reply.fail("Signature check failed");
		}
		String location = String.valueOf(req.str("location"));
		String region = "near".equals(location) || location.isEmpty() ? asker.code : location.split("\\|")[0];
		String category = String.valueOf(req.str("category"));
		String search = req.str("search") == null ? "" : req.str("search").trim().toLowerCase();
		JSONArray all = new JSONArray();
		for (Account m : State.accounts()) {
			String[] place = State.shopPlace(m.userid);
			if ("M".equals(m.usertype) && region.equals(m.code)
					&& ("all".equals(category) || place != null && place[0].equals(category))
					&& String.valueOf(m.mername).toLowerCase().contains(search)) {
				JSONObject x = shop(m);
				if (place != null) {
					x.put("type", place[0]);
					x.put("latitude", Double.parseDouble(place[1]));
					x.put("longitude", Double.parseDouble(place[2]));
				}
				all.add(x);
			}
		}
		int size = req.has("pageSize") ? Math.max(1, Integer.parseInt(req.str("pageSize"))) : 20;
		int page = req.has("pageIndex") ? Integer.parseInt(req.str("pageIndex")) : 1;
		JSONObject o = Reply.ok("");
		o.put("total", all.size());
		o.put("shopList", new JSONArray(Reply.page(all, page, size)));
		return o;
	}

	static JSONObject shop(Account m) {
		JSONObject x = new JSONObject(true);
		x.put("id", Integer.parseInt(m.userid));
		x.put("shopname", m.mername == null ? "" : m.mername);
		x.put("feedback", "5");
		x.put("pic", "");
		x.put("address", "");
		return x;
	}
}
