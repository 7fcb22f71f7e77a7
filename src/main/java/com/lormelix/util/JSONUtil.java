package com.lormelix.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage;
import com.lormelix.R;
import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.adv.data.AdvLinRewareVo;
import com.lormelix.avchat.constant.AVChatContentVo;
import com.lormelix.bo.ChatBillVo;
import com.lormelix.bo.ChatFriendCardVo;
import com.lormelix.bo.ChatRedPackettVo;
import com.lormelix.bo.ChatTransferVo;
import com.lormelix.bo.JsonParsable;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.MerchantShopeDetailVo;
import com.lormelix.bo.MyOder_transactionVo;
import com.lormelix.bo.OrderRewardVo;
import com.lormelix.bo.OwerNewsVo;
import com.lormelix.bo.SharePicList;
import com.lormelix.bo.WebViewJsBo;
import com.lormelix.contacts.CloudContact;
import com.lormelix.publicnumber.Vo.ChatMessageVo;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.xmpp.DemoCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON text of chat payloads, share cards, region/category trees and cached lists.
 * <p>
 * Share card (messages linkurl/ad/merchant_share/web_linkurl, moments share posts and the web page
 * JS bridge): {"title", "id", "shareurl", "media_ids":[{"mediaUrl","mediaSmallUrl"}]}.
 * E-Union merchant card (eunion_share): {"merchant_id","name","desc","icon_url"}.
 * Chat payloads use the value objects' property names.
 */
public class JSONUtil {

	/** Placeholder image of a web link share: readers draw the bundled web share icon for it. */
	public static final String WEB_SHARE_ICON = "web_shareIconUrl";

	// ---------------------------------------------------------------- share cards

	/** 广告分享: the ad's name and id, its click url, and the shown image. */
	public static String ChangeToshareUrl(String url, AdDetailData adDetailData) {
		return shareCard(adDetailData.getName(), String.valueOf(adDetailData.getId()),
				adDetailData.getClickurl(), url, url);
	}

	/** 网页分享: the page title and address, with the web share icon placeholder. */
	public static String changeToWebshareUrl(String url, String title) {
		return shareCard(title, null, url, WEB_SHARE_ICON, WEB_SHARE_ICON);
	}

	/** 商家分享: the shop name and id (readers open the merchant page by this id) and its picture. */
	public static String MerchantChangeToshareUrl(MerchantShopeDetailVo merchant) {
		return shareCard(merchant.getShopname(), String.valueOf(merchant.getId()), null,
				merchant.getPic(), merchant.getPic());
	}

	/** E-Union 商户分享 */
	public static String EunioMerchantChangeToshareUrl(EUnionMerchantVo merchant) {
		JSONObject json = new JSONObject();
		try {
			json.put("merchant_id", merchant.getMerchant_id());
			json.put("name", merchant.getName());
			json.put("desc", merchant.getDesc());
			json.put("icon_url", merchant.getIcon_url());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static String shareCard(String title, String id, String shareurl, String mediaUrl,
			String mediaSmallUrl) {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("id", id);
			json.put("shareurl", shareurl);
			JSONObject media = new JSONObject();
			media.put("mediaUrl", mediaUrl);
			media.put("mediaSmallUrl", mediaSmallUrl);
			json.put("media_ids", new JSONArray().put(media));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static WebViewJsBo GetWebJason(String text) {
		return parse(text, WebViewJsBo.class, new WebViewJsBo());
	}

	/** The share card's media list, as sent in a moments publish request; null if it has none. */
	public static JSONArray GetWebJasons(String text) {
		try {
			return new JSONObject(text).optJSONArray("media_ids");
		} catch (Exception e) {
			return null;
		}
	}

	public static EUnionMerchantVo GetEunioWebJason(String text) {
		return parse(text, EUnionMerchantVo.class, new EUnionMerchantVo());
	}

	// ---------------------------------------------------------------- chat payloads

	public static String ChatFriendCardToString(ChatFriendCardVo vo) {
		return JSON.toJSONString(vo);
	}

	public static ChatFriendCardVo getChatFriendCard(String text) {
		return parse(text, ChatFriendCardVo.class, new ChatFriendCardVo());
	}

	public static String ChatTransferToString(ChatTransferVo vo) {
		return JSON.toJSONString(vo);
	}

	public static ChatTransferVo GetChatTransfer(String text) {
		return parse(text, ChatTransferVo.class, new ChatTransferVo());
	}

	public static String ChatRedPacktToString(ChatRedPackettVo vo) {
		return JSON.toJSONString(vo);
	}

	public static ChatRedPackettVo GetRedPacketVo(String text) {
		return parse(text, ChatRedPackettVo.class, new ChatRedPackettVo());
	}

	public static String GetAVChatToString(AVChatContentVo vo) {
		return JSON.toJSONString(vo);
	}

	public static AVChatContentVo GetAVChat(String text) {
		return parse(text, AVChatContentVo.class, new AVChatContentVo());
	}

	/** Rebuilds the attachment's JSON from its current fields (url, filename ... set after construction). */
	public static String CustomMessageToString(AllCustomMessage message) {
		return message.CustomMessageToString(message.getContent(), message.getType(), message.getTitle(),
				message.getExpand(), message.getPlatfrom(), message.getMsg_type(), message.getIgnore_status());
	}

	/** 便民号/平台消息; content that is not JSON is the message text itself. */
	public static ChatMessageVo GetChatMessage(String text) {
		ChatMessageVo vo = parse(text, ChatMessageVo.class);
		if (vo == null) {
			vo = new ChatMessageVo();
			vo.setText(text);
		}
		return vo;
	}

	public static OwerNewsVo GetChatOwerNews(String text) {
		return parse(text, OwerNewsVo.class, new OwerNewsVo());
	}

	public static ChatBillVo GetChatBillMessage(String text) {
		return parse(text, ChatBillVo.class, new ChatBillVo());
	}

	public static MyOder_transactionVo GetChatorder_transaction(String text) {
		return parse(text, MyOder_transactionVo.class, new MyOder_transactionVo());
	}

	/** Null unless the text is a JSON object (then plain team messages stay text). */
	public static AdvLinRewareVo GetAdvLinReward(String text) {
		return parse(text, AdvLinRewareVo.class);
	}

	/** Null unless the text is a JSON object. */
	public static OrderRewardVo GetOrderReward(String text) {
		return parse(text, OrderRewardVo.class);
	}

	private static <T> T parse(String text, Class<T> type, T fallback) {
		T vo = parse(text, type);
		return vo == null ? fallback : vo;
	}

	private static <T> T parse(String text, Class<T> type) {
		if (TextUtils.isEmpty(text) || !text.trim().startsWith("{")) {
			return null;
		}
		try {
			return JSON.parseObject(text, type);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- region / category trees

	/** Regions from a "SecondNodes" array: [{Code, Name, Icon, SecondNodes}]. */
	public static List<AdRegionalVo> GetAdReGionalJason(String text) {
		return readNodes(text, (code, name, icon, children) -> {
			AdRegionalVo vo = new AdRegionalVo();
			vo.setCtcode(code);
			vo.setCtname(name);
			vo.setIcon(icon);
			if (children != null) {
				vo.setJasoncountrylist(children.toString());
				vo.setCountryarrylist(children);
			}
			return vo;
		});
	}

	/** Ad types from a "SecondNodes" array: [{Code, Name, Icon, SecondNodes}]. */
	public static List<AdAdTypeVo> GetAdTypeJason(String text) {
		return readNodes(text, (code, name, icon, children) -> {
			AdAdTypeVo vo = new AdAdTypeVo();
			vo.setCode(code);
			vo.setName(name);
			vo.setIcon(icon);
			if (children != null) {
				vo.setSecondJsoList(children.toString());
			}
			return vo;
		});
	}

	private static final NodeReader<MerchantRegionInfo> REGION = (code, name, icon, children) -> {
		MerchantRegionInfo info = new MerchantRegionInfo();
		info.setCode(code);
		info.setName(name);
		info.setIcon(icon);
		if (children != null && children.length() > 0) {
			info.setSecondnodes(children.toString());
		}
		return info;
	};

	private static final NodeReader<MerchantCategoryInfo> CATEGORY = (code, name, icon, children) -> {
		MerchantCategoryInfo info = new MerchantCategoryInfo();
		info.setCode(code);
		info.setName(name);
		info.setIcon(icon);
		if (children != null && children.length() > 0) {
			info.setSecondnodes(children.toString());
		}
		return info;
	};

	/**
	 * Sub-regions for the merchant filters: a non-empty list starts with an "All" entry whose code
	 * is empty, which the filter reads as the whole parent region.
	 */
	public static List<MerchantRegionInfo> GetMerchantGionalJason(String text) {
		return withAll(readNodes(text, REGION), REGION);
	}

	/** Sub-regions as sent, without the "All" entry (choosing one exact region). */
	public static List<MerchantRegionInfo> getMerchantNoLimitRegionJason(String text) {
		return readNodes(text, REGION);
	}

	/** Sub-categories for the merchant filters, led by an "All" entry with an empty code. */
	public static List<MerchantCategoryInfo> GetCatergoryTypeJason(String text) {
		return withAll(readNodes(text, CATEGORY), CATEGORY);
	}

	/** Sub-categories as sent, without the "All" entry. */
	public static List<MerchantCategoryInfo> getCatergoryNoLimitJason(String text) {
		return readNodes(text, CATEGORY);
	}

	/** Makes one item of a tree from a node's Code, Name, Icon and SecondNodes (null if absent). */
	private interface NodeReader<T> {
		T read(String code, String name, String icon, JSONArray children);
	}

	/** One item per object of the array. */
	private static <T> List<T> readNodes(String text, NodeReader<T> reader) {
		List<T> list = new ArrayList<T>();
		JSONArray array = nodes(text);
		for (int i = 0; i < array.length(); i++) {
			JSONObject node = array.optJSONObject(i);
			if (node != null) {
				list.add(reader.read(node.optString("Code", null), node.optString("Name", null),
						node.optString("Icon", null), node.optJSONArray("SecondNodes")));
			}
		}
		return list;
	}

	/** A non-empty list gets an "All" entry first, with an empty code. */
	private static <T> List<T> withAll(List<T> list, NodeReader<T> reader) {
		if (!list.isEmpty()) {
			list.add(0, reader.read("", allName(), null, null));
		}
		return list;
	}

	private static JSONArray nodes(String text) {
		if (TextUtils.isEmpty(text)) {
			return new JSONArray();
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	private static String allName() {
		Context context = DemoCache.getContext();
		return context == null ? null : context.getString(R.string.adv_all);
	}

	// ---------------------------------------------------------------- lists and objects

	/** Shared images: a content:// uri becomes its file path, as for a single shared image. */
	public static List<SharePicList> changetoList(Context context, List<Uri> uris) {
		List<SharePicList> list = new ArrayList<SharePicList>();
		for (Uri uri : uris) {
			SharePicList pic = new SharePicList();
			if (uri.toString().indexOf("content://") == -1) {
				pic.setName(uri.toString());
			} else {
				pic.setName("file:///" + UriUtils.getFilePathByUri(context, uri));
			}
			list.add(pic);
		}
		return list;
	}

	/** The phone-book cache file; an unreadable file gives an empty list. */
	public static List<CloudContact> parseCloudContactList(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				List<CloudContact> list = JSON.parseArray(new String(data, 0, read, StandardCharsets.UTF_8),
						CloudContact.class);
				return list == null ? new ArrayList<CloudContact>() : list;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<CloudContact>();
		}
	}

	public static void valueOfCloudContactList(List<CloudContact> list, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(JSON.toJSONString(list).getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String toJsonString(JsonParsable object) throws JSONException {
		JSONObject json = new JSONObject();
		object.toJson(json);
		return json.toString();
	}

	public static <T extends JsonParsable> T parseString(Class<T> type, String text)
			throws JSONException, InstantiationException, IllegalAccessException {
		T object = type.newInstance();
		object.parse(new JSONObject(text));
		return object;
	}
}
