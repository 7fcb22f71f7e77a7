/*
 * Reuses the list loop that CouponsParser.parseJSON provides and overrides only parseCoupon,
 * adding a required coupon_id and an optional available flag for each coupon. Each entry still
 * needs coupon_total and coupon_remain, because the inherited loop reads them.
 */
package com.lormelix.parser;

import com.lormelix.bo.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFavoriteParser extends CouponsParser {

	/* (non-Javadoc)
	 * @see com.lormelix.parser.CouponsParser#parseCoupon(org.json.JSONObject, com.lormelix.bo.Coupon)
	 */
	@Override
	protected void parseCoupon(JSONObject json, Coupon coupon)
			throws JSONException {
		super.parseCoupon(json, coupon);
		coupon.setCouponId(json.getString("coupon_id"));
		if (json.has("available"))
			coupon.setAvailable(json.getBoolean("available"));
	}

	
}
