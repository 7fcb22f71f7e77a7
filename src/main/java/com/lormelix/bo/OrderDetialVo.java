/*
 * Holds the detail view of one order, and every value is stored as a String, amounts and balances
 * included. The class therefore does no arithmetic, parsing or formatting and returns exactly the
 * text it was given. Getters and setters pass values straight through. Unlike the value classes
 * beside it, this one has no toString and does not implement Serializable.
 */
package com.lormelix.bo;

public class OrderDetialVo {

  /**
   * Fields default to null, so a getter on an unset field returns null rather than an empty
   * string, and display code has to handle that.
   */
  private String vname;/*会员号*/
  private String paytime;
  private String effectiveTime;
  private String rectype;
  private String orderid;

  /**
   * Kept as text, so a ratio such as "0.05" or "5%" is stored exactly as given. The double
   * retRatio in ShoppingFeedBackVo has to be converted, e.g. with String.valueOf, before it can be
   * stored here.
   */
  private String retRatio;/*返利比例*/

  private String mername; /* 商家名*/
  private String commissionCharge;/*网点手续费*/
  /**
   * Amounts are Strings here, so comparing or summing them needs parsing first. A value that is
   * not numeric only fails at that point, e.g. Double.parseDouble("abc") throws
   * NumberFormatException.
   */
  private String vpcash;
  private String vactualtotal;/*实消*/
  private String mactualtotal;/*商家实收*/
  private String mrcash;

  private String vpcoin;
  private String rectypetext;/*消费*/

  private String muserid;/*商家用户号*/

  private String vuserid;
  private String mrcoin;

  private String vreferUserid;

  /**
   * The four merchant and four Ezycoin balances form before/after pairs around two steps, receipt
   * or payment and then rebate. Nothing here checks that an after value follows from its before
   * value.
   */
  private String mBalance_BeforeRec;  // 商家交易之前授信余额
  private String mBalance_AfterRec; // 付款后商家授信余额
  private String mBalance_BeforeRet;	// 商家返利前授信余额
  private String mBalance_AfterRet;	// 返利后商家授信余额
  private String vBalance_BeforePay;// 付款前Ezycoin余额
  private String vBalance_AfterPay;// 付款后Ezycoin余额
  private String vBalance_BeforeRet;	// 返利前Ezycoin余额
  private String vBalance_AfterRet;	// 返利后Ezycoin余额

  /**
   * retMreferTime and retVreferTime are plain strings, held without any date parsing or ordering
   * check.
   */
  private String retMreferTime;
  private String retVreferTime;

  private String vReferName;

  /**
   * mrretcoin, mrretcash, vpretcoin and vpretcashString are plain text as well, and the last one
   * keeps its String suffix in the accessor names getVpretcashString and setVpretcashString.
   */
  private String mrretcoin;
  private String mrretcash;

  private String vpretcoin;
  private String vpretcashString;

  private String text;
  private String result;

  public String getMactualtotal() {
    return mactualtotal;
  }

  public void setMactualtotal(String mactualtotal) {
    this.mactualtotal = mactualtotal;
  }

  public String getVactualtotal() {
    return vactualtotal;
  }

  public void setVactualtotal(String vactualtotal) {
    this.vactualtotal = vactualtotal;
  }

  public String getMername() {
    return mername;
  }

  public void setMername(String mername) {
    this.mername = mername;
  }

  public String getMuserid() {
    return muserid;
  }

  public void setMuserid(String muserid) {
    this.muserid = muserid;
  }

  public String getMrcoin() {
    return mrcoin;
  }

  public void setMrcoin(String mrcoin) {
    this.mrcoin = mrcoin;
  }

  public String getMrcash() {
    return mrcash;
  }

  public void setMrcash(String mrcash) {
    this.mrcash = mrcash;
  }

  public String getRetRatio() {
    return retRatio;
  }

  public void setRetRatio(String retRatio) {
    this.retRatio = retRatio;
  }

  public String getEffectiveTime() {
    return effectiveTime;
  }

  public void setEffectiveTime(String effectiveTime) {
    this.effectiveTime = effectiveTime;
  }

  public String getVname() {
    return vname;
  }

  public void setVname(String vname) {
    this.vname = vname;
  }

  public String getVuserid() {
    return vuserid;
  }

  public void setVuserid(String vuserid) {
    this.vuserid = vuserid;
  }

  public String getVpcoin() {
    return vpcoin;
  }

  public void setVpcoin(String vpcoin) {
    this.vpcoin = vpcoin;
  }

  public String getVpcash() {
    return vpcash;
  }

  public void setVpcash(String vpcash) {
    this.vpcash = vpcash;
  }

  public String getRectype() {
    return rectype;
  }

  public void setRectype(String rectype) {
    this.rectype = rectype;
  }

  public String getPaytime() {
    return paytime;
  }

  public void setPaytime(String paytime) {
    this.paytime = paytime;
  }

  public String getOrderid() {
    return orderid;
  }

  public void setOrderid(String orderid) {
    this.orderid = orderid;
  }

  /**
   * The accessor keeps the field's lowercase first letter, so java.beans.Introspector reports the
   * property as mBalance_BeforeRec, the same as the field. Renaming it to getMBalance_BeforeRec
   * would make the property MBalance_BeforeRec, because a name whose first two letters are
   * capitals is left as it is. The same applies to the other m and v balance accessors and to
   * getvReferName.
   */
  public String getmBalance_BeforeRec() {
    return mBalance_BeforeRec;
  }

  public void setmBalance_BeforeRec(String mBalance_BeforeRec) {
    this.mBalance_BeforeRec = mBalance_BeforeRec;
  }

  public String getmBalance_AfterRec() {
    return mBalance_AfterRec;
  }

  public void setmBalance_AfterRec(String mBalance_AfterRec) {
    this.mBalance_AfterRec = mBalance_AfterRec;
  }

  public String getmBalance_BeforeRet() {
    return mBalance_BeforeRet;
  }

  public void setmBalance_BeforeRet(String mBalance_BeforeRet) {
    this.mBalance_BeforeRet = mBalance_BeforeRet;
  }

  public String getmBalance_AfterRet() {
    return mBalance_AfterRet;
  }

  public void setmBalance_AfterRet(String mBalance_AfterRet) {
    this.mBalance_AfterRet = mBalance_AfterRet;
  }

  public String getvBalance_BeforePay() {
    return vBalance_BeforePay;
  }

  public void setvBalance_BeforePay(String vBalance_BeforePay) {
    this.vBalance_BeforePay = vBalance_BeforePay;
  }

  public String getvBalance_AfterPay() {
    return vBalance_AfterPay;
  }

  public void setvBalance_AfterPay(String vBalance_AfterPay) {
    this.vBalance_AfterPay = vBalance_AfterPay;
  }

  public String getvBalance_BeforeRet() {
    return vBalance_BeforeRet;
  }

  public void setvBalance_BeforeRet(String vBalance_BeforeRet) {
    this.vBalance_BeforeRet = vBalance_BeforeRet;
  }

  public String getvBalance_AfterRet() {
    return vBalance_AfterRet;
  }

  public void setvBalance_AfterRet(String vBalance_AfterRet) {
    this.vBalance_AfterRet = vBalance_AfterRet;
  }

  public String getRetMreferTime() {
    return retMreferTime;
  }

  public void setRetMreferTime(String retMreferTime) {
    this.retMreferTime = retMreferTime;
  }

  public String getRetVreferTime() {
    return retVreferTime;
  }

  public void setRetVreferTime(String retVreferTime) {
    this.retVreferTime = retVreferTime;
  }

  public String getvReferName() {
    return vReferName;
  }

  public void setvReferName(String vReferName) {
    this.vReferName = vReferName;
  }

  public String getCommissionCharge() {
    return commissionCharge;
  }

  public void setCommissionCharge(String commissionCharge) {
    this.commissionCharge = commissionCharge;
  }

  public String getMrretcoin() {
    return mrretcoin;
  }

  public void setMrretcoin(String mrretcoin) {
    this.mrretcoin = mrretcoin;
  }

  public String getMrretcash() {
    return mrretcash;
  }

  public void setMrretcash(String mrretcash) {
    this.mrretcash = mrretcash;
  }

  public String getVpretcoin() {
    return vpretcoin;
  }

  public void setVpretcoin(String vpretcoin) {
    this.vpretcoin = vpretcoin;
  }

  public String getVpretcashString() {
    return vpretcashString;
  }

  public void setVpretcashString(String vpretcashString) {
    this.vpretcashString = vpretcashString;
  }

  public String getRectypetext() {
    return rectypetext;
  }

  public void setRectypetext(String rectypetext) {
    this.rectypetext = rectypetext;
  }

  public String getVreferUserid() {
    return vreferUserid;
  }

  public void setVreferUserid(String vreferUserid) {
    this.vreferUserid = vreferUserid;
  }

  /**
   * text and result are free strings, and nothing in the class ties them to any other field.
   */
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }
}
