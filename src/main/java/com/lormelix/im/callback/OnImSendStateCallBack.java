/*
 * Callback tracking a message send: sending, success, failure with an integer error code, or a
 * thrown exception.
 */
package com.lormelix.im.callback;

import com.lormelix.xmpp.XMPPMessage;

public interface OnImSendStateCallBack {
    public void onFailed(int ErrorCode, XMPPMessage mCloudtalkMessage);

    public void onSending(XMPPMessage mCloudtalkMessage);

    public void onSuccess(XMPPMessage mCloudtalkMessage);

    public void onException(Throwable e);
}
