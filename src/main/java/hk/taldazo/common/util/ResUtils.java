package hk.taldazo.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Looks up resource ids by name within the app's own package.
 */
public class ResUtils {
	
	/**
	 * Return resource id, based on resources of type id
	 * @param context
	 * @param idName
	 * @return
	 */
	public static int getResId(Context context, String idName){
		return getResourceId(context, "id", idName);
	}
	
	/**
	 * Return resource id, based on resources of drawable
	 * @param context
	 * @param drawableName
	 * @return
	 */
	public static int getDrawableId(Context context, String drawableName){
		return getResourceId(context, "drawable", drawableName);
	}
	
	/**
	 * Return resource id, 0 if name is empty
	 * @param context
	 * @param resType
	 * @param name
	 * @return
	 */
	public static int getResourceId(Context context, String resType, String name){
		
		int resId = 0;
		
		// A null or empty name returns 0 with no lookup; getIdentifier also returns 0 when nothing
		// matches, so 0 always means no resource.
		if (TextUtils.isEmpty(name)) {
			return resId;
		}
		
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		
		resId = resources.getIdentifier(name, resType, packageName);
		
		return resId;
	}
	
	/**
	 * Return resource id for Android resource value of the form "@type/name"
	 * 
	 * @param context
	 * @param resValue
	 * @return
	 */
	public static int getResourceId(Context context, String resValue) {

		int resId = 0;
		// Null and one-character values return 0.
		if (resValue != null && resValue.length() > 1) {
			if (resValue.startsWith("@")) {
				// For example, "@string/ok" gives type "string" and name "ok"; any value without
				// exactly one slash gives 0.
				String[] values = resValue.substring(1).split("/");
				if (values.length == 2) {
					resId = getResourceId(context, values[0], values[1]);
				}
			}
		}
		return resId;
	}
	
	public static String getResourceText(Context context, String resValue) {
		int idTag = getResourceId(context,resValue);
		// A value that does not resolve is returned unchanged, so plain text passes through.
		return idTag > 0 ? context.getString(idTag) : resValue;
	}
	
	public static Uri getResourceUri(Context context, int resId) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
	}
    
}
