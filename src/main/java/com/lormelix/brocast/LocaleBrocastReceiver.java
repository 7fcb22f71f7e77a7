/*
 * Reacts to system locale-change broadcasts. It first reapplies the app's saved language unless
 * that setting is "default", then passes the language code to every LocaleListener in a static
 * list. Code elsewhere registers and unregisters listeners through the static add and remove
 * methods, so the list lives as long as the class and is shared by all receiver instances.
 */
package com.lormelix.brocast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormelix.util.LanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Broadcast that receives the local language modification
 *
 */
public class LocaleBrocastReceiver extends BroadcastReceiver {

    private static final String TAG = "LocaleBrocastReceiver";
    /**
     * Static, so listeners stay registered until removeListener is called, even after the receiver
     * instance that notified them is gone.
     */
    private static List<LocaleListener> listeners = new ArrayList<LocaleListener>();

    public static void addListener(LocaleListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(LocaleListener listener) {
        listeners.remove(listener);
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The locale is read before the saved app language is reapplied below.
        Locale locale = context.getResources().getConfiguration().locale;
        // The "default" setting leaves the system locale alone; any other saved value is reapplied
        // for every broadcast, whatever its action.
        if (!LanguageUtils.getCurSettingLanauge(context).equals("default"))
            LanguageUtils.changeAppLanguage(context.getResources(), LanguageUtils.getCurSettingLanauge(context));
        // Listeners are told only for ACTION_LOCALE_CHANGED and get a language code such as "en"
        // or "zh", without a country.
        if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            for (int x = 0; x < listeners.size(); x++) {
                listeners.get(x).onChange(locale.getLanguage());
            }
        }
    }
}
