/*
 * Holds wallet values as strings and builds a display balance on demand from balance2, currency
 * and game points grouped in thousands.
 */
package com.lormelix.bo;

import android.text.TextUtils;

public class WalletVo {
	
	private String username;
	private String gamePoint;
	private String balance;
	private String currency;
	private String balance2;
	private String rate;
	
	
	public String getBalance() {
		// Builds and caches the text only while balance is empty. Once it is built, later changes
		// to gamePoint, balance2 or currency do not change what is returned.
		if(balance==null||TextUtils.isEmpty(balance)){
			// group the game points in thousands with commas
			StringBuffer gamePointResult =new StringBuffer(gamePoint);
			// Commas go in from right to left, so earlier positions never shift. For "1234567",
			// i=3 inserts at index 4 and i=6 at index 1, giving "1,234,567".
			for (int i = 1; i < gamePoint.length(); i++) {
				if(i%3==0){
				gamePointResult.insert(gamePoint.length()-i, ",");
				}
			}
         balance=balance2+currency+"("+gamePointResult.toString()+")";
		}

		return balance;
	}

	public String getBalance2() {
		return balance2;
	}

	public void setBalance2(String balance2) {
		this.balance2 = balance2;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getGamePoint() {
		return gamePoint;
	}

	public void setGamePoint(String gamePoint) {
		this.gamePoint = gamePoint;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	

	



	

}
