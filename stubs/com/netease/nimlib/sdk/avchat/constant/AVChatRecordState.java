// Stand-in for the NetEase NIM AVChat SDK (plain): how a call ended.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
