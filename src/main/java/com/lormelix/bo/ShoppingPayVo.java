/*
 * Holds one payment order: two trade numbers, the double amounts ezycoin, leqty and product_point,
 * descriptive text, a state and two timestamps as strings. The accessors pass values straight
 * through, and toString builds a one-line text form.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ShoppingPayVo implements Serializable {

  /**
   * trade_no and out_trade_no are separate strings, and nothing checks that either one is set or
   * that they differ.
   */
  private String trade_no;
  private String out_trade_no;
  /**
   * The three amounts are doubles that default to 0.0, so an unset amount cannot be told apart
   * from a real zero.
   */
  private double ezycoin;
  private double leqty;
  private String subject;
  private double product_point;
  private String seller_name;
  private String rectype;
  private String orderstate;
  /**
   * createtime and paytime are text, and nothing checks that paytime is set at all or that it
   * comes after createtime.
   */
  private String createtime;
  private String paytime;

  public double getProduct_point() {
    return product_point;
  }

  public void setProduct_point(double product_point) {
    this.product_point = product_point;
  }

  public String getPaytime() {
    return paytime;
  }

  public void setPaytime(String paytime) {
    this.paytime = paytime;
  }

  public String getCreatetime() {
    return createtime;
  }

  public void setCreatetime(String createtime) {
    this.createtime = createtime;
  }

  public String getOrderstate() {
    return orderstate;
  }

  public void setOrderstate(String orderstate) {
    this.orderstate = orderstate;
  }

  public String getRectype() {
    return rectype;
  }

  public void setRectype(String rectype) {
    this.rectype = rectype;
  }

  public String getSeller_name() {
    return seller_name;
  }

  public void setSeller_name(String seller_name) {
    this.seller_name = seller_name;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public double getLeqty() {
    return leqty;
  }

  public void setLeqty(double leqty) {
    this.leqty = leqty;
  }

  public double getEzycoin() {
    return ezycoin;
  }

  public void setEzycoin(double ezycoin) {
    this.ezycoin = ezycoin;
  }

  public String getOut_trade_no() {
    return out_trade_no;
  }

  public void setOut_trade_no(String out_trade_no) {
    this.out_trade_no = out_trade_no;
  }

  public String getTrade_no() {
    return trade_no;
  }

  public void setTrade_no(String trade_no) {
    this.trade_no = trade_no;
  }

  /**
   * Each string value is wrapped in single quotes, so null appears as 'null'. Doubles go through
   * Double.toString, so 2 prints as 2.0.
   */
  @Override
  public String toString() {
    return "ShoppingPayVo{"
        + "trade_no='"
        + trade_no
        + '\''
        + ", out_trade_no='"
        + out_trade_no
        + '\''
        + ", ezycoin="
        + ezycoin
        + ", leqty="
        + leqty
        + ", subject='"
        + subject
        + '\''
        + ", seller_name='"
        + seller_name
        + '\''
        + ", rectype='"
        + rectype
        + '\''
        + ", orderstate='"
        + orderstate
        + '\''
        + ", createtime='"
        + createtime
        + '\''
        + ", paytime='"
        + paytime
        + '\''
        + '}';
  }
}
