/*
 * Builds request URLs by joining a scheme, a host with port and a path, with each path read from a
 * string resource. getScheme picks the https or http scheme resource from IS_HTTPS.
 * getHostWithPort reads a host resource and appends the matching port resource unless the host
 * already contains a colon. Most builders differ only in which host resource they pass. The advc,
 * new advc and SMS builders instead prepend a fixed host string that already holds the scheme and
 * port, so IS_HTTPS has no effect on them.
 */
package com.lormelix.util;

import android.content.Context;

import com.lormelix.R;

public final class TaldazoHttpUtils {

    /**
     * Not final, so changing it at runtime affects the scheme, the default port and the mobile
     * port of every URL built afterwards.
     */
    public static boolean IS_HTTPS = true;

    public static final boolean IS_REGULAR = true;


    // advc的地址
    private static final String ADV_APP_HOST = "https://ad.company-a.example:8080";
    private static final String TEST_ADV_APP_HOST_HTTP = "https://test.company-b.example:8080";

    private static final String NEW_ADV_APP_HOST = "https://user.company-b.example:8080";

    private static final String SMS_APP_HOST = "https://sms.company-a.example:8080";

    /**
     * Order of assembly: the host resource gets a port appended if it has no colon, then the path
     * from resid is appended, then the scheme goes in front.
     */
    public static final String getRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.app_host).concat(url));
    }

    /**
     * Delegates to getRequestUrl, so the scheme still follows IS_HTTPS rather than always being
     * http.
     */
    public static final String getRequestUrlHTTP(Context context, int resid) {
        return getRequestUrl(context, resid);
    }

    /**
     * Bypasses getHostWithPort: the port is fixed in code, :8080 with IS_HTTPS and :80 without,
     * and it is appended even if mobile_release_url already contains a colon.
     */
    public static final String getMobileUrl(Context context, int resid) {
        String url = context.getString(resid);
        return IS_HTTPS ? getScheme(context).concat(context.getString(R.string.mobile_release_url).concat(":8080").concat(url)) :
                getScheme(context).concat(context.getString(R.string.mobile_release_url).concat(":80").concat(url));
    }

    /**
     * Delegates to the HTTPs variant, so both names return the same URL, with the scheme taken
     * from IS_HTTPS.
     */
    public static final String getEshopeUrlHTTP(Context context, int resid) {
        return getEshopeUrlHTTPs(context,resid);
    }

    public static final String getEshopeUrlHTTPs(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.app_eshope_http).concat(url));//其他地址
    }

    public static final String getMobileWebUrl(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.mobile_web_prefix).concat(url));//其他地址

    }

    public static final String getAuthRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.auth_host).concat(url));
    }

    public static final String getIMRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.app_im_http).concat(url));//正式服务器地址
    }

    public static final String getOpenquestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.app_openpay_http).concat(url));
    }

    //购物红包
    public static final String GetShopingLoginRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return getScheme(context).concat(getHostWithPort(context, R.string.app_shoping_http).concat(url));

    }

    /**
     * The fixed host already carries scheme and port, so IS_HTTPS and the port resources have no
     * effect here; the context is used only to read the path.
     */
    public static final String getAdvRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return ADV_APP_HOST.concat(url);
    }

    public static final String getNewAdvRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return NEW_ADV_APP_HOST.concat(url);
    }

    public static final String getSmsRequestUrl(Context context, int resid) {
        String url = context.getString(resid);
        return SMS_APP_HOST.concat(url);
    }

    /**
     * Resources are read on every call, so no result is cached and a change to IS_HTTPS applies at
     * once.
     */
    public static String getScheme(Context context) {
        return IS_HTTPS ? context.getString(R.string.app_scheme_https) : context.getString(R.string.app_scheme_http);
    }

    /**
     * Any colon in the host resource counts as an existing port. A host without one gets
     * app_port_https when IS_HTTPS is true and app_port_http otherwise.
     */
    public static String getHostWithPort(Context context, int hostResID) {
        String host = context.getString(hostResID);
        if (!host.contains(":")) {
            if (IS_HTTPS)
                host = host.concat(context.getString(R.string.app_port_https));
            else
                host = host.concat(context.getString(R.string.app_port_http));
        }
        return host;
    }
}
