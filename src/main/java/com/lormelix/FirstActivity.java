/*
 * Launch router: on first run it opens AppGuideActivity, otherwise SplashActivity. It then
 * finishes itself, so it never stays in the back stack.
 */
package com.lormelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormelix.ui.AppGuideActivity;
import com.lormelix.util.SharedPreferencesUtil;

public class FirstActivity extends Activity {
    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferencesUtil = new SharedPreferencesUtil(FirstActivity.this);

        Intent intent = new Intent();
        // The flag defaults to true, so a fresh install with nothing stored goes to the guide;
        // nothing here sets it to false.
        if (sharedPreferencesUtil.get("isFirst_Into_EzyCloud", true)) {
            intent.setClass(FirstActivity.this, AppGuideActivity.class);
        } else {
            intent.setClass(FirstActivity.this, SplashActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.finish();
    }
}
