// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype;

import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.tlv.TLVPackage;

/** A connected reader: its modules, parameters and battery. */
public interface Device {

    boolean isAlive();

    void destroy();

    void cancelCurrentExecute();

    /** The module of that type (cast it to CardReader, Swiper, PinInput...), or null. */
    Object getStandardModule(ModuleType type);

    BatteryEntity getBatteryEntity();

    /** Battery charge in percent, as text. */
    String getBatteryLevel();

    /** The stored parameter under tag, as a TLV package (empty when unset). */
    TLVPackage getDeviceParams(int tag);

    void setDeviceParams(TLVPackage params);
}
