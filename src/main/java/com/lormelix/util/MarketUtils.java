/*
 * Holds a private two-column table pairing numeric code strings with market name strings.
 */
package com.lormelix.util;

public class MarketUtils {

	private final static String marketCodes [][]={
		{"201","taldazo"},
		{"202","anzhuo"},
		{"203","anzhi"},//安智市场
		{"204","jifeng"},//机锋市场
		{"205","google"},//google play
		{"207","lingxiao"},
		};

}
