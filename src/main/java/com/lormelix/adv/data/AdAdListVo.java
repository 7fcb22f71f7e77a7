/*
 * Serializable holder for one ad-list entry: user id, user number, ad id, name, a code string,
 * creation time and reward text, all as strings. The nested AdListitem supplies database column
 * names for five of those fields. It also inherits the _ID and _COUNT names from BaseColumns.
 */
package com.lormelix.adv.data;

import android.provider.BaseColumns;

import java.io.Serializable;

public class AdAdListVo implements Serializable {
    /**
     * All fields start null and are only set through the setters.
     */
    private String userid, usernumber, advid, name,twoDimensCode, createtime, rewardText;

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public String getAdvid() {
        return advid;
    }

    public void setAdvid(String advid) {
        this.advid = advid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTwoDimensCode() {
        return twoDimensCode;
    }

    public void setTwoDimensCode(String twoDimensCode) {
        this.twoDimensCode = twoDimensCode;
    }

    @Override
    public String toString() {
        return "AdAdListVo [userid=" + userid + ", usernumber=" + usernumber + ", advid=" + advid + ", rewardText=" + rewardText + ", name=" + name + ", twoDimensCode=" + twoDimensCode + "]";
    }

    // 广告列表的数据库列名

    public static final class AdListitem implements BaseColumns {
        /**
         * The constant USERBUMBER maps to the column "usernumber", and TWODIMENSCODE maps to the
         * lower-case "twodimenscode". Code should use the constants rather than retyping the
         * strings.
         */
        public final static String USERID = "userid";

        public final static String TWODIMENSCODE = "twodimenscode";

        public final static String USERBUMBER = "usernumber";

        public final static String ADVID = "advid";

        public final static String NAME = "name";

    }

}
