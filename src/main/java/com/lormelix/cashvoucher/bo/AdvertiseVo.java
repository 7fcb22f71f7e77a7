package com.lormelix.cashvoucher.bo;

import com.lormelix.bo.MerchantAdvInfo;

/** A cash-voucher ad: the same id, picture and link as a merchant ad. */
public class AdvertiseVo extends MerchantAdvInfo {
    private static final long serialVersionUID = 1L;
}
