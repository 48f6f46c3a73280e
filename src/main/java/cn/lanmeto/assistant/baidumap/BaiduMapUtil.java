/*
 * Initialises the Baidu Map SDK with the given context and sets BD09LL as the coordinate type used
 * by later map calls.
 */
package cn.lanmeto.assistant.baidumap;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

/**
 * 百度地图帮助类
 */
public class BaiduMapUtil {

    /**
     * 初始化百度地图SDK
     *
     * @param context 上下文对象
     */
    public static void initBaiduMapSdk(Context context) {
        SDKInitializer.initialize(context);
        // 使用BD09LL坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }
}
