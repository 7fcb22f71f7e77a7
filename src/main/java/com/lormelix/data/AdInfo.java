/*
 * Serializable holder of one ad's values: two int and Date fields plus nine String fields, among
 * them an image and an audio URL each paired with a file name. Each value is stored and returned
 * through a plain getter and setter, and no member checks, converts or derives anything. An update
 * date is kept as text, while the creation time is a Date.
 */
package com.lormelix.data;

import java.io.Serializable;
import java.util.Date;

public class AdInfo implements Serializable {
    /**
     * Fixed at 1, so an earlier serialized copy still deserializes only while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String imageDownloadUrl;
    private String audioDownloadUrl;
    private String linkUrl;
    private String text;
    private String type;
    private String updateDate;
    private String audioFileName;
    private String imageFileName;
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageDownloadUrl() {
        return imageDownloadUrl;
    }

    public void setImageDownloadUrl(String imageDownloadUrl) {
        this.imageDownloadUrl = imageDownloadUrl;
    }

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public void setAudioDownloadUrl(String audioDownloadUrl) {
        this.audioDownloadUrl = audioDownloadUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * The getter returns the very Date object passed to setCreateTime, so a caller who changes it
     * afterwards changes this ad's value too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
