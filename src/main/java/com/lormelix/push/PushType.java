/*
 * Push channels; toString gives each one's label, getui or FCM.
 */
package com.lormelix.push;

public enum PushType {
    GE_TUI("getui"),
    FCM("FCM");

    private String value;

    PushType(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
