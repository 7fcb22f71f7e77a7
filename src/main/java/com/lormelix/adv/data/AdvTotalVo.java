/*
 * Holds a creation time and a coin text as two strings with plain accessors.
 */
package com.lormelix.adv.data;

public class AdvTotalVo {

    private String createtime, cointext;

    public String getCointext() {
        return cointext;
    }

    public void setCointext(String cointext) {
        this.cointext = cointext;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
