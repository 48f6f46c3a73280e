/*
 * Wraps an AMap location client that, once started, keeps reporting fixes every two seconds and
 * passes each one to a LocationListener as SUCCESS or ERROR. The constructor builds and configures
 * the client, so startLocation and stopLocation work right away. After destroyLocation the client
 * field is null, and calling either of those two throws NullPointerException. switchLocationBean
 * copies city, coordinates and address from one fix into a LocationBean.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.LocationBean;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtils implements AMapLocationListener {

    public enum RESULT {
        SUCCESS, ERROR
    }

    private static final Object lock = new Object();

    private boolean mIsUserInfoDataChange = true;
    private Context mContext;
    // 声明定位回调监听器
    private LocationListener mLocationListener;
    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    private MyApplication myApplication;
    private UserInfo userInfo;//用户信息

    /**
     * The listener must not be null, because onLocationChanged calls it without a check. The
     * client uses the application context from MyApplication, not one the caller supplies.
     */
    public LocationUtils(LocationListener locationListener) {
        this.mContext = MyApplication.getContext();
        this.mLocationListener = locationListener;
        myApplication = MyApplication.getInstance();
        userInfo = MyApplication.getUserInfo();
        initLocation();
    }

    public void setUserInfoChange(boolean isUserInfoDataChange) {
        mIsUserInfoDataChange = isUserInfoDataChange;
    }

    /**
     * 初始化定位参数
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(mContext.getApplicationContext());
        // 初始化定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // The null check makes a second destroy call a no-op, and clearing both fields drops the
        // references to the destroyed client.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        mOption.setGpsFirst(false);// 设置不使用gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
        // The two-second interval only applies because setOnceLocation(false) below makes the
        // client keep locating.
        mOption.setInterval(2000);// 设置定位间隔为2秒
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置为持续定位
        mOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
        // This is a static setter, so the HTTP protocol choice applies to the whole location SDK
        // in the process, not just to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);// 设置不使用传感器
        return mOption;
    }

    /**
     * 将定位bean转换
     *
     * @param aMapLocation
     * @return
     */
    public static LocationBean switchLocationBean(AMapLocation aMapLocation) {
        // aMapLocation must not be null. The copy does not look at the error code, so a failed fix
        // is copied as it stands.
        LocationBean locationBean = new LocationBean();
        locationBean.setCityCode(aMapLocation.getCityCode());
        locationBean.setCityName(aMapLocation.getCity());
        locationBean.setLongitude(aMapLocation.getLongitude());
        locationBean.setLatitude(aMapLocation.getLatitude());
        locationBean.setAddressName(aMapLocation.getAddress());
        return locationBean;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null != amapLocation) {
            // AMap uses error code 0 for a good fix. Any other code is reported as ERROR, but the
            // location object is still passed so the listener can read the code and details.
            if (amapLocation.getErrorCode() == 0) {
                mLocationListener.onLocationListener(RESULT.SUCCESS, amapLocation);

            } else {
                mLocationListener.onLocationListener(RESULT.ERROR, amapLocation);
            }
        } else {
            // A null fix is reported as ERROR with null, so listeners must check for null before
            // using the location.
            mLocationListener.onLocationListener(RESULT.ERROR, null);
        }

    }

    public interface LocationListener {

        void onLocationListener(RESULT result, AMapLocation amapLocation);
    }
}
