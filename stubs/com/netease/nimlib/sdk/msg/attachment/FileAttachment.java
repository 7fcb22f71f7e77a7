// Stand-in for the NetEase NIM SDK: a file attachment. It starts with a file:// url; the relay
// replaces it by the url of the copy it stores with the app's server when the message is sent.
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String url;
    protected String displayName;

    public FileAttachment() {
    }

    /** Sets path, size, display name and url from a local file (used by MessageBuilder). */
    public void setFile(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.displayName = TextUtils.isEmpty(displayName) ? file.getName() : displayName;
        this.url = Uri.fromFile(file).toString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathForSave() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", displayName);
            json.put("size", size);
            json.put("url", url);
            if (!send) {
                json.put("path", path);
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
