// Stand-in for the app's servers: the chat endpoints (IM acks, red packets, merchant chat, group icon, IM HTTP port).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Chat endpoints, registered by string resource name, plus the IM server's own HTTP paths that the
 * app builds from the social_imserver_url answer ("http://host:http_port/imserver/"). Each reply
 * is computed from the request and State, in the shape the app's parser reads.
 */
final class ImHandlers {

	/** ChatMenuType: menus of 1, 2, 4 and 6 buttons. */
	private static final int[] MENU_SIZES = { 6, 4, 2, 1 };

	private ImHandlers() {
	}

	static void register(Server s, java.util.Map<String, String> strings) {
		String platform = strings.get("ezycloud_publicnumber__id");
		if (platform != null && !platform.trim().isEmpty()) {
			State.setPlatformMerchant(platform.trim(), strings.getOrDefault("app_name", platform.trim()));
		}
		s.on("get_cloudim_check_im", ImHandlers::ackMessage);
		s.on("set_sendpacktet_url", ImHandlers::sendRedPacket);
		s.on("set_send_message_url", ImHandlers::merchantMessage);
		s.on("set_upload_file_url", ImHandlers::merchantFile);
		s.on("get_eunion_chat_menu", ImHandlers::merchantMenu);
		s.on("set_send_chat_menu", ImHandlers::merchantMenuClick);
		s.on("get_eunion_closenews", ImHandlers::merchantIgnore);
		s.on("update_group_icon_url", ImHandlers::groupIcon);
		s.onPath("/imserver/notification.do?action=read", ImHandlers::imRead);
		s.onPath("/imserver/session.do?action=loginOut", ImHandlers::imLogout);
		s.onPath("/stub/im/team", ImHandlers::teamMembers);
		s.onPath("/stub/im/upload", ImHandlers::imUpload);
	}

	/** POST /stub/im/upload {name, data (base64)} -> {url}: the IM service's file store (the relay's attachments). */
	static JSONObject imUpload(Request req) {
		String name = String.valueOf(req.str("name"));
		byte[] data = java.util.Base64.getDecoder().decode(String.valueOf(req.str("data")));
		JSONObject o = new JSONObject(true);
		o.put("url", req.base + "/stub/files/" + State.putFile(name.contains(".") ? name.substring(name.lastIndexOf('.')) : "", data));
		return o;
	}

	/** POST /stub/im/team {tid} -> {members: [userid...]}: for the IM relay's team delivery. */
	static JSONObject teamMembers(Request req) {
		Group g = State.groupByTid(req.str("tid"));
		JSONArray ids = new JSONArray();
		if (g != null) {
			for (Group.Member m : g.members.values()) {
				if (m.id != null && !m.id.isEmpty()) {
					ids.add(m.id);
				}
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("members", ids);
		return o;
	}

	/** {id, convType PERSON|TEAM, account}: the message is marked delivered (ImBasePraser: code, info). */
	static JSONObject ackMessage(Request req) {
		Account a = State.account(req.str("account"));
		if (a == null) {
			return Reply.im("404", "No such user");
		}
		String id = req.str("id");
		if (id == null || id.isEmpty()) {
			return Reply.im("414", "Missing id");
		}
		State.ackIm(a.userid, String.valueOf(req.str("convType")), id);
		return Reply.im("200", "ok");
	}

	/**
	 * Signed, with pay PIN: {recUserid, recTelnumber, coin, name, recName, msg}. The coins move
	 * to the receiver at once (the app's packet screens only show what the message carries).
	 */
	static JSONObject sendRedPacket(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Account from = WalletHandlers.payer(req, refusal);
		if (from == null) {
			return refusal[0];
		}
		Account to = WalletHandlers.receiver(req);
		if (to == null) {
			return Reply.fail("The receiver does not exist");
		}
		String refused = State.moveCoins(from, to, WalletHandlers.amount(req), "redpacket", req.str("msg"));
		if (refused != null) {
			return Reply.fail(refused);
		}
		return Reply.ok("Red packet sent");
	}

	// ---- merchant (public account) chat ----------------------------------------------------

	/** The merchant of a request, or null with the refusal in {@code refusal[0]}. */
	private static Merchant merchant(Request req, JSONObject[] refusal) {
		if (State.account(req.str("user_id")) == null) {
			refusal[0] = AccountHandlers.noUser();
			return null;
		}
		Merchant m = State.merchant(req.str("merchant_id"));
		if (m == null) {
			refusal[0] = Reply.fail("No such merchant");
		}
		return m;
	}

	/** {user_id, user_name, merchant_id, msg_type, content}. */
	static JSONObject merchantMessage(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Merchant m = merchant(req, refusal);
		if (m == null) {
			return refusal[0];
		}
		String content = req.str("content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail("Please enter a message");
		}
		m.inbox.add(new String[] { req.str("user_id"), String.valueOf(req.str("msg_type")), content, String.valueOf(System.currentTimeMillis()) });
		return Reply.ok("Sent");
	}

	/** Multipart "param" {user_id, user_name, merchant_id, file_type} and the file as "file" -> url. */
	static JSONObject merchantFile(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Merchant m = merchant(req, refusal);
		if (m == null) {
			return refusal[0];
		}
		byte[] data = req.files.get("file");
		if (data == null || data.length == 0) {
			return Reply.fail("No file received");
		}
		String url = req.base + "/stub/files/" + State.putFile("", data);
		m.inbox.add(new String[] { req.str("user_id"), String.valueOf(req.str("file_type")), url, String.valueOf(System.currentTimeMillis()) });
		JSONObject o = Reply.ok("Sent");
		o.put("url", url);
		return o;
	}

	/** {user_id, merchant_id}: the merchant's menu (ChatMenuParser: menu_type, menu_button[]). */
	static JSONObject merchantMenu(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Merchant m = merchant(req, refusal);
		if (m == null) {
			return refusal[0];
		}
		JSONObject o = Reply.ok("");
		int shown = 0;
		for (int size : MENU_SIZES) {
			if (m.menu.size() >= size) {
				shown = size;
				break;
			}
		}
		JSONArray buttons = new JSONArray();
		for (int i = 0; i < shown; i++) {
			Merchant.Button b = m.menu.get(i);
			JSONObject e = new JSONObject(true);
			e.put("button_id", b.id);
			e.put("button_name", b.name);
			e.put("button_icon_url", b.iconUrl);
			buttons.add(e);
		}
		if (shown > 0) {
			o.put("menu_type", String.valueOf(shown));
		}
		o.put("menu_button", buttons);
		return o;
	}

	/** {user_id, merchant_id, button_id}: a press on one of the merchant's buttons. */
	static JSONObject merchantMenuClick(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Merchant m = merchant(req, refusal);
		if (m == null) {
			return refusal[0];
		}
		int id = req.intv("button_id", -1);
		for (Merchant.Button b : m.menu) {
			if (b.id == id) {
				m.menuClicks.add(req.str("user_id") + "#" + id);
				return Reply.ok(b.name);
			}
		}
		return Reply.fail("No such menu item");
	}

	/** {user_id, user_name, merchant_id, ignore_status}: the user mutes or unmutes the merchant. */
	static JSONObject merchantIgnore(Request req) {
		JSONObject[] refusal = new JSONObject[1];
		Merchant m = merchant(req, refusal);
		if (m == null) {
			return refusal[0];
		}
		String status = req.str("ignore_status");
		if (status == null || status.isEmpty()) {
			return Reply.fail("Missing ignore_status");
		}
		m.ignoreStatus.put(req.str("user_id"), status);
		return Reply.ok("Saved");
	}

	// ---- group icon ------------------------------------------------------------------------

	/** Multipart "param" {filename, userid, groupid} and the picture as "icon": a member sets the group's icon. */
	static JSONObject groupIcon(Request req) {
		Group g = State.group(req.str("groupid"));
		if (g == null) {
			return Reply.fail("No such group");
		}
		if (!g.isMember(req.str("userid"))) {
			return Reply.fail("You are not a member of this group");
		}
		byte[] icon = req.files.get("icon");
		if (icon == null || icon.length == 0) {
			return Reply.fail("No picture received");
		}
		String url = req.base + "/stub/files/" + State.putFile(".jpg", icon);
		g.iconurl = url;
		g.smalliconurl = url;
		g.touch();
		JSONObject o = Reply.ok("Picture uploaded");
		o.put("iconurl", url);
		o.put("smalliconurl", url);
		return o;
	}

	// ---- the IM server's HTTP port ---------------------------------------------------------

	/** Form {id: "id,id"}: messages read (StatusReceiver: returnCode, returnMsg). */
	static JSONObject imRead(Request req) {
		String ids = req.str("id");
		JSONObject o = new JSONObject(true);
		if (ids == null || ids.isEmpty()) {
			o.put("returnCode", 414);
			o.put("returnMsg", "Missing id");
			return o;
		}
		for (String id : ids.split(",")) {
			State.ackIm("", "read", id.trim());
		}
		o.put("returnCode", 200);
		o.put("returnMsg", "ok");
		return o;
	}

	/** Form {account}: the account's session ends. */
	static JSONObject imLogout(Request req) {
		Account a = State.find(req.str("account"), req.str("account"));
		JSONObject o = new JSONObject(true);
		if (a == null) {
			o.put("returnCode", 404);
			o.put("returnMsg", "No such user");
			return o;
		}
		State.setOnline(a.userid, false);
		o.put("returnCode", 200);
		o.put("returnMsg", "ok");
		return o;
	}
}
