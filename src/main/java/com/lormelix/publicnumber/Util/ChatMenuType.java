/*
 * String codes for chat menu layout types.
 */
package com.lormelix.publicnumber.Util;

public class ChatMenuType {
    public static String TYPE_PIC="1";
    public static String TYPE_TOWN_MENU="2";
    public static String TYPE_FOUR_MENU="4";
    public static String TYPE_SIX_MENU="6";
}
