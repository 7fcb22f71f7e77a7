// Stand-in for the Baidu location SDK: a location fix. The fix is the one the run's settings give:
// System properties "taldazo.location.lat", "taldazo.location.lng", "taldazo.location.address" and
// "taldazo.location.country" (Baidu's country code; "0" is mainland China). Defaults: Hong Kong,
// 22.2783,114.1747, country "0".
package com.baidu.location;

public class BDLocation {
    public static final double DEFAULT_LATITUDE = 22.2783;
    public static final double DEFAULT_LONGITUDE = 114.1747;
    public static final String DEFAULT_ADDRESS = "Hong Kong";

    private final double latitude;
    private final double longitude;
    private final String address;
    private final String countryCode;

    public BDLocation(double latitude, double longitude, String address, String countryCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.countryCode = countryCode;
    }

    /** The location the run's settings give. */
    public static BDLocation configured() {
        return new BDLocation(number("taldazo.location.lat", DEFAULT_LATITUDE),
                number("taldazo.location.lng", DEFAULT_LONGITUDE),
                System.getProperty("taldazo.location.address", DEFAULT_ADDRESS),
                System.getProperty("taldazo.location.country", "0"));
    }

    private static double number(String key, double def) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return 30f;
    }
}
