/*
 * Interface reporting that an audio message is ready, or that it failed, with a path string.
 */
package com.lormelix.im.callback;

import com.lormelix.xmpp.XMPPMessage;

public interface OnAudioMessageStateListener {
    public void onReady(XMPPMessage cloudtalkMessage);

    public void onFailed(String path, XMPPMessage cloudtalkMessage);
}
