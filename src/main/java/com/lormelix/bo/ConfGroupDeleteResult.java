package com.lormelix.bo;

/** The reply to deleting or leaving a group: the plain {result, text} reply, as a recharge's. */
public class ConfGroupDeleteResult extends RechargeResult {
    private static final long serialVersionUID = 1L;
}
