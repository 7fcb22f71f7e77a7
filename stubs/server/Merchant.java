// Stand-in for the app's servers: a merchant (public account) users chat with.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A merchant's public account: its chat menu, the messages users sent it, who muted it. */
public class Merchant {

	/** A chat menu button (ChatMenuParser: button_id, button_name, button_icon_url). */
	public static class Button {
		public final int id;
		public final String name;
		public final String iconUrl;

		Button(int id, String name, String iconUrl) {
			this.id = id;
			this.name = name;
			this.iconUrl = iconUrl;
		}
	}

	public final String id;
	public String name;
	public final List<Button> menu = new ArrayList<>();
	/** Messages from users: {user_id, msg_type, content or file url, time}. */
	public final List<String[]> inbox = new ArrayList<>();
	/** userid -> ignore_status the user chose (get_eunion_closenews). */
	public final Map<String, String> ignoreStatus = new HashMap<>();
	/** button_id pressed per user, in order (set_send_chat_menu). */
	public final List<String> menuClicks = new ArrayList<>();
	/** Where the union lists it: its region (a country code) and directory category; test code places it ("" unplaced). */
	public String localCode = "";
	public String adCode = "";

	Merchant(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
