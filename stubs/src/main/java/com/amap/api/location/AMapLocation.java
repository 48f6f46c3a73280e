// Stand-in for the AMap location SDK (com.amap.api.location): one position fix.
package com.amap.api.location;

import android.location.Location;

/** A fix: the position (from Location) plus AMap's error code and address parts; code 0 is a valid fix. */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No position can be had (no permission, or no provider knows one). */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String city = "";
    private String cityCode = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
