/*
 * Carries one slot machine result for a phone number, including reward points, awards text, a
 * flag, display text and a balance object. It exposes them through plain getters and setters with
 * no logic. Every value except the balance is stored as a string exactly as given.
 */
package com.lormelix.bo;

public class SlotMachine {
      private String telnumber;
      private String rewardpoint;
      /**
       * Held by reference; toString prints it through Balance's own toString.
       */
      private Balance balance;
      private String awards;
	  private String flag;
	  private String text;
	  private String awardsname;
	  private String weibocontext;
      
      
      
	public String getAwardsname() {
		return awardsname;
	}
	public void setAwardsname(String awardsname) {
		this.awardsname = awardsname;
	}
	public String getWeibocontext() {
		return weibocontext;
	}
	public void setWeibocontext(String weibocontext) {
		this.weibocontext = weibocontext;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getRewardpoint() {
		return rewardpoint;
	}
	public void setRewardpoint(String rewardpoint) {
		this.rewardpoint = rewardpoint;
	}
	public Balance getBalance() {
		return balance;
	}
	public void setBalance(Balance balance) {
		this.balance = balance;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Includes every field; string concatenation turns an unset field, including a null balance,
	 * into the text "null".
	 */
	@Override
	public String toString() {
		return "SlotMachine [telnumber=" + telnumber + ", rewardpoint="
				+ rewardpoint + ", balance=" + balance + ", awards=" + awards
				+ ", flag=" + flag + ", text=" + text + ", awardsname="
				+ awardsname + ", weibocontext=" + weibocontext + "]";
	}
      
      
      
}
