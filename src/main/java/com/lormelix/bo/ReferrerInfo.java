/*
 * Carries a referral reply: a result string, three int award amounts, two lists of strings, two
 * URLs and a text message. Each setter stores its argument as given and each getter returns it, so
 * the two lists are shared references, not copies.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

public class ReferrerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private int setRefereeAward;
    private int inviteAward;
    /**
     * Both lists stay null until set, so a reply with no entries may give null rather than an
     * empty list.
     */
    private List<String> referrerList;
    private List<String> recommendList;
    /**
     * totalAward is stored on its own and is not computed from setRefereeAward and inviteAward;
     * for example, values of 10 and 5 can sit beside a total of 0 if only the parts are set.
     */
    private int totalAward;
    private String url;
    private String smsurl;
    private String text;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getSetRefereeAward() {
        return setRefereeAward;
    }

    public void setSetRefereeAward(int setRefereeAward) {
        this.setRefereeAward = setRefereeAward;
    }

    public int getInviteAward() {
        return inviteAward;
    }

    public void setInviteAward(int inviteAward) {
        this.inviteAward = inviteAward;
    }

    public List<String> getReferrerList() {
        return referrerList;
    }

    public void setReferrerList(List<String> referrerList) {
        this.referrerList = referrerList;
    }

    public List<String> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<String> recommendList) {
        this.recommendList = recommendList;
    }

    public int getTotalAward() {
        return totalAward;
    }

    public void setTotalAward(int totalAward) {
        this.totalAward = totalAward;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmsurl() {
        return smsurl;
    }

    public void setSmsurl(String smsurl) {
        this.smsurl = smsurl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
