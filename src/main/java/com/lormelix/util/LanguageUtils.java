/*
 * Maps stored language codes to Android locales and to the labels used in request headers and web
 * URLs. The code is kept under the key "language" in the preferences named by
 * R.string.pref_more_setting, where "default" means follow the device. setCurSettingLanauge only
 * writes it; changeAppLanguage pushes a locale into the given Resources, and
 * restoreLanguageForDefine re-applies the stored choice when the live configuration differs.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lormelix.R;

import hk.taldazo.common.log.Log;

import java.util.Locale;

public class LanguageUtils {
    public static final String TAG = "LanguageUtils";
    public static final String DEFAULT_LANGUAGE = "default";
    public static final String ENGLISH = "en";
    public static final String CN = "zh";
    public static final String SIMPLIFIED_CHINESE = "zh_CN";
    public static final String TRADITIONAL_CHINESE = "zh_TW";
    public static final String ZH_hK = "zh_HK";
    public static final String SPANISH = "es";
    public static final String INDONESIAN = "in_ID";
    /**
     * Index order is the contract for changeAppLanguage(Resources, int) and getLanguageNum: 0
     * default, 1 en, 2 zh_CN, 3 zh_TW, 4 in_ID. Spanish and zh_HK have no index.
     */
    public static final String[] LANGUAGES = {DEFAULT_LANGUAGE, ENGLISH,
            SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, INDONESIAN};

    /**
     * lanAtr is compared by exact string equality, so a bare "zh" or "in" falls to the device
     * default branch, and a null lanAtr throws NullPointerException. The Configuration is changed
     * in place, then committed with updateConfiguration.
     */
    public static void changeAppLanguage(Resources resources, String lanAtr) {
        // 本地语言设置
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (lanAtr.equals(LanguageUtils.ENGLISH)) {
            config.locale = Locale.ENGLISH;
        } else if (lanAtr.equals(LanguageUtils.SIMPLIFIED_CHINESE)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lanAtr.equals(LanguageUtils.TRADITIONAL_CHINESE)) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if (lanAtr.equals(LanguageUtils.SPANISH)) {
            config.locale = new Locale(SPANISH);
        } else if (lanAtr.equals(LanguageUtils.ZH_hK)) {
            Log.i(TAG, "lanAtr" + lanAtr);
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if (lanAtr.equals(LanguageUtils.INDONESIAN)) {
            config.locale = new Locale("in", "ID");
        } else {
            config.locale = Locale.getDefault();
        }
        // Only the Locale.getDefault() branch can yield zh_HK; this turns it into zh_TW before it
        // is applied.
        if (config.locale.toString().equals("zh_HK")) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }

    public static void restoreLanguageForDefine(Context c) {
        // Locale.toString gives forms such as "en" or "zh_CN", matching the stored codes. For
        // example, a stored "zh_CN" while the resources show "en" triggers a switch.
        if (!c.getResources().getConfiguration().locale.toString().equals(LanguageUtils.getCurSettingLanauge(c))) {
            Log.i(TAG, "getCurSettingLanauge(c)" + LanguageUtils.getCurSettingLanauge(c));
            changeAppLanguage(c.getResources(), LanguageUtils.getCurSettingLanauge(c));
        }
    }

    public static void changeAppLanguage(Resources resources, int num) {
        // num must be 0 to 4, or ArrayIndexOutOfBoundsException is thrown; 0 passes "default",
        // which selects Locale.getDefault().
        changeAppLanguage(resources, LANGUAGES[num]);
    }

    /**
     * Returns 0 when str is absent or null, so a Spanish or unknown code reads as "default".
     */
    public static int getLanguageNum(String str) {
        int num = 0;
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(str)) {
                num = i;
                break;
            }
        }
        return num;
    }

    public static String getSaveCurSettingLanauge(Context c) {
        String systemLan = new SharedPreferencesUtil(c, c.getResources().getString(R.string.pref_more_setting)).getString("language", LanguageUtils.DEFAULT_LANGUAGE).trim();
        // Unlike getCurSettingLanauge, "default" resolves from the JVM default locale and keeps
        // only the bare language, e.g. "zh" rather than "zh_CN".
        if (systemLan.equals(DEFAULT_LANGUAGE)) {
            systemLan = Locale.getDefault().getLanguage();
        }
        return systemLan;
    }

    /**
     * 获取当前语言设置
     */
    public static String getCurSettingLanauge(Context c) {
        String systemLan = new SharedPreferencesUtil(c, c.getResources().getString(R.string.pref_more_setting)).getString("language", LanguageUtils.DEFAULT_LANGUAGE).trim();
        // "default" resolves from the Resources configuration: zh with country TW or HK gives
        // zh_TW, other zh gives zh_CN, in gives in_ID, and other languages return bare, such as
        // "fr".
        if (systemLan.equals(DEFAULT_LANGUAGE)) {
            Locale locale = c.getResources().getConfiguration().locale;
            systemLan = locale.getLanguage();
            if (CN.equals(systemLan)) {
                if ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())) {
                    systemLan = TRADITIONAL_CHINESE;
                } else {
                    systemLan = SIMPLIFIED_CHINESE;
                }
            } else if ("in".equals(systemLan)) {
                systemLan = "in_ID";
            }
        }
        return systemLan;
    }

    /**
     * 保存当前语言设置
     */
    public static void setCurSettingLanauge(Context c, String lan) {
        // Only persists lan; the displayed locale changes once changeAppLanguage or
        // restoreLanguageForDefine runs.
        new SharedPreferencesUtil(c, c.getResources().getString(R.string.pref_more_setting)).putString("language", lan);
    }

    public static String getNetHeadLanauge(Context c) {
        // Same mapping as getHeadLanauge on the resolved setting; e.g. a French device with
        // "default" stored yields "fr", which falls through to "EN".
        String systemLan = LanguageUtils.getCurSettingLanauge(c);
        String result;
        if (systemLan.equals(LanguageUtils.SIMPLIFIED_CHINESE) || systemLan.equals("zh")) {
            result = "CN";
        } else if (systemLan.equals(LanguageUtils.TRADITIONAL_CHINESE)) {
            result = "CN-TR";
        } else if (systemLan.equals(LanguageUtils.ENGLISH)) {
            result = "EN";
        } else if (systemLan.equals(LanguageUtils.SPANISH)) {
            result = "ES";
        } else if (systemLan.equals(LanguageUtils.INDONESIAN)) {
            result = "id-ID";
        } else {
            result = "EN";
        }
        return result;
    }

    public static String getHeadLanauge(String systemLan) {
        String result;
        // A bare "zh", as getSaveCurSettingLanauge can return, also maps to "CN"; a null systemLan
        // throws NullPointerException.
        if (systemLan.equals(LanguageUtils.SIMPLIFIED_CHINESE) || systemLan.equals("zh")) {
            result = "CN";
        } else if (systemLan.equals(LanguageUtils.TRADITIONAL_CHINESE)) {
            result = "CN-TR";
        } else if (systemLan.equals(LanguageUtils.ENGLISH)) {
            result = "EN";
        } else if (systemLan.equals(LanguageUtils.SPANISH)) {
            result = "ES";
        } else if (systemLan.equals(LanguageUtils.INDONESIAN)) {
            result = "id-ID";
        } else {
            result = "EN";
        }
        return result;
    }

    public static boolean isCN(Context c) {
        Locale locale = c.getResources().getConfiguration().locale;
        // Reads the live resources locale, not the stored setting, so it is true for simplified
        // and traditional Chinese alike.
        return locale.getLanguage().equals("zh");
    }

    public static String getLanguageToWeb(Context context) {
        String currentLanguage = LanguageUtils.getNetHeadLanauge(context);
        String result;
        // "ES" has no case and falls to default, so a Spanish setting gives "en-us".
        switch (currentLanguage) {
            case "CN":
                result = "zh-cn";
                break;
            case "EN":
                result = "en-us";
                break;
            case "CN-TR":
                result = "zh-tw";
                break;
            case "id-ID":
                result = "id";
                break;
            default:
                result = "en-us";
                break;
        }
        return result;
    }
}
