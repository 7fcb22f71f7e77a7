package com.lormelix.avchat;

/**
 * Whether an audio/video call is in progress, so a second incoming call is turned away.
 */
public class AVChatProfile {

	private static final AVChatProfile INSTANCE = new AVChatProfile();

	private volatile boolean isAVChatting = false;

	public static AVChatProfile getInstance() {
		return INSTANCE;
	}

	public boolean isAVChatting() {
		return isAVChatting;
	}

	public void setAVChatting(boolean chatting) {
		isAVChatting = chatting;
	}
}
