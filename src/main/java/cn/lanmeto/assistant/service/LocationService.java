/*
 * Takes a single location fix, stores it as the app's latitude and longitude, and then stops. Each
 * start command discards any existing LocationUtils and creates a new one with this service as its
 * listener. The callback stops updates, copies the coordinates only on SUCCESS with a non-null
 * location, and calls stopSelf whatever the result. Binding is not supported.
 */
package cn.lanmeto.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.utils.LocationUtils;
import cn.lanmeto.assistant.utils.LogUtils;

import com.amap.api.location.AMapLocation;

/**
 * 高德地图服务
 */
public class LocationService extends Service implements LocationUtils.LocationListener {

    private UserInfo userInfo;
    private LocationUtils mLocationUtils ;


    @Override
    public void onCreate() {
        userInfo = MyApplication.getUserInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationUtils!=null){
            mLocationUtils.destroyLocation();
        }

    }

    /**
     * 开启定位
     */
    private void startLocation(){
        // Without this, a repeated start command would leave the earlier location client running
        // beside the new one.
        if (mLocationUtils!=null){
            mLocationUtils.stopLocation();
            mLocationUtils.destroyLocation();
        }
        mLocationUtils = new LocationUtils(this);
        mLocationUtils.startLocation();
    }


    @Override
    public void onLocationListener(LocationUtils.RESULT result, AMapLocation location) {
        LogUtils.e("onLocationListener");
        // Only the first result is wanted, so updates are stopped before it is inspected.
        mLocationUtils.stopLocation();
        if (result.equals(LocationUtils.RESULT.SUCCESS)&&location!=null){
            LogUtils.e("getLatitude"+location.getLatitude());
            MyApplication.getAppInfo().setLat(location.getLatitude());
            MyApplication.getAppInfo().setLng(location.getLongitude());
        }
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
