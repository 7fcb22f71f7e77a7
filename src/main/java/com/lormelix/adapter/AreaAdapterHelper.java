/*
 * Maps phone number codes to area names through MobileAreaDBReader. Hits and misses are cached in
 * static synchronized collections that all instances share until clearCache.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.data.MobileAreaDBReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaAdapterHelper {

  private static final Map<String, String> mMapCodeArea = Collections.synchronizedMap(new HashMap<String, String>());
  private static final List<String> mListCodeNoArea = Collections.synchronizedList(new ArrayList<String>(100));
  private static final List<String> mListCodeReading = Collections.synchronizedList(new ArrayList<String>(20));
  private final Context context;
  
  public AreaAdapterHelper(Context context) {
    this.context = context;
  }
  
  public static void clearCache() {
    mMapCodeArea.clear();
    mListCodeNoArea.clear();
    mListCodeReading.clear();
  }

  /**
   * Returns null for an empty code or for one already known to have no area. Cached areas are
   * returned without a database read.
   */
  protected String getArea(String code) {

    if (!TextUtils.isEmpty(code) && !mListCodeNoArea.contains(code) && !mListCodeReading.contains(mListCodeReading)) {
      if (mMapCodeArea.containsKey(code)) {
        return mMapCodeArea.get(code);
      }
      else {
        return getAreaByCode(code);
      }
    }

    return null;
  }

  /**
   * A non-empty result is cached. An empty or null result records the code as having no area, so
   * it is not looked up again.
   */
  private String getAreaByCode(String code) {
    String area = MobileAreaDBReader.getMobileCodeArea(context, code);
    if (!TextUtils.isEmpty(area)) {
      mMapCodeArea.put(code, area);
    }
    else {
      mListCodeNoArea.add(code);
    }

    return area;
  }
}
