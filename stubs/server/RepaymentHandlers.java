// Stand-in for the app's servers: repayment of coins owed (weekly bills, credentials, review).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Repayment endpoints, registered by string resource name. An account owes coins only when test
 * code says so (State.addLoan): each debt falls in an ISO week, and a week is one bill. The user
 * repays a set of bills by sending a remark and pictures of the payment (repayment_apply_repay);
 * the bills are then in review until test code decides (State.reviewRepayment); a refused
 * repayment may be sent again (repayment_restart_apply_repay). Review states as the app reads
 * them: 1 unpaid, 2 in review, 3 refused, 9 repaid.
 */
final class RepaymentHandlers {

	static final int UNPAID = 1;
	static final int IN_REVIEW = 2;
	static final int REFUSED = 3;
	static final int REPAID = 9;

	/** One week's bill: what the account owes for that week and the debts that make it. */
	static final class Week {
		final int weekId;
		final String userid;
		final int year;
		final int week;
		final long created = System.currentTimeMillis();
		/** Debts: {feedback id, who it was for, coins}. */
		final List<String[]> items = new ArrayList<>();
		int reviewStatus = UNPAID;
		Repay repay;

		Week(int weekId, String userid, int year, int week) {
			this.weekId = weekId;
			this.userid = userid;
			this.year = year;
			this.week = week;
		}

		BigDecimal coins() {
			BigDecimal sum = BigDecimal.ZERO;
			for (String[] i : items) {
				sum = sum.add(new BigDecimal(i[2]));
			}
			return sum;
		}

		LocalDate monday() {
			return LocalDate.of(year, 6, 1).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
					.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		}
	}

	/** A repayment the user sent for some weeks, with every attempt's remark and pictures. */
	static final class Repay {
		final String repayId;
		final List<Week> weeks = new ArrayList<>();
		/** Attempts: remark, review remark ("" while none), pictures {url, small url}. */
		final List<Object[]> reviews = new ArrayList<>();

		Repay(String repayId) {
			this.repayId = repayId;
		}
	}

	/** Guarded by State.class, like the rest of the stand-in's state. */
	private static final Map<Integer, Week> weeks = new LinkedHashMap<>();
	private static final Map<String, Repay> repays = new LinkedHashMap<>();
	private static final Map<String, BigDecimal> credit = new LinkedHashMap<>();
	private static int nextWeek = 1;
	private static int nextRepay = 1;
	private static int nextFeedback = 1;

	private RepaymentHandlers() {
	}

	static void register(Server s) {
		s.on("get_repay_explanation_url", RepaymentHandlers::explanation);
		s.on("get_repay_bill_url", RepaymentHandlers::bills);
		s.on("get_repay_week_detail_url", RepaymentHandlers::weekDetail);
		s.on("repayment_get_info", RepaymentHandlers::info);
		s.on("repayment_get_repay", RepaymentHandlers::repay);
		s.on("repayment_post_media", RepaymentHandlers::postMedia);
		s.on("repayment_apply_repay", req -> apply(req, false));
		s.on("repayment_restart_apply_repay", req -> apply(req, true));
	}

	// ---- test seeding (through State) and reset ----------------------------------------------

	static void reset() {
		synchronized (State.class) {
			weeks.clear();
			repays.clear();
			credit.clear();
			nextWeek = 1;
			nextRepay = 1;
			nextFeedback = 1;
		}
	}

	static int addLoan(String userid, int year, int week, String forWhom, double coins) {
		synchronized (State.class) {
			Week w = null;
			for (Week x : weeks.values()) {
				if (x.userid.equals(userid) && x.year == year && x.week == week && x.reviewStatus == UNPAID) {
					w = x;
				}
			}
			if (w == null) {
				w = new Week(nextWeek++, userid, year, week);
				weeks.put(w.weekId, w);
			}
			w.items.add(new String[] { String.valueOf(nextFeedback++), forWhom, BigDecimal.valueOf(coins).toPlainString() });
			return w.weekId;
		}
	}

	static void setCredit(String userid, double coins) {
		synchronized (State.class) {
			credit.put(userid, BigDecimal.valueOf(coins));
		}
	}

	static void review(String repayId, boolean approved, String remark) {
		synchronized (State.class) {
			Repay r = repays.get(repayId);
			if (r == null) {
				throw new IllegalArgumentException("no repayment " + repayId);
			}
			r.reviews.get(r.reviews.size() - 1)[1] = remark == null ? "" : remark;
			for (Week w : r.weeks) {
				w.reviewStatus = approved ? REPAID : REFUSED;
			}
		}
	}

	static int reviewStatus(int weekId) {
		synchronized (State.class) {
			return weeks.get(weekId).reviewStatus;
		}
	}

	// ---- replies -----------------------------------------------------------------------------

	private static String[] currency(Account a) {
		String[] c = WalletHandlers.currency(a.cycode);
		return c != null ? c : WalletHandlers.currency(WalletHandlers.CURRENCY);
	}

	private static double cash(Account a, BigDecimal coins) {
		return coins.multiply(new BigDecimal(currency(a)[2])).setScale(2, java.math.RoundingMode.DOWN).doubleValue();
	}

	private static List<Week> weeksOf(Account a) {
		List<Week> list = new ArrayList<>();
		for (Week w : weeks.values()) {
			if (w.userid.equals(a.userid)) {
				list.add(w);
			}
		}
		return list;
	}

	/** Coins still owed: weeks not repaid. */
	private static BigDecimal owed(Account a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Week w : weeksOf(a)) {
			if (w.reviewStatus != REPAID) {
				sum = sum.add(w.coins());
			}
		}
		return sum;
	}

	private static JSONObject weekJson(Account a, Week w) {
		JSONObject o = new JSONObject(true);
		o.put("week_id", w.weekId);
		o.put("repay_id", w.repay == null ? "" : w.repay.repayId);
		o.put("user_id", w.userid);
		o.put("loan_coin", w.coins().doubleValue());
		o.put("loan_cash", cash(a, w.coins()));
		o.put("cycode", currency(a)[0]);
		o.put("year", w.year);
		o.put("week", w.week);
		o.put("start_time", w.monday().toString());
		o.put("end_time", w.monday().plusDays(6).toString());
		o.put("review_status", w.reviewStatus);
		o.put("create_time", WalletHandlers.time(w.created));
		return o;
	}

	/** {user_id, pwd, user_telnumber}: coins owed and the account's credit limit. */
	static JSONObject explanation(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		synchronized (State.class) {
			JSONObject o = Reply.ok("");
			o.put("total_loan_coin", owed(a).doubleValue());
			o.put("total_credit_coin", credit.getOrDefault(a.userid, BigDecimal.ZERO).doubleValue());
			return o;
		}
	}

	/**
	 * {user_id, pwd, review_status (-1 all), page_index (-1 all, else from 1)}: the account's weekly
	 * bills, newest first, and what is still unpaid (loan_coin, loan_cash, cycode).
	 */
	static JSONObject bills(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		synchronized (State.class) {
			int status = req.intv("review_status", -1);
			int page = req.intv("page_index", -1);
			List<Week> all = weeksOf(a);
			java.util.Collections.reverse(all);
			JSONArray rows = new JSONArray();
			BigDecimal unpaid = BigDecimal.ZERO;
			int index = 0;
			for (Week w : all) {
				if (w.reviewStatus == UNPAID) {
					unpaid = unpaid.add(w.coins());
				}
				if (status != -1 && w.reviewStatus != status) {
					continue;
				}
				int p = index++ / WalletHandlers.PAGE_SIZE + 1;
				if (page == -1 || p == page) {
					rows.add(weekJson(a, w));
				}
			}
			JSONObject o = Reply.ok("");
			o.put("loan_coin", unpaid.doubleValue());
			o.put("loan_cash", cash(a, unpaid));
			o.put("cycode", currency(a)[0]);
			o.put("week_list", rows);
			return o;
		}
	}

	private static Week weekOf(Account a, int weekId) {
		Week w = weeks.get(weekId);
		return w != null && w.userid.equals(a.userid) ? w : null;
	}

	/**
	 * One of the account's debts by feedback id, as get_shoping_momentfeedback_url answers it
	 * (FeedbackDetailActivity): a rebate paid on credit (feedback_pay_type 1). A debt carries only
	 * its coins and shop, so its value stands for the order total (ratio 1); null if none.
	 */
	static JSONObject debt(Account a, String feedbackId) {
		synchronized (State.class) {
			for (Week w : weeksOf(a)) {
				for (String[] item : w.items) {
					if (item[0].equals(feedbackId)) {
						BigDecimal coins = new BigDecimal(item[2]);
						JSONObject o = Reply.ok("");
						o.put("totalprice", cash(a, coins));
						o.put("reccycode", currency(a)[0]);
						o.put("ezycoin", coins.doubleValue());
						o.put("retRatio", 1.0);
						o.put("mrretcash", cash(a, coins));
						o.put("effectiveTime", WalletHandlers.time(w.created));
						o.put("rectype", "0");
						o.put("vname", item[1]);
						o.put("vuserid", a.userid);
						o.put("createtime", WalletHandlers.time(w.created));
						o.put("out_orderid", item[0]);
						o.put("feedback_pay_type", "1");
						return o;
					}
				}
			}
			return null;
		}
	}

	/** {user_id, pwd, week_id, page_index}: one week's bill and the debts in it (FeedbackEntity rows). */
	static JSONObject weekDetail(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		synchronized (State.class) {
			Week w = weekOf(a, req.intv("week_id", -1));
			if (w == null) {
				return Reply.fail("No such bill");
			}
			JSONObject o = weekJson(a, w);
			o.putAll(Reply.ok(""));
			JSONArray list = new JSONArray();
			int page = Math.max(1, req.intv("page_index", 1));
			BigDecimal owedBefore = BigDecimal.ZERO;
			for (int i = 0; i < w.items.size(); i++) {
				String[] item = w.items.get(i);
				BigDecimal coins = new BigDecimal(item[2]);
				BigDecimal owedAfter = owedBefore.add(coins);
				if (i / WalletHandlers.PAGE_SIZE + 1 == page) {
					JSONObject f = new JSONObject(true);
					f.put("feedback_id", item[0]);
					f.put("vname", item[1]);
					f.put("coin", coins.doubleValue());
					f.put("cycode", currency(a)[0]);
					f.put("cash", cash(a, coins));
					f.put("before_loan_coin", WalletHandlers.money(owedBefore));
					f.put("after_loan_coin", WalletHandlers.money(owedAfter));
					list.add(f);
				}
				owedBefore = owedAfter;
			}
			o.put("list", list);
			return o;
		}
	}

	/** {user_id, user_telnumber, pwd}: how to repay, with what the account owes. */
	static JSONObject info(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		synchronized (State.class) {
			BigDecimal owed = owed(a);
			JSONObject o = Reply.ok("");
			o.put("repay_instructions", "You owe " + WalletHandlers.money(owed) + " coins (" + currency(a)[1] + " "
					+ WalletHandlers.money(BigDecimal.valueOf(cash(a, owed))) + "). Pay the amount, then add a remark and "
					+ "pictures of the payment as credentials; the bills are settled once they are reviewed.");
			return o;
		}
	}

	/** {user_id, pwd, repay_id}: one repayment as RepayDetailBean reads it. */
	static JSONObject repay(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		synchronized (State.class) {
			Repay r = repays.get(req.str("repay_id"));
			if (r == null || !r.weeks.get(0).userid.equals(a.userid)) {
				return Reply.fail("No such repayment");
			}
			BigDecimal coins = BigDecimal.ZERO;
			JSONArray weekList = new JSONArray();
			for (Week w : r.weeks) {
				coins = coins.add(w.coins());
				JSONObject wj = weekJson(a, w);
				wj.put("repay_id", Integer.parseInt(r.repayId));
				weekList.add(wj);
			}
			JSONArray reviews = new JSONArray();
			for (Object[] rv : r.reviews) {
				JSONObject x = new JSONObject(true);
				x.put("repay_remark", rv[0]);
				x.put("review_remark", rv[1]);
				JSONArray pics = new JSONArray();
				for (String[] pic : (List<String[]>) rv[2]) {
					JSONObject p = new JSONObject(true);
					p.put("pic_url", pic[0]);
					p.put("small_pic_url", pic[1]);
					pics.add(p);
				}
				x.put("pic_list", pics);
				reviews.add(x);
			}
			JSONObject o = Reply.ok("");
			o.put("cycode", currency(a)[0]);
			o.put("loan_coin", coins.doubleValue());
			o.put("loan_cash", cash(a, coins));
			o.put("review_status", r.weeks.get(0).reviewStatus);
			o.put("review_list", reviews);
			o.put("week_list", weekList);
			return o;
		}
	}

	/** Multipart {userid, pwd, count} with the picture as "media": stored, its URLs handed back. */
	static JSONObject postMedia(Request req) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		byte[] data = req.files.get("media");
		if (data == null || data.length == 0) {
			return Reply.fail("No picture received");
		}
		String url = req.base + "/stub/files/" + State.putFile(".jpg", data);
		JSONObject media = new JSONObject(true);
		media.put("mediaUrl", url);
		media.put("mediaSmallUrl", url);
		JSONObject o = Reply.ok("Uploaded");
		o.put("media_id", media);
		return o;
	}

	/**
	 * {user_id, pwd, repay_remark, media_ids [{mediaUrl, mediaSmallUrl}], and week_id "1,2," (new)
	 * or repay_id (again, after a refusal)}: the weeks go into review.
	 */
	static JSONObject apply(Request req, boolean again) {
		Account a = WalletHandlers.auth(req);
		if (a == null) {
			return WalletHandlers.badLogin();
		}
		String remark = req.str("repay_remark");
		JSONArray media = req.params.getJSONArray("media_ids");
		if (remark == null || remark.trim().isEmpty() || media == null || media.isEmpty()) {
			return Reply.fail("Please add a remark and pictures of the payment");
		}
		List<String[]> pics = new ArrayList<>();
		for (int i = 0; i < media.size(); i++) {
			JSONObject m = media.getJSONObject(i);
			pics.add(new String[] { m.getString("mediaUrl"), m.getString("mediaSmallUrl") });
		}
		synchronized (State.class) {
			Repay r;
			if (again) {
				r = repays.get(req.str("repay_id"));
				if (r == null || !r.weeks.get(0).userid.equals(a.userid)) {
					return Reply.fail("No such repayment");
				}
				if (r.weeks.get(0).reviewStatus != REFUSED) {
					return Reply.fail("This repayment cannot be sent again");
				}
			} else {
				List<Week> chosen = new ArrayList<>();
				for (String id : String.valueOf(req.str("week_id")).split(",")) {
					if (id.trim().isEmpty()) {
						continue;
					}
					Week w;
					try {
						w = weekOf(a, Integer.parseInt(id.trim()));
					} catch (NumberFormatException e) {
						w = null;
					}
					if (w == null || w.reviewStatus != UNPAID) {
						return Reply.fail("This bill cannot be repaid now");
					}
					chosen.add(w);
				}
				if (chosen.isEmpty()) {
					return Reply.fail("Please choose a bill");
				}
				r = new Repay(String.valueOf(nextRepay++));
				r.weeks.addAll(chosen);
				repays.put(r.repayId, r);
			}
			r.reviews.add(new Object[] { remark.trim(), "", pics });
			for (Week w : r.weeks) {
				w.reviewStatus = IN_REVIEW;
				w.repay = r;
			}
			JSONObject o = Reply.ok("Your repayment has been sent for review");
			o.put("repay_id", r.repayId);
			return o;
		}
	}
}
