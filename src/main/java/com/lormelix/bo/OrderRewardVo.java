/*
 * Holds the text for one reward entry: before/after balance labels, detail text, content, a type
 * string and an int id, each behind a plain getter and setter.
 */
package com.lormelix.bo;

public class OrderRewardVo {
  private String aftbalance2text;
  private String befbalance2text;
  private String detailtext;
  private String content;

  private String etype;

  public String getEtype() {
    return etype;
  }

  public void setEtype(String etype) {
    this.etype = etype;
  }

  /**
   * Declared among the methods rather than with the other fields. As an int it defaults to 0 when
   * unset, while the String fields default to null.
   */
  private int eid;

  public int getEid() {
    return eid;
  }

  public void setEid(int eid) {
    this.eid = eid;
  }

  public String getDetailtext() {
    return detailtext;
  }

  public void setDetailtext(String detailtext) {
    this.detailtext = detailtext;
  }

  public String getBefbalance2text() {
    return befbalance2text;
  }

  public void setBefbalance2text(String befbalance2text) {
    this.befbalance2text = befbalance2text;
  }

  public String getAftbalance2text() {
    return aftbalance2text;
  }

  public void setAftbalance2text(String aftbalance2text) {
    this.aftbalance2text = aftbalance2text;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
