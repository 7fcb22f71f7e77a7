/*
 * Callback pair to show or hide dialer and contact tabs, optionally centered.
 */
package com.lormelix.tab;

public interface OnDialerTabShowCallBack {
   void  onShowDialerTab(boolean isShow,boolean isCenter);
   void  onShowContactTab(boolean isShow,boolean isCenter);
}
