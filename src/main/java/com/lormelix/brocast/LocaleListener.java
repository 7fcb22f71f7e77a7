/*
 * Callback through which LocaleBrocastReceiver passes listeners the current language code.
 */
package com.lormelix.brocast;

public interface LocaleListener {
    void onChange(String localeName);
}
