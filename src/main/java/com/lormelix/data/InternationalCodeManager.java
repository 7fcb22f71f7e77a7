/*
 * Looks up country or region calling-code rows through the international code content provider and
 * picks which localized column to use. Every lookup compares the language string from
 * LanguageUtils.getCurSettingLanauge against "zh_CN", "zh", "zh_TW" and "es". It then queries the
 * URI from InternationalInfoAdapter with an exact match on the code column. The query helpers
 * close their cursor on every path and turn any error into a null result.
 */
package com.lormelix.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.util.LanguageUtils;

public class InternationalCodeManager {

	/**
	 * 获取international code信息
	 * 
	 * @param ctx
	 * @return
	 */
	public static final Uri getInternationalCodeUri(Context ctx) {
		// The adapter caches the URI in a static field, so creating a new instance here is cheap
		// and gives the same URI after the first call.
		InternationalInfoAdapter adapter = new InternationalInfoAdapter();
		return adapter.getContentUri(ctx);
	}

	public static final String[] PROJECTION = new String[] {
			"_id", "cnName",
			"enName", "esName",
			"twName", "code",
			"first_abb", "full_pinyin",
			"en_first" };

	/**
	 * The selection has five placeholders, so the caller must pass five arguments in this order:
	 * full_pinyin, the localized name column, full_pinyin again, abbreviation and code.
	 */
	public static String getQuerySelection(Context ctx) {
		String name = getName(ctx);
		return "full_pinyin"
				+ " like ?" + " OR " + name + " like ?" + " OR "
				+ "full_pinyin"
				+ " like ?" + " OR "
				+ "abbreviation"
				+ " like ?" + " OR "
				+ "code" + " like ?";
	}

	public static String getName(Context ctx) {

		String systemLan = LanguageUtils.getCurSettingLanauge(ctx);
		String name = "enName";
		// Example: "zh" and "zh_CN" give cnName, "zh_TW" gives twName, and "es" and every other
		// value give enName.
		if (systemLan.equals("zh_CN") || systemLan.equals("zh")) {
			name = "cnName";
		} else if (systemLan.equals("zh_TW")) {
			name = "twName";
		} else if (systemLan.equals("es")) {
			name = "enName";
		} else {
			name = "enName";
		}
		return name;
	}

	public static String getCapital(Context ctx) {
		String systemLan = LanguageUtils.getCurSettingLanauge(ctx);
		String capital = "en_first";
		// Both Chinese settings use first_abb, while "es" and every other language use en_first.
		if (systemLan.equals("zh_CN") || systemLan.equals("zh")) {
			capital = "first_abb";
		} else if (systemLan.equals("zh_TW")) {
			capital = "first_abb";
		} else if (systemLan.equals("es")) {
			capital = "en_first";
		} else {
			capital = "en_first";
		}
		return capital;
	}

	public static String getCountryNameByCode(Context ctx, String code) {
		String name = "";
		String[] ls = queryName(ctx, code);
		String systemLan = LanguageUtils.getCurSettingLanauge(ctx);
		// queryName returns names in the order cn, en, es, tw, and the indices below follow that
		// order. Unlike getName, "es" reads esName here. When no row matched, the empty string is
		// returned.
		if (null != ls && ls.length >= 4) {
			if (systemLan.equals("zh_CN") || systemLan.equals("zh")) {
				name = ls[0];
			} else if (systemLan.equals("zh_TW")) {
				name = ls[3];
			} else if (systemLan.equals("es")) {
				name = ls[2];
			} else {
				name = ls[1];
			}
		}

		return name;
	}

	public static String[] queryName(Context context, String code) {
		Cursor cursor = null;
		String[] result = null;
		try {
			DataAdapter adapter = new InternationalInfoAdapter();
			Uri newQueryUri = adapter.getContentUri(context);

			// A null or empty code skips the query and the method returns null. Only the first
			// matching row is read.
			if (!TextUtils.isEmpty(code)) {
				cursor = context.getContentResolver().query(newQueryUri,
						PROJECTION, "code" + " = ?",
						new String[] { code }, null);

				if (null != cursor && cursor.moveToFirst()) {
					int cnNameIndex = cursor
							.getColumnIndex("cnName");
					int enNameIndex = cursor
							.getColumnIndex("enName");
					int twNameIndex = cursor
							.getColumnIndex("twName");
					int esNameIndex = cursor
							.getColumnIndex("esName");
					result = new String[] { cursor.getString(cnNameIndex),
							cursor.getString(enNameIndex), cursor.getString(esNameIndex),
							cursor.getString(twNameIndex) };
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	public static String queryNameAtCurrentLocale(Context context, String code) {
		Cursor cursor = null;
		try {
			DataAdapter adapter = new InternationalInfoAdapter();
			Uri newQueryUri = adapter.getContentUri(context);

			if (!TextUtils.isEmpty(code)) {
				cursor = context.getContentResolver().query(newQueryUri,
						PROJECTION, "code" + " = ?",
						new String[] { code }, null);
				if (null != cursor && cursor.moveToFirst()) {
					String name = getName(context);
					int index = cursor.getColumnIndex(name);
					// The column comes from getName, so a Spanish setting reads enName here.
					return cursor.getString(index);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}
}
