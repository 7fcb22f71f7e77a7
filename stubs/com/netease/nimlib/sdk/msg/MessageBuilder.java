// Stand-in for the NetEase NIM SDK: builds outgoing messages for MsgService.sendMessage.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Each factory wraps its arguments in a NimRelay.Message of the matching MsgTypeEnum; file kinds
 * fill their attachment from the local file when built, the location text doubles as content, and
 * only the five-argument custom overload passes a non-null config.
 */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.text, text, null, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        ImageAttachment attachment = new ImageAttachment();
        attachment.setFile(file, null);
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.image, "", attachment, null);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment attachment = new AudioAttachment();
        attachment.setFile(file, null);
        attachment.setDuration(duration);
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.audio, "", attachment, null);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               File thumb) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setFile(file, null);
        attachment.setDuration(duration);
        attachment.setThumb(thumb);
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.video, "", attachment, null);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        FileAttachment attachment = new FileAttachment();
        attachment.setFile(file, displayName);
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.file, "", attachment, null);
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                  double longitude, String address) {
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.location, address,
                new LocationAttachment(latitude, longitude, address), null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.custom, "", attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        return new NimRelay.Message(sessionId, sessionType, MsgTypeEnum.custom, content, attachment, config);
    }
}
