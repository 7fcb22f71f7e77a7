/*
 * Carries one shopping feedback record: merchant id and name, a type, double amounts, a reccycode,
 * two text timestamps and an out_orderid. Access goes through plain getters and setters, and
 * toString lists all twelve fields.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ShoppingFeedBackVo implements Serializable {

  private String muserid;
  private String effectiveTime;
  private String mername;
  private String type;
  /**
   * The amounts and the ratio are doubles that default to 0.0 when unset. The class never combines
   * them, so how fee, retRatio and totalprice relate is left to callers.
   */
  private double fee;
  private double vpretcash;
  private double retRatio;
  private double ezycoin;
  private String reccycode;
  private double totalprice;
  /**
   * createtime and effectiveTime are text, stored without parsing or an ordering check, so an
   * effectiveTime earlier than createtime is accepted.
   */
  private String createtime;
  private String out_orderid;

  public double getTotalprice() {
    return totalprice;
  }

  public void setTotalprice(double totalprice) {
    this.totalprice = totalprice;
  }

  public String getReccycode() {
    return reccycode;
  }

  public void setReccycode(String reccycode) {
    this.reccycode = reccycode;
  }

  public double getEzycoin() {
    return ezycoin;
  }

  public void setEzycoin(double ezycoin) {
    this.ezycoin = ezycoin;
  }

  public double getRetRatio() {
    return retRatio;
  }

  public void setRetRatio(double retRatio) {
    this.retRatio = retRatio;
  }

  public double getVpretcash() {
    return vpretcash;
  }

  public void setVpretcash(double vpretcash) {
    this.vpretcash = vpretcash;
  }

  public double getFee() {
    return fee;
  }

  public void setFee(double fee) {
    this.fee = fee;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getMername() {
    return mername;
  }

  public void setMername(String mername) {
    this.mername = mername;
  }

  public String getEffectiveTime() {
    return effectiveTime;
  }

  public void setEffectiveTime(String effectiveTime) {
    this.effectiveTime = effectiveTime;
  }

  public String getMuserid() {
    return muserid;
  }

  public void setMuserid(String muserid) {
    this.muserid = muserid;
  }

  public String getOut_orderid() {
    return out_orderid;
  }

  public void setOut_orderid(String out_orderid) {
    this.out_orderid = out_orderid;
  }

  /**
   * The output starts with totalprice instead of following declaration order. Strings are
   * single-quoted, so a null out_orderid prints as 'null'. Doubles go through Double.toString, so
   * 0.05 prints as 0.05 and 10 as 10.0.
   */
  @Override
  public String toString() {
    return "ShoppingFeedBackVo{"
        + "totalprice="
        + totalprice
        + ", reccycode='"
        + reccycode
        + '\''
        + ", ezycoin="
        + ezycoin
        + ", retRatio="
        + retRatio
        + ", vpretcash="
        + vpretcash
        + ", fee="
        + fee
        + ", type='"
        + type
        + '\''
        + ", mername='"
        + mername
        + '\''
        + ", muserid='"
        + muserid
        + '\''
        + ", createtime='"
        + createtime
        + '\''
        + ", effectiveTime='"
        + effectiveTime
        + '\''
        + ", out_orderid='"
        + out_orderid
        + '\''
        + '}';
  }

  public String getCreatetime() {
    return createtime;
  }

  public void setCreatetime(String createtime) {
    this.createtime = createtime;
  }
}
