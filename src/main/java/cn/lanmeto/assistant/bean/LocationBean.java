/*
 * Holds one position, made of a city code and name, coordinates and an address name, each with a
 * plain get and set pair.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A located position. */
public class LocationBean implements Serializable {
    /**
     * The city code is kept as text.
     */
    private String cityCode;
    private String cityName;
    /**
     * Coordinates are primitive doubles, so an unset position reads 0.0, 0.0 rather than null. A
     * caller cannot tell an unset value from a real zero.
     */
    private double longitude;
    private double latitude;
    private String addressName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }
}
