// Stand-in for the NetEase NIM SDK: a message attachment; custom ones travel as their toJson text.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
