/*
 * Plain serializable holder of seven strings: fileSize, md5, note, text, url, version and result.
 * Each getter returns the value last given to its setter, or null before any set. No setter checks
 * or converts its input, so even fileSize stays text and is never parsed here.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class UpdateVersionInfo implements Serializable {
    /**
     * Fixed at 1, so the serialized form keeps the same version id even after fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;
    private String fileSize;
    private String md5;
    private String note;
    private String text;
    private String url;
    private String version;
    private String result;

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
