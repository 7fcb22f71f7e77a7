package com.lormelix.publicnumber.adapter;

import android.content.Context;

/**
 * The recommended / latest merchant rows above the E-Union list; shown like the list's rows.
 * (AllMerchantFragment declares two of these but fills its header rows itself.)
 */
public class EUnionHeaderAdapter extends EUnionMerchantAdapter {

	public EUnionHeaderAdapter(Context context) {
		super(context);
	}
}
