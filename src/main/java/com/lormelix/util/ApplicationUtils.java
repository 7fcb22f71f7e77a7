/*
 * Static Android helpers that open a URL, read screen density, read and compare version strings,
 * and check the APK signing certificate. The signature path runs from checkSignature to
 * getSignature, which takes the package's first signing certificate. parseSignature then pulls the
 * modulus text out of the certificate's public key, and EncryptTool.check compares that text with
 * the signature's char form.
 */
package com.lormelix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.tool.EncryptTool;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

public class ApplicationUtils {
    private static final String TAG = "ApplicationUtils";

    /**
     * Throws ActivityNotFoundException when no installed app handles the VIEW intent for this URI.
     */
    public static void toUrl(Activity act, String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        act.startActivity(it);
    }

    public static int getDpi(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returns the density bucket in dots per inch, for example 160 for mdpi.
        return (dm.densityDpi);
    }

    /**
     * Takes the first signing certificate of the first entry in the installed-package list, and
     * returns null when that list is empty.
     */
    public static byte[] getSign(Context context) {
        byte[] bs = null;
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo> iter = apps.iterator();
        String packageName = context.getPackageName();
        if (iter.hasNext()) {
            PackageInfo packageinfo = (PackageInfo) iter.next();
            String name = packageinfo.packageName;
            Log.v(TAG, "name=" + name);
            bs = packageinfo.signatures[0].toByteArray();
        }
        return (bs);
    }

    public static String getPublicKey(byte[] buffer) {
        String sRet = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buffer));

            String publickey = c.getPublicKey().toString();
            // Takes the text between "modulus: " (9 characters, hence +9) and the next newline in
            // the key's string form; for example, "...modulus: a1b2\n..." gives "a1b2". A
            // certificate parse error returns null.
            sRet = publickey.substring(publickey.indexOf("modulus: ") + 9,
                    publickey.indexOf("\n", publickey.indexOf("modulus:")));
            Log.d("TRACK", sRet);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return sRet;
    }

    public static boolean checkSignature(Context context) {
        // Starts as true, so the check passes when no signature or no modulus can be obtained.
        // Otherwise EncryptTool.check must return exactly 1 to keep it true.
        boolean bValid = true;
        Signature sign = getSignature(context);
        if (sign != null) {
            byte[] buffer = sign.toByteArray();
            String sPublicKey = parseSignature(context.getPackageName(), buffer);
            if (sPublicKey != null) {
                String s = sign.toCharsString();
                int nValid = EncryptTool.check(s.getBytes(), sPublicKey.getBytes());
                bValid = (nValid == 1);
            }
        }
        return (bValid);
    }

    private static Signature getSignature(Context context) {
        Signature sReturn = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signats = pinfo.signatures;
            // Only the first certificate is used; a missing package or any other exception yields
            // null.
            if ((signats != null) && (signats.length > 0))
                sReturn = signats[0];

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (sReturn);
    }

    private static String parseSignature(String sPackageName, byte[] signature) {
        String sPublicKey = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(
                    signature));

            // 提取公钥的 modulus 部分
            String pubKey = cert.getPublicKey().toString();
            // Missing text or a missing "modulus: " marker yields null, and a modulus on the last
            // line is taken to the end of the string.
            if (!TextUtils.isEmpty(pubKey)) {
                int nStartIndex = pubKey.indexOf("modulus: ");
                if (nStartIndex >= 0) {
                    int nEndIndex = pubKey.indexOf("\n", nStartIndex);
                    if (nEndIndex > 0)
                        sPublicKey = pubKey.substring(nStartIndex + 9, nEndIndex);
                    else
                        sPublicKey = pubKey.substring(nStartIndex + 9);
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return (sPublicKey);
    }

    public static String getVersionName(Context context) {
        // Stays empty if the package lookup throws.
        String sVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (sVersion);
    }

    /**
     * Returns true when sVersion2 is newer than sVersion1, comparing dot-separated integer parts
     * left to right. Equal strings, an empty argument or a parse error return false.
     */
    public static boolean compareVersion(String sVersion1, String sVersion2) {
        boolean bNewer = false;
        if (!TextUtils.isEmpty(sVersion2) && !TextUtils.isEmpty(sVersion1)) {
            if (!sVersion1.equals(sVersion2)) {
                // Replacing dots with tabs and then splitting on a tab splits on the dots without
                // using a regex metacharacter.
                String[] arrVersion1 = sVersion1.replace('.', '\t').split("\t");
                String[] arrVersion2 = sVersion2.replace('.', '\t').split("\t");
                // The loop runs over sVersion2's parts. If sVersion1 runs out first, the second is
                // newer (1.2 vs 1.2.1 gives true); extra parts only in sVersion1 leave false
                // (1.2.1 vs 1.2).
                int nCount = arrVersion2.length;
                int nVersion1 = 0;
                int nVersion2 = 0;
                for (int i = 0; i < nCount; i++) {
                    if (arrVersion1.length <= i) {
                        bNewer = true;
                        break;
                    }
                    try {
                        nVersion1 = Integer.parseInt(arrVersion1[i]);
                        nVersion2 = Integer.parseInt(arrVersion2[i]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // bNewer is still false here, because every path that sets it to true also
                        // breaks out of the loop.
                        return (bNewer);
                    }
                    // The first differing part decides: 1.2 vs 1.3 stops at index 1 with true, and
                    // 1.10 vs 1.9 stops there with false.
                    if (nVersion2 > nVersion1) {
                        bNewer = true;
                        break;
                    } else if (nVersion2 < nVersion1) {
                        bNewer = false;
                        break;
                    }
                }
            }
        }
        return (bNewer);
    }

}
