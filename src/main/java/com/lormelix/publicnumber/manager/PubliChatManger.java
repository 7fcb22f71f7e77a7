/*
 * Sends each merchant chat operation to XMPPMessageDataManager with the public-account URIs:
 * message rows go to the log table and the per-merchant summary goes to the conversation table.
 * Both selections bind the user id first and the merchant number second. addMessageAsync queues
 * its insert on one shared background thread, so queued inserts run one at a time in the order
 * they were submitted. Deleting a single message then rewrites the conversation's summary columns
 * from the newest message left.
 */
package com.lormelix.publicnumber.manager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.publicnumber.data.PublicXMPPMessageLogDataAdapter;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores merchant (public account) chat messages the way XMPPMessageDataManager stores IM ones,
 * over TB_PUBLIC_NUMBER_IMMESSAGELOG and one conversation row per merchant in
 * TB_PUBLIC_NUMBER_IMCONTACTMSG. The conversation is keyed by the merchant id (the message's
 * roster number).
 */
public class PubliChatManger {

	/** The conversation columns the merchant message list reads. */
	public static final String[] PUBLIC_IM_TAB_TALDAZO_PROJECTION = { "_id", "userid", "ROSTERNAME", "ROSTERNUMBER",
			"GROUPID", "GROUPNAME", "CONTACTID", "LASTMESSAGE", "LASTCHATTIME", "UNREADMESSAGECOUNT", "MESSAGELOGID",
			"DURATION", "ORIENTATION", "DRAFT", "FILETYPE", "MESSAGETYPE", "TEXT_TYPE", "TIME_STAMP" };

	/**
	 * GROUPID IS NULL limits the match to one-to-one rows; the conversation table names the user
	 * column userid.
	 */
	private static final String CHAT = "userid = ? AND ROSTERNUMBER = ? AND GROUPID IS NULL";
	/**
	 * The log table keys the user as cloudusernumber instead of userid.
	 */
	private static final String LOG = "cloudusernumber = ? AND ROSTERNUMBER = ?";

	/**
	 * One worker thread, created with the class and never shut down here.
	 */
	private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

	private static Uri logUri(Context context) {
		return new PublicXMPPMessageLogDataAdapter().getContentUri(context);
	}

	private static Uri contactUri(Context context) {
		return ContactAuthorityManager.getPublicXMPPContactMsgUri(context);
	}

	public static boolean insertMessage(Context context, String userId, String sessionId, XMPPMessage message,
			int contactId, String rosterName) {
		return XMPPMessageDataManager.saveMessage(context, logUri(context), contactUri(context), false, false, userId,
				sessionId, message, contactId, rosterName, null, null);
	}

	public static boolean insertMessage(Context context, String userId, List<XMPPMessage> list) {
		boolean result = true;
		for (XMPPMessage message : list) {
			// &= does not short-circuit, so every message is tried even after a failure. The
			// result is true only if all inserts succeeded, and it is true for an empty list. Each
			// message uses its sender name as the roster name, with no session and contact id 0.
			result &= insertMessage(context, userId, null, message, 0, message.getSenderName());
		}
		return result;
	}

	public static void addMessageAsync(final Context context, final String userId, final String sessionId,
			final XMPPMessage message, final int contactId, final String rosterName) {
		// Returns at once; the insert result is dropped, and the context is held until the task
		// runs.
		sWriter.execute(new Runnable() {
			@Override
			public void run() {
				insertMessage(context, userId, sessionId, message, contactId, rosterName);
			}
		});
	}

	public static List<XMPPMessage> getXMPPMessageList(Context context, String userId, String rosterNumber, int page,
			int pageSize, List<XMPPMessage> shown) {
		return XMPPMessageDataManager.queryMessages(context, logUri(context), LOG,
				new String[] { userId, rosterNumber }, page, pageSize, shown);
	}

	/** All photo messages with this merchant, newest first. */
	public static List<XMPPMessage> getPhotoXMPPMessageList(Context context, String userId, String rosterNumber) {
		// Page 0 with a page size of Integer.MAX_VALUE asks for every matching row; the file type
		// is bound as the decimal string of the photo type's integer.
		return XMPPMessageDataManager.queryMessages(context, logUri(context), LOG + " AND FILETYPE = ?",
				new String[] { userId, rosterNumber, String.valueOf(XMPPUtils.FileTypeEnum.PHOTO.toInteger()) }, 0,
				Integer.MAX_VALUE, null);
	}

	public static int getSigleChatMessageUnReader(Context context, String userId, String rosterNumber) {
		return XMPPMessageDataManager.queryInt(context, contactUri(context), "UNREADMESSAGECOUNT", CHAT,
				new String[] { userId, rosterNumber });
	}

	public static void clearMessageUnReader(Context context, int id) {
		// Targets one conversation row by appending its _id to the URI, so no selection is needed.
		XMPPMessageDataManager.clearUnread(context, ContentUris.withAppendedId(contactUri(context), id), null, null);
	}

	public static void clearMessageUnReader(Context context, String userId, String rosterNumber) {
		XMPPMessageDataManager.clearUnread(context, contactUri(context), CHAT, new String[] { userId, rosterNumber });
	}

	/** Deletes one stored message; the conversation then shows the newest message left. */
	public static void deleteMessageLogById(Context context, int id, boolean isGroupChat, String groupId,
			String userId, String chatUri) {
		XMPPMessageDataManager.delete(context, ContentUris.withAppendedId(logUri(context), id), null, null);
		// Reads the first row of page 1 of the merchant's log after the delete; chatUri is used as
		// the roster number.
		List<XMPPMessage> last = getXMPPMessageList(context, userId, chatUri, 1, 1, null);
		ContentValues values = new ContentValues();
		// With no message left, the summary text is cleared, and MESSAGELOGID, FILETYPE and
		// TEXT_TYPE keep their old values.
		values.put("LASTMESSAGE", last.isEmpty() ? "" : last.get(0).getContent());
		if (!last.isEmpty()) {
			values.put("MESSAGELOGID", String.valueOf(last.get(0).getId()));
			values.put("FILETYPE", last.get(0).getFileType().toInteger());
			values.put("TEXT_TYPE", last.get(0).getMessageType());
		}
		try {
			context.getContentResolver().update(contactUri(context), values, CHAT, new String[] { userId, chatUri });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteMessageLogByRosterNumber(Context context, String userId, String rosterNumber) {
		// Removes every log row for the merchant; the conversation row is left in place.
		XMPPMessageDataManager.delete(context, logUri(context), LOG, new String[] { userId, rosterNumber });
	}

	public static void deleteNormalContactMessage(Context context, String userId, String rosterNumber) {
		XMPPMessageDataManager.delete(context, contactUri(context), CHAT, new String[] { userId, rosterNumber });
	}

	/** Removes the merchant's row from the recent conversations. */
	public static void deleteRecentlyMessageByRosterNumber(Context context, String userId, String rosterNumber) {
		deleteNormalContactMessage(context, userId, rosterNumber);
	}
}
