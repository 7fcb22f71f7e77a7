/*
 * Size and completed bytes of a download, both int; Downloader.getDownloaderInfors fills them and
 * casts the long sum of finished bytes to int.
 */
package com.lormelix.download.entity;

import java.io.Serializable;

public class LoadInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int fileSize;
    private int complete;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }
}
