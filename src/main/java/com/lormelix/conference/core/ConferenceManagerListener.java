/*
 * Callbacks a conference client receives during a session: the connect attempt, its failure or
 * success, the server-confirmed start with its number and error type, member status changes, error
 * replies and disconnection.
 */
package com.lormelix.conference.core;

import com.lormelix.bo.GroupMember;
import com.lormelix.conference.packet.ConfErrorType;

import java.util.List;

/**
 * <p>会议监听器</p>
 */
public interface ConferenceManagerListener {
	void onConferenceStartConnect(List<GroupMember> contactList);
	
	void onConferenceConnectFailed();
	
	/* 当前已开始与会议服务器建立连接 */
	void onConferenceConnected();
	
	void onConferenceDisconnected();
	
	void onConferenceMemberStatusChanged(String number, ConfMemberStatus status);
	
	void onConferenceStart(int confNumber, ConfErrorType errorType);
	
	void onConferenceErrorResponse(int confNumber, ConfErrorType errorType);
}
