// Stand-in for the app's servers: the account endpoints (register, login, profile, settings, pay PIN, IM token).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Account endpoints, registered by string resource name. Each reply is computed from the request
 * and State, in the shape the app's parser for that call reads.
 */
final class AccountHandlers {

	private static final String REGISTER = "register";
	private static final String RENEW = "renew";
	private static final String SET_PAY_PWD = "setpaypwd";
	private static final String FORGET_PAY_PWD = "fgpaypwd";
	private static final String CHG_PAY_PWD = "chgpaypwd";

	/** errno the code screens act on: number already registered / not registered. */
	static final int ERRNO_REGISTERED = -430;
	static final int ERRNO_NOT_REGISTERED = -431;

	private AccountHandlers() {
	}

	static void register(Server s) {
		Settings cfg = s.settings();
		s.on("smsplatform_url", AccountHandlers::smsPlatform);
		s.on("get_verification_code_url", AccountHandlers::getVerificationCode);
		s.on("check_verification_code_url", AccountHandlers::checkVerificationCode);
		s.on("set_password_url", AccountHandlers::setPassword);
		s.on("login_url", AccountHandlers::login);
		s.on("getuserinfo_request_url", AccountHandlers::getUserInfo);
		s.on("userinfo_request_url", AccountHandlers::setUserInfo);
		s.on("set_user_portrait_url_v2", AccountHandlers::setPortrait);
		s.on("rest_password_url", AccountHandlers::resetPassword);
		s.on("set_logo_out_url", AccountHandlers::logout);
		s.on("query_Shield_url", AccountHandlers::queryShield);
		s.on("search_visiable_url", AccountHandlers::setSearchVisible);
		s.on("set_nearby_visible", AccountHandlers::setNearbyVisible);
		s.on("get_blacklist_url", AccountHandlers::blacklist);
		s.on("check_updateversion_url", req -> checkUpdate(cfg, req));
		s.on("hard_update_version_url", req -> hardUpdate(cfg, req));
		s.on("advert_picture_url", req -> advert(cfg));
		s.on("get_system_message_url", AccountHandlers::systemMessages);
		s.on("app_feedback", AccountHandlers::feedback);
		s.on("get_cloudim_token_url", AccountHandlers::imToken);
		s.on("set_userinfo_url", AccountHandlers::setDeviceInfo);
		s.on("social_imserver_url", req -> imServer(cfg, s));
		s.on("sip_server_config_url", req -> sipConfig(cfg, s.httpsPort()));
		s.on("check_exist_pay_pwd", AccountHandlers::checkExistPayPwd);
		s.on("set_pay_password_url", AccountHandlers::setPayPassword);
		s.on("verify_old_pay_password", AccountHandlers::verifyOldPayPassword);
		s.on("auto_reset_pay_password", AccountHandlers::autoResetPayPassword);
	}

	// ---- shared rules ----------------------------------------------------------------------

	/** True when the MD5(MD5(password)) the app sent is the account's. */
	static boolean pwdMatches(Account a, String pwd) {
		return a != null && pwd != null && a.pwd.equalsIgnoreCase(pwd.trim());
	}

	/**
	 * The account of a signed call (userid, account or accid, else telnumber) when its Signature is
	 * MD5(userid#pwd#TimeStamp) with the account's stored pwd; null otherwise.
	 */
	static Account signed(Request req) {
		String id = req.has("userid") ? req.str("userid") : req.has("account") ? req.str("account") : req.str("accid");
		Account a = State.find(id, req.str("telnumber"));
		String ts = req.str("TimeStamp");
		String sig = req.str("Signature");
		if (a == null || ts == null || sig == null) {
			return null;
		}
		String expected = State.md5(a.userid + "#" + a.pwd + "#" + ts);
		if (!expected.equalsIgnoreCase(sig.trim())) {
			return null;
		}
		if (req.has("pwd") && !pwdMatches(a, req.str("pwd"))) {
			return null;
		}
		return a;
	}

	static JSONObject noUser() {
		return Reply.fail("No such user");
	}

	// ---- register / password ---------------------------------------------------------------

	static JSONObject smsPlatform(Request req) {
		JSONObject o = Reply.ok("");
		o.put("platform", "");
		o.put("smsid", "1");
		o.put("try", "60");
		o.put("retrytimes", "3");
		o.put("interval", "60");
		return o;
	}

	static JSONObject getVerificationCode(Request req) {
		String tel = req.str("telnumber");
		String reason = req.str("reason");
		String type = req.has("type") ? req.str("type") : "sms";
		if (State.splitTel(tel) == null) {
			return Reply.fail("Please enter a valid mobile number");
		}
		if (reason == null) {
			return Reply.fail("Missing reason");
		}
		Account a = State.accountByTel(tel);
		if (REGISTER.equals(reason) && a != null) {
			return Reply.fail("This number is already registered. Find your password?", ERRNO_REGISTERED);
		}
		if (!REGISTER.equals(reason) && a == null) {
			return Reply.fail("This number is not registered yet. Register now?", ERRNO_NOT_REGISTERED);
		}
		State.sendCode(tel, reason, type);
		JSONObject o = Reply.ok("voice".equals(type) ? "You will get a call with the code" : "The verification code has been sent by SMS");
		o.put("type", type);
		return o;
	}

	static JSONObject checkVerificationCode(Request req) {
		String tel = req.str("telnumber");
		String reason = req.str("reason");
		if (reason == null || !State.checkCode(tel, reason, req.str("authcode"))) {
			return Reply.fail("Wrong verification code");
		}
		JSONObject o = Reply.ok("Verification code accepted");
		if (SET_PAY_PWD.equals(reason) || FORGET_PAY_PWD.equals(reason)) {
			State.takeVerified(tel, reason);
			Account a = State.accountByTel(tel);
			if (a == null) {
				return noUser();
			}
			o.put("datakey", State.issueDatakey(a.userid, reason));
		}
		return o;
	}

	/** Register (reason register, plain password, name, gender) or renew a forgotten password. */
	static JSONObject setPassword(Request req) {
		String tel = req.str("telnumber");
		String reason = req.str("reason");
		String pwd = req.str("pwd");
		if (pwd == null || pwd.length() < 5 || pwd.length() > 15) {
			return Reply.fail("The password must have 5 to 15 characters");
		}
		if (REGISTER.equals(reason)) {
			if (State.accountByTel(tel) != null) {
				return Reply.fail("This number is already registered", ERRNO_REGISTERED);
			}
			if (!State.takeVerified(tel, REGISTER)) {
				return Reply.fail("Please verify your number first");
			}
			Account a = State.createAccount(tel, pwd, req.str("name"));
			if (a == null) {
				return Reply.fail("Please enter a valid mobile number");
			}
			a.gender = req.str("gender");
			JSONObject o = Reply.ok("Registration successful");
			o.put("userid", a.userid);
			return o;
		}
		if (RENEW.equals(reason)) {
			Account a = State.accountByTel(tel);
			if (a == null) {
				return Reply.fail("This number is not registered", ERRNO_NOT_REGISTERED);
			}
			if (!State.takeVerified(tel, RENEW)) {
				return Reply.fail("Please verify your number first");
			}
			a.pwd = State.md5(State.md5(pwd));
			a.imToken = null;
			JSONObject o = Reply.ok("Password reset");
			o.put("userid", a.userid);
			return o;
		}
		return Reply.fail("Unknown reason");
	}

	static JSONObject login(Request req) {
		String pwd = req.str("pwd");
		List<Account> candidates;
		if (req.has("telnumber")) {
			candidates = State.accountsByTel(req.str("telnumber"));
		} else {
			Account a = State.account(req.str("userid"));
			candidates = a == null ? List.of() : List.of(a);
		}
		if (candidates.isEmpty()) {
			return Reply.fail("This account does not exist");
		}
		for (Account a : candidates) {
			if (pwdMatches(a, pwd)) {
				State.setOnline(a.userid, true);
				JSONObject o = Reply.ok("Login successful");
				o.putAll(a.profile());
				return o;
			}
		}
		return Reply.fail("Wrong password");
	}

	/** Change password: telnumber, current and new password in plain text. */
	static JSONObject resetPassword(Request req) {
		Account a = State.accountByTel(req.str("telnumber"));
		if (a == null) {
			return noUser();
		}
		String cur = req.str("curpwd");
		String next = req.str("newpwd");
		if (cur == null || !pwdMatches(a, State.md5(State.md5(cur)))) {
			return Reply.fail("The original password is wrong");
		}
		if (next == null || next.length() < 5 || next.length() > 15) {
			return Reply.fail("The password must have 5 to 15 characters");
		}
		a.pwd = State.md5(State.md5(next));
		a.imToken = null;
		return Reply.ok("Password changed");
	}

	static JSONObject logout(Request req) {
		Account a = signed(req);
		if (a == null) {
			return Reply.im("403", "Signature check failed");
		}
		State.setOnline(a.userid, false);
		if (req.intv("cleanToken", 0) == 1) {
			a.imToken = null;
		}
		return Reply.im("200", "Logged out");
	}

	// ---- profile ---------------------------------------------------------------------------

	/** info_list with the profile of requestid (a userid or a phone number). */
	static JSONObject getUserInfo(Request req) {
		String id = req.str("requestid");
		Account a = State.find(id, id);
		if (a == null) {
			return noUser();
		}
		JSONObject o = Reply.ok("");
		JSONArray list = new JSONArray();
		list.add(a.profile());
		o.put("info_list", list);
		return o;
	}

	/** Saves the profile fields sent (the editor sends the whole profile). */
	static JSONObject setUserInfo(Request req) {
		Account a = State.find(req.str("userid"), req.str("telnumber"));
		if (a == null) {
			return noUser();
		}
		if (req.has("name")) a.name = req.str("name");
		if (req.has("nickname")) a.nickname = req.str("nickname");
		if (req.has("gender")) a.gender = req.str("gender");
		if (req.has("birthday")) a.birthday = req.str("birthday");
		if (req.has("email")) a.email = req.str("email");
		if (req.has("qq")) a.qq = req.str("qq");
		if (req.has("facebook")) a.facebook = req.str("facebook");
		if (req.has("twitter")) a.twitter = req.str("twitter");
		if (req.has("note")) a.note = req.str("note");
		JSONObject o = Reply.ok("Saved");
		o.put("userid", a.userid);
		return o;
	}

	/** Multipart: "param" {filename, telnumber?, userid?, groupid?} and the picture as "icon". */
	static JSONObject setPortrait(Request req) {
		byte[] icon = req.files.get("icon");
		if (icon == null || icon.length == 0) {
			return Reply.fail("No picture received");
		}
		String url = req.base + "/stub/files/" + State.putFile(".jpg", icon);
		JSONObject o = Reply.ok("Picture uploaded");
		o.put("iconurl", url);
		o.put("smalliconurl", url);
		if (!req.has("groupid")) {
			Account a = State.find(req.str("userid"), req.str("telnumber"));
			if (a == null) {
				return noUser();
			}
			a.iconurl = url;
			a.smalliconurl = url;
		}
		return o;
	}

	// ---- privacy, block list ---------------------------------------------------------------

	static JSONObject queryShield(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			JSONObject o = noUser();
			o.put("localvisible", 1);
			o.put("idvisible", 1);
			o.put("numvisible", 1);
			return o;
		}
		JSONObject o = Reply.ok("");
		o.put("localvisible", a.localVisible);
		o.put("idvisible", a.idVisible);
		o.put("numvisible", a.numVisible);
		return o;
	}

	static JSONObject setSearchVisible(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		a.idVisible = req.intv("idvisible", a.idVisible) == 1 ? 1 : 0;
		a.numVisible = req.intv("numvisible", a.numVisible) == 1 ? 1 : 0;
		return Reply.ok("Saved");
	}

	static JSONObject setNearbyVisible(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		a.localVisible = req.intv("visible", a.localVisible) == 1 ? 1 : 0;
		return Reply.ok("Saved");
	}

	static JSONObject blacklist(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		JSONArray list = new JSONArray();
		for (String id : a.blacklist) {
			Account b = State.account(id);
			if (b != null) {
				JSONObject p = b.profile();
				JSONObject e = new JSONObject(true);
				for (String k : new String[] { "userid", "telnumber", "name", "gender", "iconurl", "smalliconurl", "note" }) {
					e.put(k, p.get(k));
				}
				list.add(e);
			}
		}
		JSONObject o = Reply.ok("");
		o.put("blacklist", list);
		return o;
	}

	// ---- app updates, advert, notices, feedback --------------------------------------------

	/** The latest release; with none published, the version the app runs (no newer one). */
	static JSONObject checkUpdate(Settings cfg, Request req) {
		JSONObject r = release(cfg, req);
		JSONObject o = Reply.ok("");
		o.put("version", req.headers.getOrDefault("appversion", "0"));
		o.put("url", "");
		o.put("notes", "");
		o.put("fileSize", "0");
		o.put("md5", "");
		if (r != null) {
			o.putAll(r);
		}
		o.put("text", r != null ? "A new version is available" : "This is the newest version");
		return o;
	}

	/** The mandatory release: the one State holds (its package served here), else the settings' one. */
	static JSONObject hardUpdate(Settings cfg, Request req) {
		JSONObject o = Reply.ok("");
		boolean mandatory = State.release() != null || cfg.releaseVersion != null && cfg.releaseMandatory;
		o.put("is_mandatory", mandatory ? 1 : 0);
		if (mandatory) {
			o.put("update_info", release(cfg, req));
		}
		return o;
	}

	/** The release State holds, else the settings' one, else null. */
	private static JSONObject release(Settings cfg, Request req) {
		String[] r = State.release();
		if (r == null && cfg.releaseVersion == null) {
			return null;
		}
		JSONObject info = new JSONObject(true);
		info.put("version", r != null ? r[0] : cfg.releaseVersion);
		info.put("url", r != null ? req.base + "/stub/files/" + r[2] : cfg.releaseUrl);
		info.put("notes", r != null ? r[1] : cfg.releaseNotes);
		info.put("fileSize", r != null ? r[3] : "0");
		info.put("md5", "");
		return info;
	}

	static JSONObject advert(Settings cfg) {
		JSONObject o = Reply.ok("");
		if (cfg.advertPicUrl != null) {
			o.put("pic_url", cfg.advertPicUrl);
		}
		return o;
	}

	/** {oper_type: query, context: [{user_number}]} -> msg_list of notices not yet delivered. */
	static JSONObject systemMessages(Request req) {
		JSONArray ctx = req.params.getJSONArray("context");
		String phone = ctx != null && !ctx.isEmpty() ? ctx.getJSONObject(0).getString("user_number") : null;
		if (phone == null) {
			return Reply.fail("Missing user_number");
		}
		JSONArray list = new JSONArray();
		for (String[] n : State.takeNotices(phone)) {
			JSONObject m = new JSONObject(true);
			m.put("msg_id", n[0]);
			m.put("publish_time", n[1]);
			m.put("msg_body", n[2]);
			list.add(m);
		}
		JSONObject o = Reply.ok("");
		o.put("msg_list", list);
		return o;
	}

	static JSONObject feedback(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		String content = req.str("content");
		if (content == null || content.isEmpty()) {
			return Reply.fail("Please enter your feedback");
		}
		State.addFeedback(a.userid, content);
		return Reply.ok("Thank you for your feedback");
	}

	// ---- IM --------------------------------------------------------------------------------

	/** Signed; issues (or repeats) the accid/token pair the IM relay accepts. */
	static JSONObject imToken(Request req) {
		Account a = signed(req);
		if (a == null) {
			return Reply.im("403", "Signature check failed");
		}
		if (a.imToken == null) {
			a.imToken = State.randomHex(16);
		}
		JSONObject info = new JSONObject(true);
		info.put("accid", a.userid);
		info.put("token", a.imToken);
		return Reply.im("200", info);
	}

	/** Signed; keeps the device's push details. */
	static JSONObject setDeviceInfo(Request req) {
		Account a = signed(req);
		if (a == null) {
			return Reply.im("403", "Signature check failed");
		}
		for (String k : new String[] { "deviceToken", "pushtype", "pushable", "passThrough", "version", "resource", "language", "marketid", "location" }) {
			if (req.has(k)) {
				a.device.put(k, req.str(k));
			}
		}
		return Reply.im("200", "Saved");
	}

	/** POST /stub/im/verify {accid, token} -> {valid}: the IM relay's check of a login. */
	static JSONObject imVerify(Request req) {
		JSONObject o = new JSONObject(true);
		o.put("valid", State.checkImToken(req.str("accid"), req.str("token")));
		return o;
	}

	static JSONObject imServer(Settings cfg, Server s) {
		JSONObject o = Reply.ok("");
		JSONObject server = new JSONObject(true);
		server.put("enable", 1);
		server.put("address", cfg.imAddress);
		server.put("xmpp_port", cfg.imXmppPort);
		server.put("http_port", s.httpPort());
		JSONArray list = new JSONArray();
		list.add(server);
		o.put("server", list);
		return o;
	}

	static JSONObject sipConfig(Settings cfg, int shopPort) {
		JSONObject c = new JSONObject(true);
		c.put("server", cfg.sipHost);
		c.put("server port", cfg.sipPort);
		c.put("backup server", cfg.sipHost);
		c.put("backup server port", cfg.sipPort);
		c.put("registration period", "3600");
		c.put("cbkcall enable", "1");
		c.put("innetcall enable", "1");
		c.put("landcall enable", "1");
		c.put("phonecall enable", "1");
		c.put("stun sever", cfg.stunHost);
		c.put("stun port", cfg.stunPort);
		c.put("stun enable", "0");
		// The web shop (ShoppingLoginActivity, AdvHttpUtils, LeGoApiManager): this server's HTTPS listener.
		c.put("ezycloudmall https server", "https://localhost");
		c.put("ezycloudmall https port", String.valueOf(shopPort));
		JSONObject o = Reply.ok("");
		o.put("config", c);
		return o;
	}

	// ---- pay password ----------------------------------------------------------------------

	static JSONObject checkExistPayPwd(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		JSONObject o = Reply.ok("");
		o.put("isexist", a.payPwd == null ? "0" : "1");
		if (a.safemail != null) {
			o.put("safemail", a.safemail);
		}
		return o;
	}

	/**
	 * {userid, pwd, paypwd, reason, safemail, datakey}: first set (datakey from the SMS check) or
	 * change (datakey from verify_old_pay_password).
	 */
	static JSONObject setPayPassword(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		if (!pwdMatches(a, req.str("pwd"))) {
			return Reply.fail("Wrong login password");
		}
		String reason = req.str("reason");
		String paypwd = req.str("paypwd");
		if (paypwd == null || paypwd.isEmpty()) {
			return Reply.fail("Please enter the payment password");
		}
		if (SET_PAY_PWD.equals(reason)) {
			if (a.payPwd != null) {
				return Reply.fail("A payment password is already set");
			}
		} else if (!CHG_PAY_PWD.equals(reason)) {
			return Reply.fail("Unknown reason");
		}
		if (!State.takeDatakey(req.str("datakey"), a.userid, reason)) {
			return Reply.fail("The verification has expired, please start again");
		}
		a.payPwd = paypwd.trim().toLowerCase();
		String mail = req.str("safemail");
		if (mail != null && !mail.isEmpty()) {
			a.safemail = mail;
		}
		return Reply.ok(SET_PAY_PWD.equals(reason) ? "Payment password set" : "Payment password changed");
	}

	/** {userid, pwd, paypwd, reason chgpaypwd}: the old PIN checked; a datakey for the change. */
	static JSONObject verifyOldPayPassword(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		if (!pwdMatches(a, req.str("pwd"))) {
			return Reply.fail("Wrong login password");
		}
		String paypwd = req.str("paypwd");
		if (a.payPwd == null || paypwd == null || !a.payPwd.equalsIgnoreCase(paypwd.trim())) {
			return Reply.fail("Wrong payment password");
		}
		JSONObject o = Reply.ok("");
		o.put("datakey", State.issueDatakey(a.userid, CHG_PAY_PWD));
		return o;
	}

	/** {userid, pwd, datakey from the fgpaypwd SMS check}: a new PIN mailed to the safe mailbox. */
	static JSONObject autoResetPayPassword(Request req) {
		Account a = State.account(req.str("userid"));
		if (a == null) {
			return noUser();
		}
		if (!pwdMatches(a, req.str("pwd"))) {
			return Reply.fail("Wrong login password");
		}
		if (a.payPwd == null || a.safemail == null) {
			return Reply.fail("No payment password or safe mailbox is set");
		}
		if (!State.takeDatakey(req.str("datakey"), a.userid, FORGET_PAY_PWD)) {
			return Reply.fail("The verification has expired, please start again");
		}
		String pin = State.randomDigits(6);
		a.payPwd = State.md5(State.md5(pin));
		State.sendMail(a.safemail, "Your new payment password is " + pin);
		return Reply.ok("A new payment password has been sent to " + a.safemail);
	}
}
