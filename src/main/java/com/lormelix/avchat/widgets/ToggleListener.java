/*
 * Callbacks a toggle widget fires when switched on, off or disabled.
 */
package com.lormelix.avchat.widgets;

import android.view.View;

/**
 * 开关回调
 */
public interface ToggleListener {
    void  toggleOn(View v);
    void  toggleOff(View v);
    void  toggleDisable(View v);
}
