package com.lormelix.publicnumber.adapter;

import android.content.Context;

import com.lormelix.adapter.NearbyMoreSelectListAadpter;

import java.util.HashMap;
import java.util.List;

/**
 * E-Union popup menu list: the same rows as the nearby menu ("imgId" icon and "name").
 */
public class EUnionMoreSelectListAadpter extends NearbyMoreSelectListAadpter {

	public EUnionMoreSelectListAadpter(Context context, List<HashMap<String, Object>> dataList) {
		super(context, dataList);
	}
}
