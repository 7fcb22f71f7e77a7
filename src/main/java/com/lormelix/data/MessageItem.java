package com.lormelix.data;

import android.provider.BaseColumns;

import java.util.Date;

/**
 * Holder for one message row; MessageColumnItems holds the column names for TB_MESSAGE.
 */
public class MessageItem {

	private static final long serialVersionUID = 1L;

	public static final class MessageColumnItems implements BaseColumns {

		/**
		 * Not a stored column: this is the alias MessageCountDataAdapter gives its COUNT result.
		 */
		public static final String MESSAGE_COUNT = "MESSAGECOUNT";

		public static final String USERNUMBER = "usernumber";

		public static final String TYPE = "type";

		public static final String CONTENT = "content";

		/**
		 * The column is named "ver" while the accessors are getVersion and setVersion.
		 */
		public static final String VERSION = "ver";

		public static final String DATE_TIME = "time_stamp";

		/**
		 * A NULL value marks the message unread, and both the unread count and its change
		 * notification depend on it.
		 */
		public static final String READ_TIME = "readtime";

		private MessageColumnItems() {
		}
	}

	/**
	 * Values held in the type field.
	 */
	public static final int MESSAGE_TYPE_NOTIFY = 1;
	public static final int MESSAGE_TYPE_UPDATE = 2;

	private int id;

	private String usernumber;

	private Date dateTime;
	
	private Date readTime;

	private int type;

	private String content;

	private String ver;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public Date getReadTime() {
		return readTime;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.ver = version;
	}

	public String getVersion() {
		return ver;
	}

	public String getUserNumber() {
		return usernumber;
	}

	public void setUserNumber(String number) {
		this.usernumber = number;
	}
}
