/*
 * Holds app-wide attributes: version names, a generated device id, the push device id, location,
 * older push parameters, the app name and the TTS flag. The constructor fills in the version, the
 * device id and the current POS type. MyApplication keeps the one instance everyone reads. Version
 * names are written through to SPUtil and read back from it lazily when the in-memory value is
 * null. The app name also depends on the POS type that the constructor may set from manifest
 * metadata.
 */
package cn.lanmeto.assistant.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.utils.UuidFactory;

import com.melnodex.utils.StringUtils;

import java.io.Serializable;

/**
 * APP属性信息类
 */
public class AppInfo implements Serializable {

    /**
     * Preference keys under which the current and previous version names are persisted through
     * SPUtil.
     */
    private static String SP_DATA_VERSION_NAME = "sp.app.version.name";
    private static String SP_DATA_LAST_VERSION_NAME = "sp.app.last.version.name";

    //APP类型
    private int appType = 0;

    private int appFrom = 1;

    private String appName = "tassistant";    //e820默认“wtab”

    private String versionName;
    private String lastVersionName;

    //阿里推送设备号
    private String aliDeviceId;

    //设备号
    private String deviceId;

    //经纬度
    private double lat;
    private double lng;

    //百度推送参数
    private String baiduAppId;            //默认为null
    private String baiduUserId;
    private String baiduChannelId;

    //是否TTS播报
    private boolean bTTSBroadcast = false;


    /**
     * bTTSBroadcast is set to false on every construction, so the TTS choice starts off each time
     * this object is built.
     */
    private AppInfo(Context context) {
        initVersion(context);
        initDevice(context);
        initPosDeviceType(context);

        bTTSBroadcast = false;
    }

    /**
     * Returns the instance MyApplication holds if it has one. Otherwise it builds a new one that
     * nobody holds until the caller stores it. MyApplication's static instance must already be
     * set, or the first call fails with a null reference.
     */
    public static AppInfo getInstance(Context context) {
        if (MyApplication.getAppInfo() == null) {
            return new AppInfo(context);
        } else {
            return MyApplication.getAppInfo();
        }
    }

    private void initVersion(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, versionName stays null and getVersionName falls back to
            // the persisted value.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameEx) {

        }
    }

    private void initDevice(Context context) {
        // A new id is taken from UuidFactory each time an AppInfo is constructed; nothing here
        // persists it.
        deviceId = UuidFactory.getUniquePsuedoID();
    }

    private void initPosDeviceType(Context context) {
        // The POS type comes from the "POS_DEVICE_TYPE" meta-data value, read through Utils.
        String posDevieType = Utils.getMetaValue(context, "POS_DEVICE_TYPE");
        LogUtils.e(posDevieType);
        // PosDeviceType.CurPosType is only overwritten when the manifest meta value names a known
        // type, so an empty, absent or unknown value keeps its existing type.
        if (posDevieType != null && !StringUtils.isEmpty(posDevieType)
                && PosDeviceType.StringToValue(posDevieType) != null) {
            PosDeviceType.CurPosType = PosDeviceType.StringToValue(posDevieType);
        }
    }

    public int getAppType() {
        return appType;
    }

    /**
     * 设置APP的类型
     *
     * @param vas
     */
    public void setAppType(int vas) {
        appType = vas;
    }

    /**
     * The persisted value is read only while the field is null. Since the default is "", the first
     * query leaves a non-null value and preferences are not read again.
     */
    public String getVersionName() {
        if (versionName == null) {
            versionName = (String) SPUtil.query(SP_DATA_VERSION_NAME, String.class, "");
        }
        return versionName;
    }

    /**
     * Writes through to preferences, so the value survives a restart even when the package lookup
     * later fails.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
        SPUtil.update(SP_DATA_VERSION_NAME, versionName);
    }

    /**
     * Saved to its own key, so recording the previous version never overwrites the current one.
     */
    public void setLastVersionName(String lastVersionName) {
        this.lastVersionName = lastVersionName;
        SPUtil.update(SP_DATA_LAST_VERSION_NAME, this.lastVersionName);
    }

    public String getLastVersionName() {
        if (lastVersionName == null) {
            lastVersionName = (String) SPUtil.query(SP_DATA_LAST_VERSION_NAME, String.class, "");
        }
        return lastVersionName;
    }


    public String getAliDeviceId() {
        return aliDeviceId;
    }

    public void setAliDeviceId(String aliDeviceId) {
        this.aliDeviceId = aliDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAppFrom() {
        return appFrom;
    }

    public void setAppFrom(int appFrom) {
        this.appFrom = appFrom;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public String getBaiduUserId() {
        return baiduUserId;
    }

    public void setBaiduUserId(String baiduUserId) {
        this.baiduUserId = baiduUserId;
    }

    public String getBaiduChannelId() {
        return baiduChannelId;
    }

    public void setBaiduChannelId(String baiduChannelId) {
        this.baiduChannelId = baiduChannelId;
    }

    public String getAppName() {
        // On an E820 device the field itself is overwritten with "wtab", so a name set through
        // setAppName is replaced on the next read.
        if (PosDeviceType.isE820()) {
            appName = "wtab";
        }
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isbTTSBroadcast() {
        return bTTSBroadcast;
    }

    public void setbTTSBroadcast(boolean bTTSBroadcast) {
        this.bTTSBroadcast = bTTSBroadcast;
    }
}
