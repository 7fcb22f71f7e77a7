/*
 * Turns an incoming NIM custom-message JSON string into an attachment object, choosing the class
 * by the "type" value. "readDestroy" yields a SnapChatAttachment, and any other or missing type
 * yields an AllCustomMessage. Only keys present in the JSON are copied in through setters, so
 * absent keys stay null or 0. The AllCustomMessage is made with the no-argument constructor, so
 * its cached JSON stays null and its toJson later rebuilds from these copied fields.
 */
package com.lormelix.NewXmppUtils.CustomMessage;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import hk.taldazo.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCustomMessageParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String jsonStr) {
        Log.i("AllCustomMessageParser",jsonStr);
        MsgAttachment attachment = null;
        try {
            JSONObject json = new JSONObject(jsonStr);

            // optString returns "" when the key is missing, which sends the message into the
            // AllCustomMessage branch.
            String type = json.optString("type");
            if("readDestroy".equals(type)){
                SnapChatAttachment snapChatAttachment=new SnapChatAttachment();
                attachment=snapChatAttachment;
                // Only content, type and url are copied for the read-destroy case. A title or any
                // other key in the JSON is dropped.
                if (json.has("content")) {
                    snapChatAttachment.setContent(json.getString("content"));
                }
                if (json.has("type")) {
                    snapChatAttachment.setType(json.getString("type"));
                }
                if (json.has("url")){
                    snapChatAttachment.setUrl(json.getString("url"));
                }
            }else {
                AllCustomMessage allCustomMessage = new AllCustomMessage();
                attachment = allCustomMessage;

                if (json.has("content")) {
                    allCustomMessage.setContent(json.getString("content"));
                }
                if (json.has("title")) {
                    allCustomMessage.setTitle(json.getString("title"));
                }
                if (json.has("type")) {
                    allCustomMessage.setType(json.getString("type"));
                }
                if (json.has("expand")) {
                    allCustomMessage.setExpand(json.getString("expand"));
                }
                if (json.has("body_msg_type")) {
                    allCustomMessage.setMsg_type(json.getString("body_msg_type"));
                }
                if (json.has("platform")) {
                    allCustomMessage.setPlatfrom(json.getString("platform"));
                }
                if (json.has("ignore_status")) {
                    allCustomMessage.setIgnore_status(json.getString("ignore_status"));
                }
                if (json.has("url")) {
                    allCustomMessage.setUrl(json.getString("url"));
                }
                if (json.has("filename")) {
                    allCustomMessage.setFilename(json.getString("filename"));
                }
                if (json.has("filelength")) {
                    // getLong throws JSONException when filelength is not numeric, and the catch
                    // below turns that into a null result.
                    allCustomMessage.setFilelength(json.getLong("filelength"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            attachment = null;
        }
        return attachment;
    }
}
