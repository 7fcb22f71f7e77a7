/*
 * Runs one conference session per process through a singleton that createAndStart builds on the UI
 * thread and destroy clears. startConf opens a server connection through a ThreadManager on a
 * background thread and sends a START request with the members' numbers. Stop, add-member and
 * delete-member requests each send a packet from their own short-lived thread. Server replies
 * arrive in onServerResponsePacket, which updates the shared connection flag, conference number
 * and in-call status before reporting to listeners. ListenerDispatcher calls the weakly held
 * primary listener directly and posts to the static listeners on the main thread.
 */
package com.lormelix.conference.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lormelix.R;
import com.lormelix.bo.GroupMember;
import com.lormelix.conference.packet.CommonResponsePacket;
import com.lormelix.conference.packet.ConfErrorType;
import com.lormelix.conference.packet.ConfMsgType;
import com.lormelix.conference.packet.ConfStartRequestPacket;
import com.lormelix.conference.packet.ConfStopRequestPacket;
import com.lormelix.conference.packet.MemeberOperRequestPacket;
import com.lormelix.conference.packet.MemeberStatusResponsePacket;
import com.lormelix.conference.packet.PacketFactory;
import com.lormelix.conference.packet.ResponsePacket;
import com.lormelix.config.Configuration;

import hk.taldazo.common.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>会议主类</p>
 */
public class ConferenceManager implements ConferenceMessageListener {

	private static final String TAG = "ConferenceManager";
	
	private final Context context;
	
	//For single Listeners
	private static final List<ConferenceManagerListener> simpleListeners = new CopyOnWriteArrayList<ConferenceManagerListener>();
	
	private final ListenerDispatcher listenerDispatcher;
	// Instance
	private static ConferenceManager instance = null;
	
	/**
	 * Set on the background thread in startConf and cleared on a successful stop reply or a
	 * disconnect; startConf skips reconnecting while it is true.
	 */
	private boolean connection = false;   //是否已经给服务器发起连接
	/**
	 * Conference number from the last START_RESP; 0 means no conference, and stop, add-member and
	 * delete-member do nothing while it is 0.
	 */
	private int confid = 0;
	/**
	 * Created lazily by the first startConf and reused afterwards; it stays null until then.
	 */
	private ThreadManager manager = null;
	/**
	 * Held atomically because it is written from more than one thread, for example the caller of
	 * startConf and its connect thread.
	 */
	private final AtomicReference<ConferenceInCallStatus> conferenceInStatusReference = 
			new AtomicReference(ConferenceInCallStatus.NONE);
	
	private final String mUserName;
	private final String mUserPwd;
	
	private ConferenceManager(Context context, 
			ConferenceManagerListener listener, String userName, String userPwd) {
		// The ListenerDispatcher built below creates its Handler with no Looper argument, so it
		// binds to this thread's looper, which must be the main one for posted callbacks to reach
		// the UI.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new RuntimeException("Conference Manager must be created in UI thread.");
		}
		this.context = context;
		this.listenerDispatcher = new ListenerDispatcher(listener);
		
		mUserName = userName;
		mUserPwd = userPwd;
	}
	
	//Public methods

    public static void addListener(ConferenceManagerListener listener) {
        // Duplicate registrations are ignored, so each listener gets one call per event.
        if (!simpleListeners.contains(listener)) {
        	simpleListeners.add(listener);
        }
    }

    public static void removeListener(ConferenceManagerListener listener) {
    	simpleListeners.remove(listener);
    }


    public static final boolean isInstanciated() {
        return instance != null;
    }
    
    public static final synchronized ConferenceManager getInstance() {
        if (instance == null) {
           throw new RuntimeException("Conference Manager should be created before accessed");
        }
        return instance;
    }

    /**
     * Disconnect failures are only printed, and the finally block clears the singleton regardless,
     * so createAndStart can run again afterwards.
     */
    private void doDestroy() {
    	try {
    		if (manager != null) {
    			manager.disConnect();
    		}
    	} catch (Throwable tr) {
    		tr.printStackTrace();
    	} finally {
            instance = null;
        }
    }
    
    public static synchronized void destroy() {
        if (instance != null) {
            instance.doDestroy();
        }
    }
    
    public static final synchronized ConferenceManager createAndStart(Context context, Configuration configuration, 
    		ConferenceManagerListener listener, String userName, String userPwd) {
        // Only one instance may exist, so callers must call destroy before creating another.
        if (instance != null) {
            throw new RuntimeException("Conference Manager is aready created.");
        }
        instance = new ConferenceManager(context, listener, userName, userPwd);
        return instance;
    }
    
    public ConferenceInCallStatus getInCallStatus() {
    	return conferenceInStatusReference.get();
    }
    
	public void startConf(final List<GroupMember> contactList) {
		// Server address and port come from app resources; parseInt throws NumberFormatException
		// if the port string is not numeric.
		if (manager == null) {
			String serverip = context.getString(R.id.default_conference_server);
			int serverPort = Integer.parseInt(context.getString(R.id.default_conference_serverport));
			manager = new ThreadManager(this, serverip, serverPort);
		}
		// Status becomes CONNECTING before the thread starts, so getInCallStatus shows the attempt
		// at once; the primary listener hears onConferenceStartConnect on the caller's thread.
		conferenceInStatusReference.set(ConferenceInCallStatus.CONNECTING);
		listenerDispatcher.onConferenceStartConnect(contactList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An existing connection is reused; if connecting fails, status drops back to
				// NONE, listeners are told, and no request is sent.
				if (!connection) {
					connection = manager.startConnect();
					if(!connection){
						conferenceInStatusReference.set(ConferenceInCallStatus.NONE );
						listenerDispatcher.onConferenceConnectFailed();
                        return ;
                    }
				}
				
				// Receiving is started before the START request goes out, so the reply can be
				// handled as soon as it arrives.
				manager.startRecvMsg();
				
				// Numbers are joined with commas and no trailing separator, e.g. members 1001 and
				// 1002 give "1001,1002"; an empty list gives an empty string.
				StringBuilder sb = new StringBuilder();
				for (GroupMember item : contactList) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(item.getMemberNumber());
				}
				
				List<String> numberList = new ArrayList<String>();
				for (GroupMember item : contactList) {
					numberList.add(item.getMemberNumber());
				}
				
				ConfStartRequestPacket requestPacket = 
						(ConfStartRequestPacket)PacketFactory.createRequestPacket(ConfMsgType.START);
				requestPacket.setUserName(mUserName);
				requestPacket.setPassword(mUserPwd);
				requestPacket.setUserNumberList(sb.toString());
				manager.sendPacket(requestPacket);
				// Reported once sendPacket returns, before any server reply; the conference number
				// arrives later in START_RESP.
				listenerDispatcher.onConferenceConnected();
			}
		}).start();	
	}
	
	public boolean isConnection() {
		return connection;
	}
	
	/**
	 * True only while connected and holding a nonzero conference number from START_RESP.
	 */
	public boolean isConfing() {
		return connection && confid != 0;
	}
	
	public boolean checkRemoteConnected() {
		// Probes the link through ThreadManager only while a conference is active.
		if (connection && confid != 0) { 
			manager.checkRemoteConnected();
		}
		return false;
	}
	
	/**
	 * Returns true when a STOP request is dispatched, not when the server confirms it; the
	 * connection and state are torn down when STOP_RESP arrives.
	 */
	public boolean stopConf() {
		boolean flag = false;
		if (connection && confid != 0) { 
			flag = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ConfStopRequestPacket requestPacket =
							(ConfStopRequestPacket)PacketFactory.createRequestPacket(ConfMsgType.STOP);
					// confid is read when the thread runs, not when stopConf was called.
					requestPacket.setConfNum(confid);
					
					requestPacket.setUserName(mUserName);
					requestPacket.setPassword(mUserPwd);
					
					manager.sendPacket(requestPacket);
				}
			}).start();	
		}
		return flag;
	}
	
	@Override
	public void onServerResponsePacket(ResponsePacket packet) {
		if (packet != null) {
			Log.i(TAG, packet.toString());
			if (packet.getMsgType() == ConfMsgType.START_RESP) {
				// 会议开始请求响应
				CommonResponsePacket responsePacket = (CommonResponsePacket)packet;
				confid = responsePacket.getConfNum();
				int errorCode = responsePacket.getErrorCode();
				ConfErrorType errorType = ConfErrorType.valueOf(errorCode);
				// Status becomes TALKING only for SUCCESS and FAILED otherwise; listeners get the
				// number and error type in both cases.
				if (errorType == ConfErrorType.SUCCESS) {
					conferenceInStatusReference.set(ConferenceInCallStatus.TALKING );
				} else {
					conferenceInStatusReference.set(ConferenceInCallStatus.FAILED );
				}
				listenerDispatcher.onConferenceStart(confid, errorType);
			} else if (packet.getMsgType() == ConfMsgType.STOP_RESP) {
				// 终止会议请求
				CommonResponsePacket responsePacket = (CommonResponsePacket)packet;
				// Error code 0 means the stop succeeded: the connection is closed, the conference
				// number cleared and the status reset before listeners hear of the disconnect. Any
				// other code is reported as an error response, and the state is left unchanged.
				if (responsePacket.getErrorCode() == 0) {
					if(connection){
                        manager.disConnect();
                        connection = false;
                    }
					confid = 0;
					conferenceInStatusReference.set(ConferenceInCallStatus.NONE );
					listenerDispatcher.onConferenceDisconnected(); 
				} else {
					ConfErrorType errorType = ConfErrorType.valueOf(responsePacket.getErrorCode());
					listenerDispatcher.onConferenceErrorResponse(responsePacket.getConfNum(), errorType);
				}
			} else if (packet.getMsgType() == ConfMsgType.MEM_STATUS) {
				// Member status updates are forwarded as they arrive, with no change to manager
				// state.
				MemeberStatusResponsePacket responsePacket = (MemeberStatusResponsePacket)packet;
				listenerDispatcher.onConferenceMemberStatusChanged(
						responsePacket.getUserNumber(), responsePacket.getStatus());
			} else if (packet.getMsgType() == ConfMsgType.DEL_MEM_RESP 
					|| packet.getMsgType() == ConfMsgType.ADD_MEM_RESP) {
				CommonResponsePacket responsePacket = (CommonResponsePacket)packet;
				// Add and delete member replies reach listeners only on failure; a 0 code produces
				// no callback.
				if (responsePacket.getErrorCode() != 0) {
					ConfErrorType errorType = ConfErrorType.valueOf(responsePacket.getErrorCode());
					listenerDispatcher.onConferenceErrorResponse(responsePacket.getConfNum(), errorType);
				}
			}
			
		}
	}

	
	@Override
	public void onConferenceDisconnected() {
		// Clears the connection flag, confid and status, then notifies listeners.
		connection = false;
		confid = 0;
		manager.disConnect();
		conferenceInStatusReference.set(ConferenceInCallStatus.NONE );
		listenerDispatcher.onConferenceDisconnected(); 
	}

	public void addMember(final String member) {
		// Ignored without a conference number; the packet carries the current conference, the
		// manager's credentials and the member number to add.
		if(confid != 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                	MemeberOperRequestPacket requestPacket =
							(MemeberOperRequestPacket)PacketFactory.createRequestPacket(ConfMsgType.ADD_MEM);
                    requestPacket.setConfNum(confid);
                    
                    requestPacket.setUserName(mUserName);
                    requestPacket.setPassword(mUserPwd);
                    
                    requestPacket.setUserNumber(member);
                    manager.sendPacket(requestPacket);
                }
            }).start();
        }
	}
	
	public void delMember(final String member) {
		// Same guard and packet layout as addMember, but with the DEL_MEM message type.
		if(confid != 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                	MemeberOperRequestPacket requestPacket =
							(MemeberOperRequestPacket)PacketFactory.createRequestPacket(ConfMsgType.DEL_MEM);
                    requestPacket.setConfNum(confid);
                    
                    requestPacket.setUserName(mUserName);
                    requestPacket.setPassword(mUserPwd);
                    
                    requestPacket.setUserNumber(member);
                    manager.sendPacket(requestPacket);
                }
            }).start();
        }
	}
	
	/** Class to dispatch the callbacks to the listener */
    private class ListenerDispatcher implements ConferenceManagerListener {
    	
    	/**
    	 * Held weakly so the manager does not keep the primary listener alive; once it is
    	 * collected, only the static listeners are notified.
    	 */
    	private final WeakReference<ConferenceManagerListener> managerListenerReference;
    	/**
    	 * Bound to the main looper, because the enclosing constructor runs only on the UI thread.
    	 */
    	private final Handler mHandler = new Handler();
    	
    	public ListenerDispatcher(ConferenceManagerListener managerListener) {
    		managerListenerReference = new WeakReference<ConferenceManagerListener>(managerListener);
    	}
    	
		@Override
		public void onConferenceStartConnect(final List<GroupMember> contactList) {
			// Each callback below follows this pattern. The primary listener runs synchronously on
			// the calling thread, which may be a background thread. The static listeners get a
			// snapshot copy posted to the main thread, so any listener added after this point
			// misses the event.
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceStartConnect(contactList);
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceStartConnect(contactList);
						}
					}
				});
			}
		}
		
		@Override
		public void onConferenceConnectFailed() {
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceConnectFailed();
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceConnectFailed();
						}
					}
				});
			}
		}
		
		@Override
		public void onConferenceConnected() {
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceConnected();
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceConnected();
						}
					}
				});
			}
		}

		@Override
		public void onConferenceDisconnected() {
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceDisconnected();
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceDisconnected();
						}
					}
				});
			}
		}

		@Override
		public void onConferenceMemberStatusChanged(final String number, final ConfMemberStatus status) {
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceMemberStatusChanged(number, status);
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceMemberStatusChanged(number, status);
						}
					}
				});
			}	
		}

		@Override
		public void onConferenceStart(final int confNumber, final ConfErrorType errorType) {
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceStart(confNumber, errorType);
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceStart(confNumber, errorType);
						}
					}
				});
			}
		}

		@Override
		public void onConferenceErrorResponse(final int confNumber, final ConfErrorType errorType) {
			ConferenceManagerListener managerListener = managerListenerReference.get();
			if (managerListener != null) {
				managerListener.onConferenceErrorResponse(confNumber, errorType);
			}
			if (simpleListeners.size() > 0) {
				final List<ConferenceManagerListener> listeners = new ArrayList<ConferenceManagerListener>(simpleListeners);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ConferenceManagerListener listener : listeners) {
							listener.onConferenceErrorResponse(confNumber, errorType);
						}
					}
				});
			}
		}
    }
}
