// Stand-in for Google Play services: how often and how precisely to locate (kept, not acted on).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
