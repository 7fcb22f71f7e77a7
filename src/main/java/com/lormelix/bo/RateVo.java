/*
 * Holds one set of rates under two code strings: buy and sell rates for mch and for mem, each a
 * double with a plain getter and setter. No rate is checked or derived, so an unset rate reads
 * 0.0, and any amount a caller multiplies by it comes out as 0.
 */
package com.lormelix.bo;

public class RateVo {

  private String rgcode;

  private double mchbuyrate;
  private double membuyrate;
  private double mchsellrate;
  private String cycode;
  private double memsellrate;

  public double getMemsellrate() {
    return memsellrate;
  }

  public void setMemsellrate(double memsellrate) {
    this.memsellrate = memsellrate;
  }

  public double getMchsellrate() {
    return mchsellrate;
  }

  public void setMchsellrate(double mchsellrate) {
    this.mchsellrate = mchsellrate;
  }

  public String getCycode() {
    return cycode;
  }

  public void setCycode(String cycode) {
    this.cycode = cycode;
  }

  public String getRgcode() {
    return rgcode;
  }

  public void setRgcode(String rgcode) {
    this.rgcode = rgcode;
  }

  public double getMchbuyrate() {
    return mchbuyrate;
  }

  public void setMchbuyrate(double mchbuyrate) {
    this.mchbuyrate = mchbuyrate;
  }

  public double getMembuyrate() {
    return membuyrate;
  }

  public void setMembuyrate(double membuyrate) {
    this.membuyrate = membuyrate;
  }
}
