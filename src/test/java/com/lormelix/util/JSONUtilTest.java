/*
 * Checks that JSONUtil's builders and readers agree in pairs: each share-card string made by one
 * method is parsed by its partner back into WebViewJsBo or EUnionMerchantVo, and chat transfer and
 * call payloads go out and come back. Input that is not JSON yields null from the reward readers
 * and stays text in the chat reader. MerchantCategoryInfo flattens a nested category string into
 * OrgBean rows, with or without an "All" row under each parent. The contact cache file, the
 * encrypted stored user and the generic JSON round trip also read back. The @Before hook must run
 * first so DemoCache has a context.
 */
package com.lormelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.lormelix.avchat.constant.AVChatContentVo;
import com.lormelix.bean.OrgBean;
import com.lormelix.bo.ChatTransferVo;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantShopeDetailVo;
import com.lormelix.bo.OrderRewardVo;
import com.lormelix.bo.User;
import com.lormelix.bo.WebViewJsBo;
import com.lormelix.contacts.CloudContact;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.user.UserEncryptUtil;
import com.lormelix.xmpp.DemoCache;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the jobs rest on in JSONUtil: a share card built on one screen reads back on another (chat
 * bubble, moments post), chat payloads survive the trip through a message, team messages that are
 * plain text stay text, the merchant filter offers "All" under each parent while the applicant's
 * picker does not, and the cached phone book and stored login user read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class JSONUtilTest {

	/**
	 * The Robolectric application context is handed to DemoCache and used for the cache directory
	 * and the user encryption.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void appContext() {
		// TaldaZoApplication sets this at start-up.
		DemoCache.setContext(context);
	}

	@Test
	public void webShareCardReadsBackAsMomentsPostAndChatBubble() throws Exception {
		// The card is a string holding the url and title; GetWebJason reads it back as a
		// WebViewJsBo with one media entry.
		String card = JSONUtil.changeToWebshareUrl("https://example.org/page", "A page");

		WebViewJsBo bo = JSONUtil.GetWebJason(card);
		assertEquals("A page", bo.getTitle());
		assertEquals("https://example.org/page", bo.getShareurl());
		// The bubble and the post draw the bundled web icon for this placeholder.
		assertEquals("web_shareIconUrl", bo.getMedia_ids().get(0).getMediaUrl());
		// The small media url carries the same placeholder, so both image sizes resolve to the
		// same icon.
		assertEquals("web_shareIconUrl", bo.getMedia_ids().get(0).getMediaSmallUrl());

		// The publish request carries the media list as sent; the moments list reads it back.
		JSONArray media = JSONUtil.GetWebJasons(card);
		// Exactly one media object is sent, and its key is spelled mediaSmallUrl as the reader
		// expects.
		assertEquals(1, media.length());
		assertEquals("web_shareIconUrl", media.getJSONObject(0).getString("mediaSmallUrl"));
	}

	@Test
	public void merchantShareCardOpensTheMerchantById() {
		MerchantShopeDetailVo shop = new MerchantShopeDetailVo();
		shop.setId(42);
		shop.setShopname("Noodle Bar");
		shop.setPic("https://example.org/shop.png");

		// The merchant card takes its title from the shop name, its id from the shop id and its
		// only media url from the shop picture.
		WebViewJsBo bo = JSONUtil.GetWebJason(JSONUtil.MerchantChangeToshareUrl(shop));
		assertEquals("Noodle Bar", bo.getTitle());
		// Integer.valueOf makes the comparison hold whether getId gives back the number or its
		// text.
		assertEquals(42, Integer.valueOf(bo.getId()).intValue());
		assertEquals("https://example.org/shop.png", bo.getMedia_ids().get(0).getMediaUrl());
	}

	@Test
	public void eunionShareCardReadsBack() {
		EUnionMerchantVo merchant = new EUnionMerchantVo();
		merchant.setMerchant_id("m7");
		merchant.setName("Tea House");
		merchant.setDesc("Leaves");
		merchant.setIcon_url("https://example.org/tea.png");

		// The EUnion card has its own builder and reader pair, and all four fields come back
		// unchanged.
		EUnionMerchantVo read = JSONUtil.GetEunioWebJason(JSONUtil.EunioMerchantChangeToshareUrl(merchant));
		assertEquals("m7", read.getMerchant_id());
		assertEquals("Tea House", read.getName());
		assertEquals("Leaves", read.getDesc());
		assertEquals("https://example.org/tea.png", read.getIcon_url());
	}

	@Test
	public void chatPayloadsSurviveTheMessage() {
		ChatTransferVo transfer = new ChatTransferVo();
		transfer.setMomeny("12.50");
		transfer.setRusername("Bob");
		// The amount stays a string, so "12.50" keeps its trailing zero through the round trip.
		ChatTransferVo readTransfer = JSONUtil.GetChatTransfer(JSONUtil.ChatTransferToString(transfer));
		assertEquals("12.50", readTransfer.getMomeny());
		assertEquals("Bob", readTransfer.getRusername());

		AVChatContentVo call = new AVChatContentVo();
		call.setAVChatType("AUDIO");
		call.setRecordState("Success");
		call.setDuration(65);
		AVChatContentVo readCall = JSONUtil.GetAVChat(JSONUtil.GetAVChatToString(call));
		assertEquals("AUDIO", readCall.getAVChatType());
		assertEquals("Success", readCall.getRecordState());
		assertEquals(65, readCall.getDuration());
	}

	@Test
	public void teamMessagesInPlainTextStayText() {
		// Plain text is not JSON, so both reward readers return null, while GetChatMessage wraps
		// the same text as a message's text.
		assertNull(JSONUtil.GetAdvLinReward("Welcome to the team"));
		assertNull(JSONUtil.GetOrderReward("Welcome to the team"));
		assertEquals("Welcome to the team", JSONUtil.GetChatMessage("Welcome to the team").getText());

		// Valid JSON fills the fields; eid arrives as the number 9 and content as given.
		OrderRewardVo reward = JSONUtil.GetOrderReward("{\"content\":\"You earned 5\",\"eid\":9,\"etype\":\"016\"}");
		assertEquals("You earned 5", reward.getContent());
		assertEquals(9, reward.getEid());
		assertNotNull(JSONUtil.GetAdvLinReward("{\"content\":\"You earned 5\"}"));
		// A missing confirmText key gives a non-null object whose confirmText is null.
		assertNull(JSONUtil.GetAdvLinReward("{\"content\":\"You earned 5\"}").getConfirmText());
	}

	@Test
	public void merchantFilterOffersAllUnderEachParentButApplicantPickerDoesNot() {
		MerchantCategoryInfo food = new MerchantCategoryInfo();
		food.setName("Food");
		food.setCode("F");
		// Children come as a JSON string with capitalised keys, nested two deep: F holds F1, which
		// holds F11.
		food.setSecondnodes("[{\"Code\":\"F1\",\"Name\":\"Noodles\",\"SecondNodes\":[{\"Code\":\"F11\",\"Name\":\"Ramen\"}]}]");
		List<MerchantCategoryInfo> top = new ArrayList<MerchantCategoryInfo>(Arrays.asList(food));

		// Traced: F, then its All row, F1, then its All row, then F11 with none after it, because
		// F11 has no children.
		List<OrgBean> filter = MerchantCategoryInfo.convertDatas(top);
		assertEquals(Arrays.asList("F", "", "F1", "", "F11"), codes(filter));
		assertEquals("All", filter.get(1).getName());
		// Each All row points at the parent it follows by pId: 0 for the row after F and 2 for the
		// row after F1, the parents' positions in the list.
		assertEquals(0, filter.get(1).getpId());
		assertEquals(2, filter.get(3).getpId());

		// The applicant's picker keeps the same order with no All rows.
		assertEquals(Arrays.asList("F", "F1", "F11"), codes(MerchantCategoryInfo.convertNoLimitDatas(top)));
	}

	@Test
	public void phoneBookCacheAndLoginUserReadBack() throws Exception {
		CloudContact contact = new CloudContact();
		contact.setPhoneNumber("85291234567");
		contact.setIsezycloud("1");
		contact.setIsFriend("0");
		File file = new File(context.getCacheDir(), "ContactsCache");
		// The list is written to a file named ContactsCache, and parseCloudContactList reads that
		// same file back, including the string flags.
		JSONUtil.valueOfCloudContactList(Arrays.asList(contact), file);
		List<CloudContact> cached = JSONUtil.parseCloudContactList(file);
		assertEquals("85291234567", cached.get(0).getPhoneNumber());
		assertEquals("1", cached.get(0).getIsezycloud());
		assertEquals("0", cached.get(0).getIsFriend());

		User user = new User();
		user.setUserId("u1");
		user.setUserNumber("85291234567");
		user.setPassword("secret");
		// The user goes through encryption and back with the same context, and the password
		// returns as set.
		User read = UserEncryptUtil.parseUser(context, UserEncryptUtil.encryptUser(context, user));
		assertEquals("u1", read.getUserId());
		assertEquals("85291234567", read.getUserNumber());
		assertEquals("secret", read.getPassword());
		// The generic writer and reader round-trip any bean; the user id is enough to show that
		// they agree.
		assertEquals("u1", JSONUtil.parseString(User.class, JSONUtil.toJsonString(user)).getUserId());
	}

	/**
	 * Collects codes in list order, so an assertion checks both the order and where the
	 * empty-coded All rows fall.
	 */
	private static List<String> codes(List<OrgBean> beans) {
		List<String> codes = new ArrayList<String>();
		for (OrgBean bean : beans) {
			codes.add(bean.getCode());
		}
		return codes;
	}
}
