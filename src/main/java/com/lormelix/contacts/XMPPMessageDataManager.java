package com.lormelix.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.bo.GroupInfo;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XMPPUtils.MessageOrientationEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores IM messages through the contact provider: one-to-one messages in TB_IMMESSAGELOG
 * ("immsglogs"), group messages in TB_GROUPMESSAGE ("groupmsgs"), and one row per conversation in
 * TB_IMCONTACTMSG ("immessages") holding the last message and the unread count shown by the chats
 * tab. A stored message gets its row id through XMPPMessage.setId; saving a message whose id is
 * set updates that row instead of adding one.
 */
public class XMPPMessageDataManager {

	/** The conversation columns the chats tab reads. */
	public static final String[] IM_TAB_TALDAZO_PROJECTION = { "_id", "userid", "ROSTERNAME", "ROSTERNUMBER",
			"GROUPID", "GROUPNAME", "CONTACTID", "LASTMESSAGE", "LASTCHATTIME", "UNREADMESSAGECOUNT", "MESSAGELOGID",
			"DURATION", "FILESIZE", "ORIENTATION", "DRAFT", "FILETYPE", "MESSAGETYPE", "TEXT_TYPE", "TIME_STAMP" };

	private static final String SINGLE_CHAT = "userid = ? AND ROSTERNUMBER = ? AND GROUPID IS NULL";
	private static final String GROUP_CHAT = "userid = ? AND GROUPID = ?";
	private static final String SINGLE_LOG = "cloudusernumber = ? AND ROSTERNUMBER = ?";
	private static final String GROUP_LOG = "cloudusernumber = ? AND GROUPID = ?";

	/** Writes of the *Async methods run one after another, in call order. */
	private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

	static Uri logUri(Context context) {
		return new XMPPMessageLogDataAdapter().getContentUri(context);
	}

	static Uri groupLogUri(Context context) {
		return new GroupMessageDataAdapter().getContentUri(context);
	}

	static Uri contactUri(Context context) {
		return ContactAuthorityManager.getXMPPContactMsgUri(context);
	}

	public static Uri getMessageCountContentUri(Context context) {
		return new XMPPMessageCountDataAdapter().getContentUri(context);
	}

	// ---------------------------------------------------------------- insert

	public static boolean insertMessage(Context context, String userId, String sessionId, XMPPMessage message,
			int contactId, String rosterName) {
		return saveMessage(context, logUri(context), contactUri(context), true, true, userId, sessionId, message,
				contactId, rosterName, null, null);
	}

	/** Stores received one-to-one messages; each conversation takes the name its sender gave. */
	public static boolean insertMessage(Context context, String userId, List<XMPPMessage> list) {
		boolean result = true;
		for (XMPPMessage message : list) {
			String name = message.getOrientation() == MessageOrientationEnum.IN ? message.getSenderName()
					: message.getReceiverName();
			result &= insertMessage(context, userId, null, message, 0, name);
		}
		return result;
	}

	public static boolean insertGroupMessage(Context context, String userId, String sessionId, XMPPMessage message,
			String groupId, String groupName) {
		return saveMessage(context, groupLogUri(context), contactUri(context), true, true, userId, sessionId, message,
				0, null, groupId, groupName);
	}

	/** Stores received group messages under each message's group id and the stored group's name. */
	public static boolean insertGroupMessage(Context context, String userId, List<XMPPMessage> list) {
		boolean result = true;
		for (XMPPMessage message : list) {
			GroupInfo group = GroupDataManager.getGroupInfoById(context, userId, message.getGroupId());
			result &= insertGroupMessage(context, userId, null, message, message.getGroupId(),
					group != null ? group.getName() : message.getReceiverName());
		}
		return result;
	}

	public static void addMessageAsync(final Context context, final String userId, final String sessionId,
			final XMPPMessage message, final int contactId, final String rosterName) {
		sWriter.execute(new Runnable() {
			@Override
			public void run() {
				insertMessage(context, userId, sessionId, message, contactId, rosterName);
			}
		});
	}

	public static void addGroupMessageAsync(final Context context, final String userId, final String sessionId,
			final XMPPMessage message, final String groupId, final String groupName) {
		sWriter.execute(new Runnable() {
			@Override
			public void run() {
				insertGroupMessage(context, userId, sessionId, message, groupId, groupName);
			}
		});
	}

	/**
	 * Inserts the message (or updates its row when it already has an id) and brings its
	 * conversation row up to date. A newly stored incoming message adds one to the unread count.
	 * withClicked / withFileSize say whether the log and conversation tables have the MESSAGECLICKED
	 * and FILESIZE columns. groupId null means a one-to-one message.
	 */
	public static boolean saveMessage(Context context, Uri logUri, Uri contactUri, boolean withClicked,
			boolean withFileSize, String userId, String sessionId, XMPPMessage message, int contactId,
			String rosterName, String groupId, String groupName) {
		try {
			boolean group = !TextUtils.isEmpty(groupId);
			ContentValues values = messageValues(userId, sessionId, message, withClicked);
			if (group) {
				values.put("GROUPID", groupId);
				if (!TextUtils.isEmpty(groupName)) {
					values.put("GROUPNAME", groupName);
				}
				values.put("ROSTERNAME", message.getSenderName());
			} else {
				values.put("ROSTERNAME", rosterName);
			}
			boolean isNew = message.getId() <= 0;
			if (isNew) {
				Uri uri = context.getContentResolver().insert(logUri, values);
				if (uri == null) {
					return false;
				}
				message.setId((int) ContentUris.parseId(uri));
			} else {
				context.getContentResolver().update(ContentUris.withAppendedId(logUri, message.getId()), values, null,
						null);
			}
			updateContactRow(context, contactUri, withFileSize, userId, message, contactId, rosterName, groupId,
					groupName, isNew && message.getOrientation() == MessageOrientationEnum.IN);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	static ContentValues messageValues(String userId, String sessionId, XMPPMessage message, boolean withClicked) {
		ContentValues values = new ContentValues();
		values.put("cloudusernumber", userId);
		values.put("ROSTERNUMBER", message.getRosterNumber());
		values.put("SENDER", message.getSender());
		values.put("RECEIVER", message.getReceiver());
		values.put("SENDERNAME", message.getSenderName());
		values.put("RECEIVERNAME", message.getReceiverName());
		values.put("TITLE", message.getTitle());
		values.put("CONTENT", message.getContent());
		values.put("FILEPATH", message.getFilePath());
		values.put("ORIGINALFILEPATH", message.getOriginalFilePath());
		Date date = message.getDateTime() != null ? message.getDateTime() : new Date();
		values.put("MESSAGETIME", date.getTime());
		Date serverDate = message.getServerDateTime() != null ? message.getServerDateTime() : date;
		values.put("SERVERMESSAGETIME", serverDate.getTime());
		values.put("ORIENTATION", message.getOrientation() == null ? null : message.getOrientation().toString());
		XMPPUtils.FileTypeEnum fileType = message.getFileType() != null ? message.getFileType()
				: XMPPUtils.FileTypeEnum.MESSAGE;
		values.put("FILETYPE", fileType.toInteger());
		if (message.getType() != null) {
			values.put("MESSAGETYPE", message.getType().toInteger());
		}
		values.put("TEXT_TYPE", message.getMessageType());
		values.put("SENDSTATUS", message.getSendStatus() == null ? 0 : message.getSendStatus().toInteger());
		values.put("DURATION", message.getDuration());
		values.put("MEDIAPLAYED", message.isAudioPlayed() ? 1 : 0);
		values.put("MEDIAFILEPATH", message.getMediaFilePath());
		values.put("SERVERMESSAGEID", message.getServerMessageId());
		if (message.getReadDateTime() != null) {
			values.put("READTIME", message.getReadDateTime().getTime());
		}
		values.put("VIDEO_IMAGE_FILEPATH", message.getVideoImageFile());
		values.put("FILEPROCESS", String.valueOf(message.getFileProgress()));
		values.put("FILESIZE", String.valueOf(message.getFileSize()));
		values.put("LASTCHATSESSIONID", sessionId);
		if (withClicked) {
			values.put("MESSAGECLICKED", message.isClicked() ? 1 : 0);
		}
		return values;
	}

	private static void updateContactRow(Context context, Uri contactUri, boolean withFileSize, String userId,
			XMPPMessage message, int contactId, String rosterName, String groupId, String groupName,
			boolean countUnread) {
		boolean group = !TextUtils.isEmpty(groupId);
		String rosterNumber = message.getRosterNumber();
		if (rosterNumber == null) {
			rosterNumber = group ? groupId : "";
		}
		ContentValues values = new ContentValues();
		values.put("userid", userId);
		values.put("ROSTERNUMBER", rosterNumber);
		if (group) {
			values.put("GROUPID", groupId);
			if (!TextUtils.isEmpty(groupName)) {
				values.put("GROUPNAME", groupName);
			}
			values.put("ROSTERNAME",
					message.getOrientation() == MessageOrientationEnum.IN ? message.getSenderName() : null);
		} else if (!TextUtils.isEmpty(rosterName)) {
			values.put("ROSTERNAME", rosterName);
		}
		if (contactId > 0) {
			values.put("CONTACTID", contactId);
		}
		values.put("LASTMESSAGE", message.getContent());
		Date date = message.getDateTime() != null ? message.getDateTime() : new Date();
		values.put("LASTCHATTIME", date.getTime());
		values.put("MESSAGELOGID", String.valueOf(message.getId()));
		values.put("DURATION", message.getDuration());
		values.put("FILETYPE", message.getFileType() == null ? 0 : message.getFileType().toInteger());
		values.put("MESSAGETYPE", message.getType() == null ? 0 : message.getType().toInteger());
		values.put("ORIENTATION", message.getOrientation() == null ? null : message.getOrientation().toString());
		values.put("TEXT_TYPE", message.getMessageType());
		values.put("TIME_STAMP", System.currentTimeMillis());
		if (withFileSize) {
			values.put("FILESIZE", String.valueOf(message.getFileSize()));
		}
		String where = group ? GROUP_CHAT : SINGLE_CHAT;
		String[] args = group ? new String[] { userId, groupId } : new String[] { userId, rosterNumber };
		Cursor cursor = context.getContentResolver().query(contactUri, new String[] { "_id", "UNREADMESSAGECOUNT" },
				where, args, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				values.put("UNREADMESSAGECOUNT", cursor.getInt(1) + (countUnread ? 1 : 0));
				context.getContentResolver().update(ContentUris.withAppendedId(contactUri, cursor.getLong(0)), values,
						null, null);
			} else {
				values.put("UNREADMESSAGECOUNT", countUnread ? 1 : 0);
				context.getContentResolver().insert(contactUri, values);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ---------------------------------------------------------------- read

	/** Reads the message at the cursor's row; groupId is read when the cursor has a GROUPID column. */
	public static XMPPMessage readMessage(Cursor cursor) {
		String orientation = getString(cursor, "ORIENTATION");
		long time = getLong(cursor, "MESSAGETIME");
		XMPPMessage message = new XMPPMessage(
				MessageOrientationEnum.OUT.toString().equals(orientation) ? MessageOrientationEnum.OUT
						: MessageOrientationEnum.IN,
				new Date(time));
		message.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		message.setReceiver(getString(cursor, "RECEIVER"));
		message.setReceiverName(getString(cursor, "RECEIVERNAME"));
		message.setSender(getString(cursor, "SENDER"));
		message.setSenderName(getString(cursor, "SENDERNAME"));
		message.setTitle(getString(cursor, "TITLE"));
		message.setContent(getString(cursor, "CONTENT"));
		message.setFilePath(getString(cursor, "FILEPATH"));
		message.setOriginalFilePath(getString(cursor, "ORIGINALFILEPATH"));
		long serverTime = getLong(cursor, "SERVERMESSAGETIME");
		message.setServerDateTime(new Date(serverTime > 0 ? serverTime : time));
		message.setFileType(XMPPUtils.FileTypeEnum.valueOf((int) getLong(cursor, "FILETYPE")));
		message.setType(XMPPUtils.PacketTypeEnum.valueOf((int) getLong(cursor, "MESSAGETYPE")));
		message.setMessageType(getString(cursor, "TEXT_TYPE"));
		message.setSendStatus(XMPPUtils.MessageStatusEnum.valueOf((int) getLong(cursor, "SENDSTATUS")));
		message.setDuration((int) getLong(cursor, "DURATION"));
		message.setAudioPlayed(getLong(cursor, "MEDIAPLAYED") != 0);
		message.setMessageClicked(getLong(cursor, "MESSAGECLICKED") != 0);
		message.setMediaFilePath(getString(cursor, "MEDIAFILEPATH"));
		message.setServerMessageId(getString(cursor, "SERVERMESSAGEID"));
		long readTime = getLong(cursor, "READTIME");
		if (readTime > 0) {
			message.setReadDateTime(new Date(readTime));
		}
		message.setVideoImageFile(getString(cursor, "VIDEO_IMAGE_FILEPATH"));
		message.setFileSize(parseLong(getString(cursor, "FILESIZE")));
		message.setFileProgress(parseLong(getString(cursor, "FILEPROCESS")));
		message.setGroupId(getString(cursor, "GROUPID"));
		return message;
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
	}

	private static long parseLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Messages matching the selection, newest first: the newest pageSize for page 1 or less (page 0
	 * means from the start as well); for a later page, the pageSize messages older than the oldest
	 * one in shown (when given), else the page at (page - 1) * pageSize.
	 */
	public static List<XMPPMessage> queryMessages(Context context, Uri uri, String selection, String[] args,
			int page, int pageSize, List<XMPPMessage> shown) {
		List<XMPPMessage> list = new ArrayList<XMPPMessage>();
		int offset = 0;
		if (page > 1) {
			int oldest = Integer.MAX_VALUE;
			if (shown != null) {
				for (XMPPMessage message : new ArrayList<XMPPMessage>(shown)) {
					if (message.getId() > 0 && message.getId() < oldest) {
						oldest = message.getId();
					}
				}
			}
			if (oldest != Integer.MAX_VALUE) {
				selection = "(" + selection + ") AND _id < ?";
				String[] more = new String[args.length + 1];
				System.arraycopy(args, 0, more, 0, args.length);
				more[args.length] = String.valueOf(oldest);
				args = more;
			} else {
				offset = (page - 1) * pageSize;
			}
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, selection, args,
					"_id DESC LIMIT " + pageSize + " OFFSET " + offset);
			while (cursor != null && cursor.moveToNext()) {
				list.add(readMessage(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static List<XMPPMessage> getXMPPMessageList(Context context, String userId, String rosterNumber,
			int page, int pageSize, List<XMPPMessage> shown) {
		return queryMessages(context, logUri(context), SINGLE_LOG, new String[] { userId, rosterNumber }, page,
				pageSize, shown);
	}

	public static List<XMPPMessage> getGroupMessageList(Context context, String userId, String groupId, int page,
			int pageSize, List<XMPPMessage> shown) {
		return queryMessages(context, groupLogUri(context), GROUP_LOG, new String[] { userId, groupId }, page,
				pageSize, shown);
	}

	public static List<XMPPMessage> getPicXMPPMessageList(Context context, String userId, String rosterNumber,
			int page, int pageSize, List<XMPPMessage> shown) {
		return queryMessages(context, logUri(context), SINGLE_LOG + " AND FILETYPE = ?",
				new String[] { userId, rosterNumber, String.valueOf(XMPPUtils.FileTypeEnum.PHOTO.toInteger()) },
				page, pageSize, shown);
	}

	public static List<XMPPMessage> getGrouppicMessageList(Context context, String userId, String groupId,
			int page, int pageSize, List<XMPPMessage> shown) {
		return queryMessages(context, groupLogUri(context), GROUP_LOG + " AND FILETYPE = ?",
				new String[] { userId, groupId, String.valueOf(XMPPUtils.FileTypeEnum.PHOTO.toInteger()) }, page,
				pageSize, shown);
	}

	/** The newest message with this person, or null. */
	public static XMPPMessage getLastSingleMessage(Context context, String userId, String rosterNumber) {
		List<XMPPMessage> list = getXMPPMessageList(context, userId, rosterNumber, 1, 1, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public static boolean hasGroupMessage(Context context, String userId, String groupId) {
		return !getGroupMessageList(context, userId, groupId, 1, 1, null).isEmpty();
	}

	/** Server ids of the user's one-to-one messages, newest first. */
	public static List<String> getXMPPMessageIdList(Context context, String userId) {
		return getServerIds(context, logUri(context), userId, 0);
	}

	/** Server ids of the user's newest one-to-one messages, at most limit of them. */
	public static List<String> getXMPPMessageIdList(Context context, String userId, String limit) {
		return getServerIds(context, logUri(context), userId, Integer.parseInt(limit));
	}

	/** Server ids of all the user's messages, one-to-one and group. */
	public static List<String> getAllXMPPMessageIdList(Context context, String userId) {
		List<String> list = getServerIds(context, logUri(context), userId, 0);
		list.addAll(getServerIds(context, groupLogUri(context), userId, 0));
		return list;
	}

	private static List<String> getServerIds(Context context, Uri uri, String userId, int limit) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "SERVERMESSAGEID" },
					"cloudusernumber = ? AND SERVERMESSAGEID IS NOT NULL", new String[] { userId },
					"_id DESC" + (limit > 0 ? " LIMIT " + limit : ""));
			while (cursor != null && cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Messages of the user, one-to-one and group, whose text contains key, newest first. Each
	 * carries its conversation: chat number (person or group id) and chat name.
	 */
	public static List<XMPPMessage> GetAllChatRecode(Context context, String userId, String key) {
		List<XMPPMessage> result = new ArrayList<XMPPMessage>();
		String like = "%" + key + "%";
		String where = "cloudusernumber = ? AND CONTENT LIKE ? AND (TEXT_TYPE IS NULL OR TEXT_TYPE = ?)";
		String[] args = { userId, like, XMPPMessage.MESSAGE_TYPE_TEXT };
		for (XMPPMessage message : queryMessages(context, logUri(context), where, args, 0, Integer.MAX_VALUE, null)) {
			message.setChatnumber(message.getRosterNumber());
			message.setChatname(getRosterName(context, userId, message.getRosterNumber()));
			result.add(message);
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(groupLogUri(context), null, where, args, "_id DESC");
			while (cursor != null && cursor.moveToNext()) {
				XMPPMessage message = readMessage(cursor);
				message.setChatnumber(message.getGroupId());
				message.setChatname(getString(cursor, "GROUPNAME"));
				result.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private static String getRosterName(Context context, String userId, String rosterNumber) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(contactUri(context), new String[] { "ROSTERNAME" },
					SINGLE_CHAT, new String[] { userId, rosterNumber }, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ---------------------------------------------------------------- unread

	public static int getUnreadCount(Context context, String userId) {
		return queryInt(context, getMessageCountContentUri(context), null, "userid = ?", new String[] { userId });
	}

	public static int getSigleChatMessageUnReader(Context context, String userId, String rosterNumber) {
		return queryInt(context, contactUri(context), "UNREADMESSAGECOUNT", SINGLE_CHAT,
				new String[] { userId, rosterNumber });
	}

	public static int getGroupChatMessageUnReader(Context context, String userId, String rosterNumber,
			String groupId) {
		return queryInt(context, contactUri(context), "UNREADMESSAGECOUNT", GROUP_CHAT,
				new String[] { userId, groupId });
	}

	public static int queryInt(Context context, Uri uri, String column, String where, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, column == null ? null : new String[] { column }, where,
					args, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void clearMessageUnReader(Context context, int id) {
		clearUnread(context, ContentUris.withAppendedId(contactUri(context), id), null, null);
	}

	public static void clearMessageUnReader(Context context, String userId, String rosterNumber) {
		clearUnread(context, contactUri(context), SINGLE_CHAT, new String[] { userId, rosterNumber });
	}

	public static void clearGroupMessageUnReader(Context context, String userId, String groupId) {
		clearUnread(context, contactUri(context), GROUP_CHAT, new String[] { userId, groupId });
	}

	public static void clearUnread(Context context, Uri uri, String where, String[] args) {
		try {
			ContentValues values = new ContentValues();
			values.put("UNREADMESSAGECOUNT", 0);
			context.getContentResolver().update(uri, values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- delete

	/** False when the delete failed. */
	public static boolean delete(Context context, Uri uri, String where, String[] args) {
		try {
			context.getContentResolver().delete(uri, where, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes one stored message; the conversation row then shows the newest message left, or an
	 * empty last message when none is left.
	 */
	public static void deleteMessageLogById(Context context, int id, boolean isGroupChat, String groupId,
			String userId, String chatUri) {
		Uri uri = isGroupChat ? groupLogUri(context) : logUri(context);
		delete(context, ContentUris.withAppendedId(uri, id), null, null);
		List<XMPPMessage> last = isGroupChat ? getGroupMessageList(context, userId, chatUri, 1, 1, null)
				: getXMPPMessageList(context, userId, chatUri, 1, 1, null);
		ContentValues values = new ContentValues();
		if (last.isEmpty()) {
			values.put("LASTMESSAGE", "");
		} else {
			XMPPMessage message = last.get(0);
			values.put("LASTMESSAGE", message.getContent());
			values.put("MESSAGELOGID", String.valueOf(message.getId()));
			values.put("FILETYPE", message.getFileType().toInteger());
			values.put("MESSAGETYPE", message.getType().toInteger());
			values.put("ORIENTATION", message.getOrientation().toString());
			values.put("TEXT_TYPE", message.getMessageType());
		}
		try {
			context.getContentResolver().update(contactUri(context), values, isGroupChat ? GROUP_CHAT : SINGLE_CHAT,
					new String[] { userId, chatUri });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteMessageLogByRosterNumber(Context context, String userId, String rosterNumber) {
		return delete(context, logUri(context), SINGLE_LOG, new String[] { userId, rosterNumber });
	}

	public static void deleteNormalContactMessage(Context context, String userId, String rosterNumber) {
		delete(context, contactUri(context), SINGLE_CHAT, new String[] { userId, rosterNumber });
	}

	public static void deleteGroupContactMessageById(Context context, String userId, String groupId) {
		delete(context, contactUri(context), GROUP_CHAT, new String[] { userId, groupId });
	}

	public static void deleteGroupMessageByGroupId(Context context, String userId, String groupId) {
		delete(context, groupLogUri(context), GROUP_LOG, new String[] { userId, groupId });
	}

	/** Deletes all the user's one-to-one conversations from the chats list. */
	public static void clearContactMessage(Context context, String userId) {
		delete(context, contactUri(context), "userid = ? AND GROUPID IS NULL", new String[] { userId });
	}

	/** Deletes all the user's group conversations from the chats list. */
	public static void clearGroupContactMessage(Context context, String userId) {
		delete(context, contactUri(context), "userid = ? AND GROUPID IS NOT NULL", new String[] { userId });
	}

	/** Deletes all the user's one-to-one messages. */
	public static void clearMessageLog(Context context, String userId) {
		delete(context, logUri(context), "cloudusernumber = ?", new String[] { userId });
	}

	// ---------------------------------------------------------------- update

	static void updateById(Context context, Uri uri, String id, ContentValues values) {
		try {
			context.getContentResolver().update(uri, values, "_id = ?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Records the local copy of a message's media; played marks an audio message as heard. */
	public static void updateMessageFilePath(Context context, String mediaPath, String id, boolean played) {
		updateById(context, logUri(context), id, mediaValues(mediaPath, played));
	}

	public static void updateGroupMessageFilePath(Context context, String mediaPath, String id, boolean played) {
		updateById(context, groupLogUri(context), id, mediaValues(mediaPath, played));
	}

	/**
	 * Records the local copy of a received message's media by its server id; the message may still
	 * wait in the receive batch, so this tries for a few seconds. Answers whether a row was updated.
	 */
	public static boolean updateMessageFilePathByServerId(Context context, String mediaPath, String serverMessageId,
			boolean played, boolean isGroupChat) {
		Uri uri = isGroupChat ? groupLogUri(context) : logUri(context);
		for (int i = 0; i < 25; i++) {
			try {
				if (context.getContentResolver().update(uri, mediaValues(mediaPath, played), "SERVERMESSAGEID = ?",
						new String[] { serverMessageId }) > 0) {
					return true;
				}
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	private static ContentValues mediaValues(String mediaPath, boolean played) {
		ContentValues values = new ContentValues();
		values.put("MEDIAFILEPATH", mediaPath);
		if (played) {
			values.put("MEDIAPLAYED", 1);
		}
		return values;
	}

	public static void updateMessageAudioPlayed(Context context, String id, boolean isGroupChat) {
		ContentValues values = new ContentValues();
		values.put("MEDIAPLAYED", 1);
		updateById(context, isGroupChat ? groupLogUri(context) : logUri(context), id, values);
	}

	/** Replaces the content of the one-to-one message with this server id (a call record). */
	public static void updateMessageADVChat(Context context, String serverMessageId, String content) {
		ContentValues values = new ContentValues();
		values.put("CONTENT", content);
		try {
			context.getContentResolver().update(logUri(context), values, "SERVERMESSAGEID = ?",
					new String[] { serverMessageId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the unsent text of a conversation; the message names it (group id or receiver). */
	public static void updateMessageDraft(Context context, String userId, String draft, XMPPMessage message) {
		ContentValues values = new ContentValues();
		values.put("DRAFT", draft);
		boolean group = !TextUtils.isEmpty(message.getGroupId());
		try {
			context.getContentResolver().update(contactUri(context), values, group ? GROUP_CHAT : SINGLE_CHAT,
					new String[] { userId, group ? message.getGroupId() : message.getReceiver() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateFileMessage(Context context, String fileSize, String fileProcess, String mediaPath,
			String id) {
		ContentValues values = new ContentValues();
		values.put("FILESIZE", fileSize);
		values.put("FILEPROCESS", fileProcess);
		values.put("MEDIAFILEPATH", mediaPath);
		updateById(context, logUri(context), id, values);
	}

	public static void updateGroupMessageName(Context context, String groupId, String groupName) {
		ContentValues values = new ContentValues();
		values.put("GROUPNAME", groupName);
		try {
			context.getContentResolver().update(contactUri(context), values, "GROUPID = ?", new String[] { groupId });
			context.getContentResolver().update(groupLogUri(context), values, "GROUPID = ?", new String[] { groupId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- friend requests

	private static final String PENDING_REQUEST = "ROSTERNUMBER = ? AND ORIENTATION = ? AND MESSAGETYPE = ? AND CONTENT LIKE ?";

	private static String[] pendingRequestArgs(String rosterNumber) {
		return new String[] { rosterNumber, MessageOrientationEnum.IN.toString(),
				String.valueOf(XMPPUtils.PacketTypeEnum.VERIFY.toInteger()), XMPPUtils.VERIFY_REQUEST + "%" };
	}

	/**
	 * The friend request this person sent and nobody answered yet: { greeting, sender name }, or
	 * null when there is none.
	 */
	public static String[] isResponseRequest(Context context, String rosterNumber) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(logUri(context), new String[] { "CONTENT", "SENDERNAME" },
					PENDING_REQUEST, pendingRequestArgs(rosterNumber), "_id DESC");
			if (cursor != null && cursor.moveToFirst()) {
				String content = cursor.getString(0);
				return new String[] { content.substring(XMPPUtils.VERIFY_REQUEST.length()), cursor.getString(1) };
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Removes this person's pending friend requests once they are answered. */
	public static void delReposneRequest(Context context, String rosterNumber) {
		delete(context, logUri(context), PENDING_REQUEST, pendingRequestArgs(rosterNumber));
	}
}
