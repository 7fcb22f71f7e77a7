package com.lormelix.map;

import java.io.Serializable;

/**
 * A place near the user: name, address and coordinates. Serializable because GetLocationActivity
 * returns the chosen one in its result Intent ("position").
 */
public class Position implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String address;
    private double mLatitude;
    private double mLongitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }
}
