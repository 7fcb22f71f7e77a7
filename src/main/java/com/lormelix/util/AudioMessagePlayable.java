/*
 * Adapts an XMPPMessage to Playable so a player can use its duration and file path. Two playables
 * count as the same audio when both are AudioMessagePlayable instances wrapping equal messages.
 */
package com.lormelix.util;

import com.lormelix.xmpp.XMPPMessage;

public class AudioMessagePlayable implements Playable {
    private XMPPMessage message;

    public XMPPMessage getMessage() {
        return message;
    }

    public AudioMessagePlayable(XMPPMessage playableMessage) {
        message = playableMessage;
    }

    @Override
    public long getDuration() {
        return message.getDuration();
    }

    @Override
    public String getPath() {
        return message.getFilePath();
    }

    @Override
    public boolean isAudioEqual(Playable audio) {
        // isInstance is false for null, so a null argument returns false before the cast is
        // reached.
        return AudioMessagePlayable.class.isInstance(audio) &&
                message.equals((((AudioMessagePlayable) audio).getMessage()));
    }

}
