/*
 * Lists the logged-in user's public-account (merchant) conversations from a content provider
 * through a CursorLoader, with the most recent chat first, and filters them by a search key when
 * one is given. Tapping a row looks up the merchant in local storage. If it is found,
 * PublicChatActivity opens at once; if not, a merchant summary is requested and the summary
 * callbacks finish opening the chat. Long-pressing a row shows a menu to delete the conversation,
 * clear all, toggle reminders or unfollow, and it too fetches the summary first when the merchant
 * is not stored. The row's data and the pending flow are kept in fields so the asynchronous
 * callbacks can act on the right row.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.adapter.PublicMessageCursorAdapter;
import com.lormelix.publicnumber.manager.ChatNetManger;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.view.ContactSearchView;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XmppTool;
import com.umeng.analytics.MobclickAgent;

import hk.taldazo.common.log.Log;

import org.jivesoftware.smack.packet.CloudMessagePacket;

public class PublicMessageActivity extends FragmentActivity implements View.OnClickListener,XmppTool.PublicOnXMPPMessageReceivedEventListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
EUnionHttpUtils.OnMerchantAttentionCallBack,ChatNetManger.OnCloseNewsRemindBack,EUnionHttpUtils.OnMerchantSummaryCallBack
{

	private ImageView back;
	protected ListView listView;

	private PublicMessageCursorAdapter publicMessageCursorAdapter = null;
	
	private User mLoginUser;
	private Configuration configuration;
	private SharedPreferences mSharedPreferences;
	private SharedPreferencesUtil mPref;

	/**
	 * Newest LASTCHATTIME comes first, and rows with the same time are ordered by the newest _id.
	 */
	private static final String TALDAZO_SORTORDER = "LASTCHATTIME DESC,_id DESC";
	
	private EUnionHttpUtils eUnionHttpUtils;
	private ChatNetManger chatNetManger;
	/**
	 * Roster number of the last tapped or long-pressed row. The attention, reminder and summary
	 * callbacks read it to know which merchant a response belongs to.
	 */
	private String merchant_id;
	private String ingo_status;
	private String rosterNum;
	private String groupId;
	private View view;
	/**
	 * Tells the summary callbacks which flow is waiting. With 1, success and failure both open the
	 * chat. With 2, success shows the long-press menu and failure does nothing.
	 */
	private int type = 0;
	/**
	 * Keep the tapped row's unread count and row id so the asynchronous summary callbacks can
	 * still use them.
	 */
	private int unreadMsgCount1;
	private Cursor cursor1;
	private int dbid1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_publicmessage);
		
		configuration = new AndroidConfiguration(this);
		mPref = new SharedPreferencesUtil(this);
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Paired with the unregister call in onDestroy, so the listener is dropped when the
		// activity is destroyed.
		XmppTool.registerPubliChatXMPPMessageReceivedListener(this);
		
		initview();
		
		// initdata has already called initLoader when logged in. restartLoader then forces a fresh
		// query of loader 0 with no search key. When logged out, the list is emptied.
		if (LoginUserManager.isLogined(configuration))
		{
			getSupportLoaderManager().restartLoader(0, null, cursorLoaderCallBack);
		}
		else
		{
			if (publicMessageCursorAdapter != null)
			{
				publicMessageCursorAdapter.changeCursor(null);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initview()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		initdata();
	}

	public void initdata()
	{
		// The adapter starts with no cursor, and rows appear only after onLoadFinished swaps in
		// loaded data.
		publicMessageCursorAdapter = new PublicMessageCursorAdapter(PublicMessageActivity.this, listView, null);
		listView.setAdapter(publicMessageCursorAdapter);
		if (LoginUserManager.isLogined(configuration))
		{
			getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
		}
		
		// Must be set before the two managers are built and before any row handler runs, because
		// those call getUserId on it.
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// 初始化网络请求
		eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
		eUnionHttpUtils.setMerchantAttentionBack(this);
		eUnionHttpUtils.setMerchantSummaryBack(this);
		// 设置免打扰回调
		chatNetManger = new ChatNetManger(this, mLoginUser);
		chatNetManger.setOnCloseNewsRemindBack(this);
	}

	private ContactSearchView contactSearchView;

	/**
	 * 搜索联系人事件接口
	 */
	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener()
	{

		@Override
		public void onStartSearchContact(String name)
		{
			if (LoginUserManager.isLogined(configuration))
			{
				searchContact(name);
			}
		}
	};

	/**
	 * An empty or null key leaves the bundle null, so onCreateLoader builds the unfiltered query.
	 * restartLoader replaces any earlier query on loader 0.
	 */
	private void searchContact(String searchKey)
	{
		Bundle bundle = null;
		if (!TextUtils.isEmpty(searchKey))
		{
			bundle = new Bundle();
			bundle.putString("cloudconstant_key", searchKey);
		}
		getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
	}

	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>()
	{

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			Loader<Cursor> loader = null;
			
			String userId = LoginUserManager.getLoginedUserId(configuration);
			String key = null;
			if (args != null)
			{
				key = args.getString("cloudconstant_key");
			}
			
			// Keeps only this user's rows that are one-to-one chats (no GROUPID) or groups that
			// already have a GROUPNAME.
			String selection = "userid  = ? AND (GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))";
			if (TextUtils.isEmpty(key))
			{
				loader = new CursorLoader(PublicMessageActivity.this, ContactAuthorityManager.getPublicXMPPContactMsgUri(PublicMessageActivity.this),
				PubliChatManger.PUBLIC_IM_TAB_TALDAZO_PROJECTION, selection, new String[]
				{ userId }, TALDAZO_SORTORDER);
			}
			else
			{
				// Adds a substring match on top of the base filter. A key of "abc" becomes "%abc%"
				// and is bound to each of the five like placeholders after userId, so the argument
				// array has six entries in this order.
				selection = "(userid  = ?) AND (GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))  AND (ROSTERNUMBER  like ? OR ROSTERNAME  like ? OR "
				+ "GROUPNAME  like ? OR LASTMESSAGE  like ?  OR LASTMESSAGE  like ?)";
				String searchValue = "%" + key + "%";
				loader = new CursorLoader(PublicMessageActivity.this, ContactAuthorityManager.getPublicXMPPContactMsgUri(PublicMessageActivity.this),
				PubliChatManger.PUBLIC_IM_TAB_TALDAZO_PROJECTION, selection,
				new String[]
				{ userId, searchValue, searchValue, searchValue, searchValue, searchValue }, TALDAZO_SORTORDER);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data)
		{
			if (publicMessageCursorAdapter != null)
			{
				publicMessageCursorAdapter.changeCursor(data);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
			if (publicMessageCursorAdapter != null)
			{
				publicMessageCursorAdapter.changeCursor(null);
			}
		}

	};

	@Override
	public void onClick(View v)
	{
		int ViewId = v.getId();
		if (ViewId == R.id.back)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		XmppTool.unregisterPublicXMPPMessageReceivedListener(this);
		super.onDestroy();
	}

	@Override
	public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage, CloudMessagePacket notificationIQ)
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A tap whose row view is the search view is ignored.
		if (view == contactSearchView)
		{
			return;
		}
		
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		String mRosterNum;
		
		String groupId = cursor.getString(cursor.getColumnIndex("GROUPID"));
		int contactId;
		cursor.getString(cursor.getColumnIndex("ROSTERNAME"));
		contactId = cursor.getInt(cursor.getColumnIndex("CONTACTID"));
		mRosterNum = cursor.getString(cursor.getColumnIndex("ROSTERNUMBER"));
		int unreadMsgCount = cursor.getInt(cursor.getColumnIndex("UNREADMESSAGECOUNT"));
		int mime_type = cursor.getColumnIndex("TEXT_TYPE");
		cursor.getString(mime_type);
		
		new EUnionMerchantVo();
		// Whether the merchant is stored locally decides the path: open the chat directly, or
		// fetch a summary first.
		EUnionMerchantVo merchant = EUnionMerchantManager.getMerchant(PublicMessageActivity.this, mRosterNum, mLoginUser.getUserId());
		merchant_id = mRosterNum;
		// The count and row id are kept for the summary callbacks, which run after this method
		// returns.
		unreadMsgCount1 = unreadMsgCount;
		cursor1 = cursor;
		dbid1 = cursor.getInt(cursor.getColumnIndex("_id"));
		if (null == merchant)
		{
			// The result arrives later in OnMerchantSummarySuccessBack or
			// OnMerchantSummaryFailureBack. type 1 makes either of them open the chat.
			eUnionHttpUtils.GetMerchantSummary(merchant_id, mLoginUser.getUserId());
			type = 1;
		}
		else
		{
			Intent intent = new Intent(this, PublicChatActivity.class);
			
			// A group row passes the group id, the group_chat flag and the group name. A
			// one-to-one row passes the contact id and the roster number instead.
			if (!TextUtils.isEmpty(groupId))
			{
				String groupName = cursor.getString(cursor.getColumnIndex("GROUPNAME"));
				intent.putExtra("cloudconstant_id", groupId);
				intent.putExtra("group_chat", true);
				intent.putExtra("cloudconstant_name", groupName);
			}
			else
			{
				intent.putExtra("cloudconstant_contactid", contactId);
				intent.putExtra("cloudconstant_userid", mRosterNum);
			}
			intent.putExtra(PublicChatActivity.MERCHANT_NAME, merchant.getName());
			intent.putExtra(PublicChatActivity.MERCHANT_PIC, merchant.getIcon_url());
			intent.putExtra("UNREADMESSAGECOUNT", unreadMsgCount);
			// The unread count is cleared by row id on a separate thread so the database write
			// does not delay the UI thread. The chat starts without waiting for it.
			if (unreadMsgCount > 0)
			{
				final int dbid = cursor.getInt(cursor.getColumnIndex("_id"));
				new Thread(new Runnable()
				{
					
					@Override
					public void run()
					{
						PubliChatManger.clearMessageUnReader(PublicMessageActivity.this, dbid);
					}
				}).start();
				
			}
			startActivity(intent);
		}
	}

	// 长按商家弹出操作菜单
	private void selectDelete(View v, final String rosterId, final String groupId, EUnionMerchantVo eUnionMerchantVo, String ingo_status)
	{
		final String userId = mLoginUser.getUserId();
		String[] itemStr = new String[5];
		itemStr[0] = getString(R.string.del_session);
		itemStr[1] = getString(R.string.del_all_session);
		eUnionMerchantVo.setIgnore_status(Integer.valueOf(ingo_status));
		itemStr[3] = getString(R.string.publi_chat_scan_attention);
		// Status 0 (reminders on) shows the "close remind" label, and position 2 then sends "1". Any
		// other status shows "open remind" and sends "0", so the item always toggles.
		if (eUnionMerchantVo.getIgnore_status() == 0)
		{
			itemStr[2] = getString(R.string.publi_chat_close_remind);
		}
		else
		{
			itemStr[2] = getString(R.string.publi_chat_open_remind);
		}
		itemStr[4] = getString(R.string.cancel);
		PopupWindowUtil.CheckPopupShow();
		PopupWindowUtil.showPublichatBt3(PublicMessageActivity.this, v, itemStr, false, XMPPUtils.FileTypeEnum.UNKNOW, "", new PopupWindowUtil.OnPopupWindowClickListener()
		{
			
			@Override
			public void onClickIndex(int position)
			{
				if (position == 0)
				{
					// Removes this roster number's conversation row and then its message log, off
					// the UI thread.
					new Thread(new Runnable()
					{
						public void run()
						{
							Log.i("shineshine", "userId" + userId + "rosterId" + rosterId);
							PubliChatManger.deleteNormalContactMessage(PublicMessageActivity.this, userId, rosterId);
							PubliChatManger.deleteMessageLogByRosterNumber(PublicMessageActivity.this, userId, rosterId);
						}
					}).start();
					
				}
				else if (position == 1)
				{
					// Clears every conversation and message log of the user. Group contacts are
					// cleared as well only when the long-pressed row is a group row.
					new Thread(new Runnable()
					{
						public void run()
						{
							XMPPMessageDataManager.clearContactMessage(PublicMessageActivity.this, userId);
							XMPPMessageDataManager.clearMessageLog(PublicMessageActivity.this, userId);
							if (!TextUtils.isEmpty(groupId))
							{
								XMPPMessageDataManager.clearGroupContactMessage(PublicMessageActivity.this, userId);
							}
						}
					}).start();
					
				}
				else if (position == 2)
				{
					// Sends the opposite of the current status. The server's answer comes back in
					// GetignoreStutaBack.
					if (eUnionMerchantVo.getIgnore_status() == 0)
					{
						chatNetManger.CloseRemanded(rosterId, "1");
						
					}
					else
					{
						chatNetManger.CloseRemanded(rosterId, "0");
						
					}
				}
				else if (position == 3)
				{
					String sns = getResources().getString(R.string.publi_chat_intergration);
					String name = getString(R.string.eunion_block_tip, sns, sns);
					// The left button (isRight false) sends GetMerchantAttention with "0" for this
					// roster number. The result comes back in OnMerchantAttentionSuccessBack or
					// OnMerchantAttentionFailureBack.
					DialogUtil.showNormalDialogActivity(PublicMessageActivity.this, name, null, getResources().getString(R.string.eunion_unfollow), getResources()
					.getString(R.string.eunion_unblock), new DialogUtil.OnDialogclickListenr()
					{
						
						@Override
						public void onClickCallBack(boolean isRight)
						{
							if (!isRight)
							{
								PublicMessageActivity.this.eUnionHttpUtils.GetMerchantAttention(rosterId, "0");
							}
						}
					});
					
				}
			
			}
		});
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
	{
		try
		{
			
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			final Object item = parent.getItemAtPosition(position);
			
			if (item instanceof Cursor)
			{
				
				Cursor cursor = (Cursor) item;
				
				int rosterNumIndex = cursor.getColumnIndex("ROSTERNUMBER");
				int groupIdIndex = cursor.getColumnIndex("GROUPID");
				
				// Rows whose cursor has no ROSTERNUMBER column are ignored.
				if (rosterNumIndex >= 0)
				{
					final String rosterNum = cursor.getString(rosterNumIndex);
					final String groupId = cursor.getString(groupIdIndex);
					new EUnionMerchantVo();
					EUnionMerchantVo merchant = EUnionMerchantManager.getMerchant(PublicMessageActivity.this, rosterNum, mLoginUser.getUserId());
					if (null != merchant)
					{
						// The row is stored before the menu is shown, so the reminder and
						// attention callbacks can use merchant_id later.
						this.view = view;
						this.rosterNum = rosterNum;
						this.groupId = groupId;
						type = 1;
						merchant_id = rosterNum;
						selectDelete(view, rosterNum, groupId, merchant, String.valueOf(merchant.getIgnore_status()));
					}
					else
					{
						// 记下长按的条目，商家信息返回后再弹出菜单
						this.view = view;
						this.rosterNum = rosterNum;
						this.groupId = groupId;
						merchant_id = rosterNum;
						type = 2;
						eUnionHttpUtils.GetMerchantSummary(merchant_id, mLoginUser.getUserId());
						
					}
					
				}
			}
			// The event is consumed even when the item is not a cursor. false is returned only
			// when an exception was caught.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void OnMerchantAttentionSuccessBack(String feed_back)
	{
		// If the merchant is no longer stored locally after the attention call, its conversation
		// and message log for merchant_id are deleted as well.
		EUnionMerchantVo merchant = EUnionMerchantManager.getMerchant(PublicMessageActivity.this, merchant_id, mLoginUser.getUserId());
		if (null == merchant)
		{
			PubliChatManger.deleteNormalContactMessage(PublicMessageActivity.this, mLoginUser.getUserId(), merchant_id);
			PubliChatManger.deleteMessageLogByRosterNumber(PublicMessageActivity.this, mLoginUser.getUserId(), merchant_id);
		}
	}

	@Override
	public void OnMerchantAttentionFailureBack(String reason)
	{
		Toast.makeText(PublicMessageActivity.this, reason, Toast.LENGTH_LONG).show();
	}

	/**
	 * On success, the new status is written to the local merchant record, so the next long press
	 * shows the opposite reminder label.
	 */
	@Override
	public void GetignoreStutaBack(boolean res, String text, String ignore_status)
	{
		if (!res)
		{
			Toast.makeText(PublicMessageActivity.this, text, Toast.LENGTH_LONG).show();
		}
		else
		{
			ingo_status = ignore_status;
			EUnionMerchantManager.updateMerchantStatus(PublicMessageActivity.this, merchant_id, mLoginUser.getUserId(), Integer.valueOf(ignore_status));
		}
	}

	@Override
	public void OnMerchantSummarySuccessBack(EUnionMerchantVo merchant)
	{
		if (type == 1)
		{
			Intent intent = new Intent(PublicMessageActivity.this, PublicChatActivity.class);
			// Only the roster number is passed, with no group or contact id, even for a group row.
			// Name and icon come from the fetched summary.
			intent.putExtra("cloudconstant_userid", merchant_id);
			intent.putExtra(PublicChatActivity.MERCHANT_PIC, merchant.getIcon_url());
			intent.putExtra(PublicChatActivity.MERCHANT_NAME, merchant.getName());
			intent.putExtra("UNREADMESSAGECOUNT", unreadMsgCount1);
			
			if (unreadMsgCount1 > 0)
			{
				final int dbid = dbid1;
				new Thread(new Runnable()
				{
					
					@Override
					public void run()
					{
						PubliChatManger.clearMessageUnReader(PublicMessageActivity.this, dbid);
					}
				}).start();
				
			}
			startActivity(intent);
		}
		else if (type == 2)
		{
			selectDelete(view, rosterNum, groupId, merchant, String.valueOf(merchant.getIgnore_status()));
		}
		
	}

	@Override
	public void OnMerchantSummaryFailureBack(String feed_back)
	{
		// For a pending row tap (type 1), opens the chat with an empty name and icon.
		if (type != 1)
		{
			return;
		}
		Intent intent = new Intent(PublicMessageActivity.this, PublicChatActivity.class);
		intent.putExtra("cloudconstant_userid", merchant_id);
		intent.putExtra(PublicChatActivity.MERCHANT_PIC, "");
		intent.putExtra(PublicChatActivity.MERCHANT_NAME, "");
		intent.putExtra("UNREADMESSAGECOUNT", unreadMsgCount1);
		
		if (unreadMsgCount1 > 0)
		{
			final int dbid = dbid1;
			new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					PubliChatManger.clearMessageUnReader(PublicMessageActivity.this, dbid);
				}
			}).start();
			
		}
		startActivity(intent);
		
	}
	
}
