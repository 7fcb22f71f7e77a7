/*
 * Carries a payment result summary: an errno code, seller and subject text, and three double
 * amounts. The fields are public and also have accessors, so callers can read or write them
 * directly and skip the setters; neither path validates anything.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class MyPublicShopingPayVo implements Serializable {

  /**
   * errno is a plain int that stays 0 until set, and this class does not define which values mean
   * success.
   */
  public int errno;
  public String seller_name;
  public String subject;
  public double leqty;
  public double ezycoin;
  public double product_point;

  public double getProduct_point() {
    return product_point;
  }

  public void setProduct_point(double product_point) {
    this.product_point = product_point;
  }

  /**
   * Lists all six fields, with the two strings in single quotes so a null shows as 'null'.
   */
  @Override
  public String
  toString() {
    return "MyPublicShopingPayVo{"
        + "errno="
        + errno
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
        + ", product_point="
        + product_point +
        '}';
  }

  public int getErrno() {
    return errno;
  }

  public void setErrno(int errno) {
    this.errno = errno;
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
}
