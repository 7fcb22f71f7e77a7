/*
 * Callback that receives a message once its operation succeeds or fails.
 */
package com.lormelix.im.callback;

import com.lormelix.xmpp.XMPPMessage;

public interface OnImCallBack {
    public void onSuccess(XMPPMessage cloudtalkMessage);

    public void onFailed(XMPPMessage cloudtalkMessage);
}
