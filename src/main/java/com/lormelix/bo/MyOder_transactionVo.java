/*
 * Holds one transaction record as a Serializable value object. It has text identifiers and states,
 * double amounts, two int display flags and several before/after balance pairs. Each field is read
 * and written through a plain getter and setter with no checks. Nothing is computed or validated
 * here, so unset fields keep the Java defaults (null, 0.0 or 0), and toString renders whatever the
 * caller last set.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class MyOder_transactionVo implements Serializable {

  /**
   * The identifiers are Strings here, while OrderRewardVo holds eid as an int, so a value copied
   * between the two has to be converted, e.g. "42" to 42 with Integer.parseInt.
   */
  private String eid;
  private String etype;
  private String orderid;
  /**
   * Amounts are doubles, so a value such as 0.1 is stored as its nearest binary approximation and
   * any sums a caller takes carry that rounding. An unset amount reads 0.0, which looks the same
   * as a real zero.
   */
  private double ezycoin;
  private double cash;
  private double leqty;
  private String paymark;
  private String ordertype;
  private String orderstate;
  /**
   * The balances come in before/after pairs: product point, befbalance2/aftbalance2, loan coin and
   * leqty. The class never checks that an after value follows from its before value and the
   * amounts, so keeping them consistent rests with whoever fills the object.
   */
  private double befbalance_product_point;
  private double befbalance2;
  private double aftbalance2;
  private double before_loan_coin;
  private double after_loan_coin;
  private double aftbalance_product_point;
  private String cycode;
  /**
   * The two is_ fields are ints, so any value is accepted and the class gives them no meaning of
   * its own; a field that was never set reads 0.
   */
  private int is_show_totalprice;
  private int is_link_detail;
  private double totalprice;
  private double aftbalance_leqty;
  private double product_point;
  private String bill;
  private double befbalance_leqty;
  /**
   * createtime is kept as text without parsing, so its format is whatever the source supplied.
   */
  private String createtime;
  private String remark;

  public double getAfter_loan_coin() {
    return after_loan_coin;
  }

  public void setAfter_loan_coin(double after_loan_coin) {
    this.after_loan_coin = after_loan_coin;
  }

  public double getBefore_loan_coin() {
    return before_loan_coin;
  }

  public void setBefore_loan_coin(double before_loan_coin) {
    this.before_loan_coin = before_loan_coin;
  }

  public double getAftbalance_product_point() {
    return aftbalance_product_point;
  }

  public void setAftbalance_product_point(double aftbalance_product_point) {
    this.aftbalance_product_point = aftbalance_product_point;
  }

  public double getBefbalance_product_point() {
    return befbalance_product_point;
  }

  public void setBefbalance_product_point(double befbalance_product_point) {
    this.befbalance_product_point = befbalance_product_point;
  }

  public double getProduct_point() {
    return product_point;
  }

  public void setProduct_point(double product_point) {
    this.product_point = product_point;
  }

  public String getBill() {
    return bill;
  }

  public void setBill(String bill) {
    this.bill = bill;
  }

  public double getBefbalance_leqty() {
    return befbalance_leqty;
  }

  public void setBefbalance_leqty(double befbalance_leqty) {
    this.befbalance_leqty = befbalance_leqty;
  }

  public double getAftbalance_leqty() {
    return aftbalance_leqty;
  }

  public void setAftbalance_leqty(double aftbalance_leqty) {
    this.aftbalance_leqty = aftbalance_leqty;
  }

  public double getTotalprice() {
    return totalprice;
  }

  public void setTotalprice(double totalprice) {
    this.totalprice = totalprice;
  }

  public int getIs_show_totalprice() {
    return is_show_totalprice;
  }

  public void setIs_show_totalprice(int is_show_totalprice) {
    this.is_show_totalprice = is_show_totalprice;
  }

  public String getCycode() {
    return cycode;
  }

  public void setCycode(String cycode) {
    this.cycode = cycode;
  }

  public int getIs_link_detail() {
    return is_link_detail;
  }

  public void setIs_link_detail(int is_link_detail) {
    this.is_link_detail = is_link_detail;
  }

  public double getAftbalance2() {
    return aftbalance2;
  }

  public void setAftbalance2(double aftbalance2) {
    this.aftbalance2 = aftbalance2;
  }

  public double getBefbalance2() {
    return befbalance2;
  }

  public void setBefbalance2(double befbalance2) {
    this.befbalance2 = befbalance2;
  }

  public String getCreatetime() {
    return createtime;
  }

  public void setCreatetime(String createtime) {
    this.createtime = createtime;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getOrderstate() {
    return orderstate;
  }

  public void setOrderstate(String orderstate) {
    this.orderstate = orderstate;
  }

  public String getOrdertype() {
    return ordertype;
  }

  public void setOrdertype(String ordertype) {
    this.ordertype = ordertype;
  }

  public String getPaymark() {
    return paymark;
  }

  public void setPaymark(String paymark) {
    this.paymark = paymark;
  }

  public double getLeqty() {
    return leqty;
  }

  public void setLeqty(double leqty) {
    this.leqty = leqty;
  }

  public double getCash() {
    return cash;
  }

  public void setCash(double cash) {
    this.cash = cash;
  }

  public double getEzycoin() {
    return ezycoin;
  }

  public void setEzycoin(double ezycoin) {
    this.ezycoin = ezycoin;
  }

  public String getOrderid() {
    return orderid;
  }

  public void setOrderid(String orderid) {
    this.orderid = orderid;
  }

  public String getEtype() {
    return etype;
  }

  public void setEtype(String etype) {
    this.etype = etype;
  }

  public String getEid() {
    return eid;
  }

  public void setEid(String eid) {
    this.eid = eid;
  }

  /**
   * Builds a single-line dump that names every one of the 25 fields, though not in declaration
   * order: befbalance2, aftbalance2 and is_link_detail come last. String fields are wrapped in
   * single quotes, so null shows as 'null'. Doubles go through Double.toString, so 3 prints as
   * 3.0.
   */
  @Override
  public String toString() {
    return "MyOder_transactionVo{"
        + "eid='"
        + eid
        + '\''
        + ", etype='"
        + etype
        + '\''
        + ", orderid='"
        + orderid
        + '\''
        + ", ezycoin="
        + ezycoin
        + ", cash="
        + cash
        + ", leqty="
        + leqty
        + ", paymark='"
        + paymark
        + '\''
        + ", ordertype='"
        + ordertype
        + '\''
        + ", orderstate='"
        + orderstate
        + '\''
        + ", befbalance_product_point="
        + befbalance_product_point
        + ", before_loan_coin='"
        + before_loan_coin
        + '\''
        + ", after_loan_coin='"
        + after_loan_coin
        + '\''
        + ", aftbalance_product_point="
        + aftbalance_product_point
        + ", cycode='"
        + cycode
        + '\''
        + ", is_show_totalprice="
        + is_show_totalprice
        + ", totalprice="
        + totalprice
        + ", aftbalance_leqty="
        + aftbalance_leqty
        + ", product_point="
        + product_point
        + ", bill='"
        + bill
        + '\''
        + ", befbalance_leqty="
        + befbalance_leqty
        + ", createtime='"
        + createtime
        + '\''
        + ", remark='"
        + remark
        + '\''
        + ", befbalance2="
        + befbalance2
        + ", aftbalance2="
        + aftbalance2
        + ", is_link_detail="
        + is_link_detail
        + '}';
  }
}
