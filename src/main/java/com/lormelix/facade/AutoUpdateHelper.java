package com.lormelix.facade;

import android.app.Activity;
import android.text.TextUtils;

import com.lormelix.bo.UpdateVersionInfo;
import com.lormelix.config.Configuration;
import com.lormelix.util.ApplicationUtils;
import com.lormelix.widget.UpdateDialog;

/**
 * Offers a newer version found by a version check: the optional update (check_updateversion_url)
 * or the mandatory one (hard_update_version_url) through UpdateDialog, which downloads the package.
 */
public class AutoUpdateHelper {

    private final Activity activity;
    private final Configuration configuration;

    public AutoUpdateHelper(Activity activity, Configuration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    /**
     * Optional update: the caller has already found the server's version newer than this one.
     */
    public void startCheckUpdate(UpdateVersionInfo updateVersionInfo) {
        if (updateVersionInfo == null || activity.isFinishing()) {
            return;
        }
        newDialog(updateVersionInfo).showVersionUpdateDialog();
    }

    /**
     * Mandatory update: shown only for a successful reply whose version is newer than this one.
     */
    public void startVersionCheckUpdate(UpdateVersionInfo updateVersionInfo) {
        if (updateVersionInfo == null || activity.isFinishing()
                || !"success".equals(updateVersionInfo.getResult())) {
            return;
        }
        String currentVersion = ApplicationUtils.getVersionName(activity);
        if (ApplicationUtils.compareVersion(currentVersion, updateVersionInfo.getVersion())) {
            newDialog(updateVersionInfo).showHardVersionUpdateDialog();
        }
    }

    private UpdateDialog newDialog(UpdateVersionInfo info) {
        int fileLength = 0;
        if (!TextUtils.isEmpty(info.getFileSize())) {
            try {
                fileLength = Integer.parseInt(info.getFileSize().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return new UpdateDialog(activity, configuration, info.getVersion(), info.getNote(),
                info.getUrl(), fileLength, info.getMd5());
    }
}
