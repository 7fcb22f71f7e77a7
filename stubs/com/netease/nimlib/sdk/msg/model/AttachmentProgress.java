// Stand-in for the NetEase NIM SDK: transfer progress of a message's attachment.
package com.netease.nimlib.sdk.msg.model;

public class AttachmentProgress {
    private final String uuid;
    private final long transferred;
    private final long total;

    public AttachmentProgress(String uuid, long transferred, long total) {
        this.uuid = uuid;
        this.transferred = transferred;
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "AttachmentProgress{uuid=" + uuid + ", transferred=" + transferred + ", total=" + total + "}";
    }
}
