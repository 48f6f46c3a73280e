// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.security;

/**
 * What the reader says about itself. The device state's low byte flags features, bit 8 (0x80)
 * first: 2 Bluetooth, 5 IC, 6 contactless, 7 printer, 8 LCD.
 */
public class GetDeviceInfo {

    String csn;
    String sn;
    String bootVersion;
    String firmwareVersion;
    String appVersion;
    int deviceState;
    byte[] manufacturerId;
    byte[] productId;
    String trackKsn;
    String pbocKsn;
    String pinKsn;

    public GetDeviceInfo(String csn, String sn, String bootVersion, String firmwareVersion, String appVersion,
            int deviceState, byte[] manufacturerId, byte[] productId, String trackKsn, String pbocKsn, String pinKsn) {
        this.csn = csn;
        this.sn = sn;
        this.bootVersion = bootVersion;
        this.firmwareVersion = firmwareVersion;
        this.appVersion = appVersion;
        this.deviceState = deviceState;
        this.manufacturerId = manufacturerId;
        this.productId = productId;
        this.trackKsn = trackKsn;
        this.pbocKsn = pbocKsn;
        this.pinKsn = pinKsn;
    }

    public String getCsn() {
        return csn;
    }

    public String getSn() {
        return sn;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public byte[] getManufacturerId() {
        return manufacturerId;
    }

    public byte[] getProductId() {
        return productId;
    }

    public String getTrackKsn() {
        return trackKsn;
    }

    public String getPbocKsn() {
        return pbocKsn;
    }

    public String getPinKsn() {
        return pinKsn;
    }
}
