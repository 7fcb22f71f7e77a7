// Stand-in for the NetEase NIM SDK: an image attachment (the thumbnail is the image itself).
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    public String getThumbPath() {
        return path;
    }

    public String getThumbPathForSave() {
        return path;
    }
}
