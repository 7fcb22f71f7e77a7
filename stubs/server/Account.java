// Stand-in for the app's servers: one user account held in memory.
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An account: keyed by userid and by telnumber "code|number". Passwords are MD5(MD5(x)). */
public class Account {
	public final String userid;
	/** Country code, e.g. "852". */
	public final String code;
	/** Number without country code or leading zeros, e.g. "61234567". */
	public final String number;
	/** MD5(MD5(password)), lower-case hex. */
	public String pwd;

	public String name;
	public String nickname;
	public String gender;
	public String birthday;
	public String email;
	public String qq;
	public String sb;
	public String facebook;
	public String twitter;
	public String remark;
	public String note;
	public String iconurl;
	public String smalliconurl;
	public int userLevel = 0;

	/** Privacy: 1 visible, 0 hidden. */
	public int idVisible = 1;
	public int numVisible = 1;
	public int localVisible = 1;
	/** userids this account has blocked. */
	public final Set<String> blacklist = new LinkedHashSet<>();

	/** MD5(MD5(pay PIN)), null while none is set. */
	public String payPwd;
	public String safemail;

	/** Billing: set only by test code (State.markPaid / State.giveCoins). */
	public boolean paid;
	/** Coin balance; changed by State.moveCoins (transfers, red packets) and test code. */
	public BigDecimal coins = BigDecimal.ZERO;
	/** Currency the wallet shows cash values in (get_changecy_url); one of WalletHandlers.CURRENCIES. */
	public String cycode = "HKD";
	/** Points balance (cc_point). */
	public BigDecimal points = BigDecimal.ZERO;
	/** "U" member, "M" merchant (BalanceParser usertype). */
	public String usertype = "U";
	/** True while this account may transfer coins (wallet transferLimit "1"). */
	public boolean transferAllowed = true;
	/** Merchant name ("M" accounts), shown on orders and bills. */
	public String mername;
	/** Rebate ratios a merchant account may offer (merchant_config retRatioList), e.g. 0.05. */
	public final List<BigDecimal> retRatios = new ArrayList<>();
	/** The account's MO accounts at service providers: {spid, spname, spuserid}. */
	public final List<String[]> moAccounts = new ArrayList<>();
	/** Product points (cc_product_point), exchanged to coins by exchange_product_points. */
	public BigDecimal productPoints = BigDecimal.ZERO;
	/** Moments cover picture URL (getcover_url), null while none. */
	public String coverUrl;
	/** Shake sign-in: the last day signed (yyyy-MM-dd) and the run of days up to it. */
	public String lastSignDay;
	public int signStreak;

	/** Friends: userid -> this account's remark for that friend ("" when none). */
	public final Map<String, String> friends = new LinkedHashMap<>();
	/** userid of the account that referred this one (set_referrer_url), null while none. */
	public String referrer;
	/** When the referrer was set, ms since the epoch. */
	public long referrerTime;

	/** IM token issued by get_cloudim_token_url (accid = userid); null when none. */
	public String imToken;
	/** Push and device details from set_userinfo_url. */
	public final Map<String, String> device = new LinkedHashMap<>();

	Account(String userid, String code, String number) {
		this.userid = userid;
		this.code = code;
		this.number = number;
	}

	/** "code|number", the key the app sends for SMS and passwords. */
	public String telKey() {
		return code + "|" + number;
	}

	/** code+number, the phone number the app stores for the user (e.g. "85261234567"). */
	public String phone() {
		return code + number;
	}

	/** The profile fields the login and user-info parsers read; absent values as "". */
	public JSONObject profile() {
		JSONObject o = new JSONObject(true);
		o.put("userid", userid);
		o.put("telnumber", phone());
		o.put("region", code);
		o.put("name", nz(name));
		o.put("nickname", nz(nickname));
		o.put("gender", nz(gender));
		o.put("birthday", nz(birthday));
		o.put("email", nz(email));
		o.put("qq", nz(qq));
		o.put("sb", nz(sb));
		o.put("facebook", nz(facebook));
		o.put("twitter", nz(twitter));
		o.put("remark", nz(remark));
		o.put("note", nz(note));
		o.put("iconurl", nz(iconurl));
		o.put("smalliconurl", nz(smalliconurl));
		o.put("userLevel", userLevel);
		return o;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
