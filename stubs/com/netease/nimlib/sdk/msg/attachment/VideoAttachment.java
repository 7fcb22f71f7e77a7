// Stand-in for the NetEase NIM SDK: a video attachment with its duration in milliseconds and a
// thumbnail picture, which the relay stores with the app's server beside the video.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    private long duration;
    private final FileAttachment thumb = new FileAttachment();

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The thumbnail as a file attachment of its own (the relay uploads it like the video). */
    public FileAttachment getThumb() {
        return thumb;
    }

    public void setThumb(File file) {
        thumb.setFile(file, null);
    }

    public String getThumbUrl() {
        return thumb.getUrl();
    }
}
