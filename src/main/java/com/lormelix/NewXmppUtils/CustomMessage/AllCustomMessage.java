/*
 * Builds a NIM custom-message attachment whose wire form is a flat JSON object of non-empty string
 * fields plus an optional non-zero file length. The seven-argument constructor serialises its
 * arguments at once. The no-argument constructor plus setters, as used by AllCustomMessageParser,
 * leaves index null, so the first toJson call serialises the current fields. Once index is set,
 * later setter calls no longer change what toJson returns, so every field must be set before the
 * first serialisation.
 */
package com.lormelix.NewXmppUtils.CustomMessage;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

/**
 * NIM attachment whose JSON form is built once and kept in index. toJson returns that stored
 * string, building it from the fields first if no constructor or call has built it yet.
 */
public class AllCustomMessage implements MsgAttachment{
    private String content;
    private String title;
    /**
     * Cached JSON string. It is null until CustomMessageToString succeeds, and toJson returns it
     * unchanged after that.
     */
    private String index;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilelength() {
        return filelength;
    }

    public void setFilelength(long filelength) {
        this.filelength = filelength;
    }

    private String url;
    private String expand;
    private String filename;
    private long filelength;

    public String getIgnore_status() {
        return ignore_status;
    }

    public void setIgnore_status(String ignore_status) {
        this.ignore_status = ignore_status;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    private String msg_type;
    private String ignore_status;

    public String getPlatfrom() {
        return platfrom;
    }

    public void setPlatfrom(String platfrom) {
        this.platfrom = platfrom;
    }

    private String platfrom;

    public AllCustomMessage(){

    }
    public AllCustomMessage(String content, String type, String title , String expand, String platfrom,String msg_type,String ignore_status) {
        this.content = content;
        this.type = type;
        this.title = title;
        this.expand=expand;
        // url, filename and filelength are still unset at this point, so the JSON built by this
        // constructor carries only the values passed in.
        CustomMessageToString(content, type, title,expand,platfrom,msg_type,ignore_status);
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
    public String getType() {
        return type;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;
    /**
     * Each argument is written only when TextUtils.isEmpty is false, so null and "" both leave the
     * key out. For example, title "Hi", content "" and type "1" give {"title":"Hi","type":"1"}.
     * url, filename and filelength are read from the fields, not from arguments.
     */
    public String CustomMessageToString(String content, String type, String title ,String expand,String platfrom,String msg_type,String ignore_status) {
        try {
            JSONObject requestJsonData = new JSONObject();
            if (!TextUtils.isEmpty(title)) {
                requestJsonData.put("title", title);
            }
            if (!TextUtils.isEmpty(content)) {
                requestJsonData.put("content", content);
            }
            if (!TextUtils.isEmpty(type)) {
                requestJsonData.put("type", type);
            }
            if (!TextUtils.isEmpty(expand)) {
                requestJsonData.put("expand", expand);
            }
            // The value passed as platfrom goes under the key "platform", and msg_type goes under
            // "body_msg_type". The parser reads those same keys back.
            if (!TextUtils.isEmpty(platfrom)) {
                requestJsonData.put("platform", platfrom);
            }
            if (!TextUtils.isEmpty(msg_type)) {
                requestJsonData.put("body_msg_type", msg_type);
            }
            if (!TextUtils.isEmpty(ignore_status)) {
                requestJsonData.put("ignore_status", ignore_status);
            }
            if (!TextUtils.isEmpty(url)) {
                requestJsonData.put("url", url);
            }
            if (!TextUtils.isEmpty(filename)) {
                requestJsonData.put("filename", filename);
            }
            // A length of 0 counts as absent, so a zero-length file sends no filelength key.
            if (filelength!=0){
                requestJsonData.put("filelength",filelength);
            }
            index = requestJsonData.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public String toJson(boolean send) {
        // Lazy build for objects made by the no-argument constructor. The send flag plays no part
        // in the result.
        if (index == null) {
            CustomMessageToString(content, type, title, expand, platfrom, msg_type, ignore_status);
        }
        return index;
    }
}
