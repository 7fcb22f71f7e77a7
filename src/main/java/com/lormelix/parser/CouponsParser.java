/*
 * Parses coupon_list into Coupon objects in array order. parseJSON walks the array, hands the
 * shared fields to parseCoupon and then sets the total and remaining counts. parseCoupon is
 * protected so that subclasses such as CouponFavoriteParser can add fields and keep this loop.
 * Validity dates pass through one shared formatter, reached only through a synchronized static
 * method.
 */
package com.lormelix.parser;

import com.lormelix.bo.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼券列表解析类
 */

public class CouponsParser extends BaseParser<List<Coupon>> {

	public CouponsParser()
	{
		super();
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, so this single shared instance is used only inside the
	 * synchronized parseGMTDate.
	 */
	private static SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	static
	{
		// With the zone fixed to GMT, a year-month-day value parses to midnight GMT whatever the
		// device's default zone is.
		gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	@Override
	public List<Coupon> parseJSON(String paramString) throws JSONException {
		JSONObject couponJson = new JSONObject(paramString);
		List<Coupon> couponsList = new ArrayList<Coupon>();
		JSONArray couponsListJsonArray = couponJson.getJSONArray("coupon_list");
		for(int i = 0;i<couponsListJsonArray.length();i++)
		{
			JSONObject json = (JSONObject)couponsListJsonArray.get(i);
			Coupon coupon = new Coupon();
			parseCoupon(json, coupon);
			coupon.setTotal(json.getInt("coupon_total"));
			coupon.setRemain(json.getInt("coupon_remain"));
			couponsList.add(coupon);
		}
		return couponsList;
	}
	
	protected void parseCoupon(JSONObject json,Coupon coupon) throws JSONException
	{
		coupon.setTypeId(json.getString("coupon_type_id"));
		coupon.setName(json.getString("coupon_name"));
		coupon.setPrice(json.getString("coupon_price"));
		coupon.setDetail(json.getString("coupon_detail"));
		coupon.setThumbnailUrl(json.getString("coupon_thumbnail_url"));
		coupon.setImageUrl(json.getString("coupon_image_url"));
		
		// coupon_validity must be present, but an unparsable value does not fail the parse; it
		// only leaves validity null.
		Date gmtTime = parseGMTDate(json.getString("coupon_validity"));
		coupon.setValidity(gmtTime);
		
		coupon.setClassify(json.getString("coupon_classify"));
		coupon.setBrand(json.getString("coupon_brand"));
		coupon.setProvince(json.getString("province"));
		coupon.setCity(json.getString("city"));
		coupon.setShopId(json.getString("shop_id"));
		coupon.setUpdateTime(json.getString("update_time"));
		coupon.setType(json.getString("coupon_type"));
	}
	
	private static synchronized Date parseGMTDate(String dateTime) {
		Date date = null;
		try {
			date = gmtDateFormat.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
