/*
 * Attachment for read-destroy messages, carrying content, type and the url inherited from
 * FileAttachment. Unlike AllCustomMessage, toJson rebuilds the JSON from the current fields on
 * every call, so setter changes always show up. index only holds the last result.
 */
package com.lormelix.NewXmppUtils.CustomMessage;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import org.json.JSONObject;

public class SnapChatAttachment extends FileAttachment {

    private String index;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String customMessageToString(String content, String type) {
        try {
            JSONObject requestJsonData = new JSONObject();
            if (!TextUtils.isEmpty(content)) {
                requestJsonData.put("content", content);
            }
            if (!TextUtils.isEmpty(type)) {
                requestJsonData.put("type", type);
            }
            // url is put with no emptiness check. Android's org.json put removes the key when the
            // value is null.
            requestJsonData.put("url", url);
            index = requestJsonData.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    @Override
    public String toJson(boolean send) {
        return customMessageToString(content, type);
    }
}
