/*
 * Holds one reward entry as shown by AdvRewardAdapter: ad name, user name, user id, reward text,
 * scan time and a status code, plus two id strings. All of these are kept as strings.
 */
package com.lormelix.adv.data;

public class AdvRewardVo {
    private String confrimid, id, name, vuserid, adName, rewardText, status, scantime;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getConfrimid() {
        return confrimid;
    }

    public void setConfrimid(String confrimid) {
        this.confrimid = confrimid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVuserid() {
        return vuserid;
    }

    public void setVuserid(String vuserid) {
        this.vuserid = vuserid;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    /**
     * The adapter parses this value with Integer.valueOf and expects "0" for unconfirmed, "1" for
     * confirmed or "2" for refused. It must be non-null and numeric.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScantime() {
        return scantime;
    }

    public void setScantime(String scantime) {
        this.scantime = scantime;
    }

    @Override
    public String toString() {
        return "AdvRewardVo [confrimid=" + confrimid + ", id=" + id + ", name=" + name + ", vuserid=" + vuserid + ", adName=" + adName + ", rewardText=" + rewardText + ", status=" + status
                + ", scantime=" + scantime + "]";
    }

}
