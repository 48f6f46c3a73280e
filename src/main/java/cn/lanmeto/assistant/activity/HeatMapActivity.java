/*
 * Shows sales data on a Baidu map, either as a weighted heat layer or as clustered markers. On
 * create it records the mall id and external id, requests a signing key with a millisecond
 * timestamp, and starts repeated location updates. onSuccess then uses the returned sign to fetch
 * the sales points and draws them in whichever mode the map-type spinner holds. The two spinners
 * redraw the map when changed, but only after the first location fix has arrived. Every draw
 * centres the map on the latest stored device position, and each mode's point list is built once
 * from the fetched data and reused on later switches.
 */
package cn.lanmeto.assistant.activity;

import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.baidumap.BaiduMapUtil;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.HeatMapResponse;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.MallMethodUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.WeightedLatLng;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售数据的百度地图展示（热力图/点聚合）
 */
public class HeatMapActivity extends BaseCheckPermissionsActivity implements View.OnClickListener, ApiRequestListener {

    private BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    private static final String MAP_TYPE_HEAT = "热力图";
    private static final String MAP_TYPE_CLUSTER = "点聚合";
    /**
     * Holds the selected spinner text. The map-type and data-type constants are compared against
     * that text, so they must match the spinner entries exactly or nothing is drawn.
     */
    private String mMapType = MAP_TYPE_HEAT;
    private static final String DATA_TYPE_SALE_NO = "销售数量";
    private static final String DATA_TYPE_SALE_MONEY = "销售金额";
    private String mDataType = DATA_TYPE_SALE_NO;
    private LocationClient mLocationClient;
    private MyLocationData locData;
    private float direction;
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    private List<MyItem> clusersList;
    private ClusterManager<MyItem> mClusterManager;

    private Spinner mapTypeSpinner;
    private Spinner dataTypeSpinner;

    private LinearLayout tabLinearLayout, showTabLinearLayout,hideTabImg;
    /**
     * Stays true until the first location callback. Before then, spinner changes only record the
     * choice, while the stored position is still 0,0.
     */
    boolean isFirstLocate = true;//是否第一次定位
    private HeatMap mCustomHeatMap; //热力图

    private SensorManager mSensorManager;
    private List<HeatMapResponse.HeatMapData> heatMapDatas;
    private String mallId = "";
    private String agreementNo = "";
    /**
     * Kept in a field because the data request in onSuccess must send the same value used for the
     * sign request.
     */
    private String timeStamp = "";
    /**
     * Cached heat points for money and count, each built lazily from heatMapDatas by initHeatMap.
     */
    private List<WeightedLatLng> moneyWeightedLatLng;
    private List<WeightedLatLng> countWeightedLatLng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaiduMapUtil.initBaiduMapSdk(MyApplication.getContext());
        setContentView(R.layout.activity_heat_map);
        mallId = ShopInfo.getInstance().getMallId() + "";
        agreementNo = ShopInfo.getInstance().getExtId();
        getHeatMapDataSign();
        initView();
        initBaiduMap();
    }

    private void getHeatMapDataSign(){
        // Current time in milliseconds, as a decimal string.
        timeStamp = System.currentTimeMillis() + "";
        AppApi.getHeatMapSignKey(this, mallId, agreementNo, timeStamp, this);
    }

    /**
     * Switches the map to marker clustering. It removes any heat layer, reloads the cluster
     * manager's items and re-centres on the device. Empty or missing data shows a toast and leaves
     * the map unchanged.
     */
    private void initCluster() {

        if (heatMapDatas == null || heatMapDatas.size() == 0) {
            Toast.makeText(this, "销售数据为空, 请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCustomHeatMap != null) {
            mCustomHeatMap.removeHeatMap();
        }
        mClusterManager.clearItems();
        // The list is built only on the first call; later calls reuse it.
        if (clusersList == null) {
            clusersList = new ArrayList<>();
            for (int i = 0; i < heatMapDatas.size(); i++) {
                // The count is truncated to int. A point with count 3 adds the same item three
                // times, so a cluster's size equals the units sold there; a count below 1 adds
                // nothing.
                int count = (int) heatMapDatas.get(i).getCount();
                LatLng latLng = new LatLng(heatMapDatas.get(i).getLat(), heatMapDatas.get(i).getLng());
                MyItem item = new MyItem(latLng);
                // one cluster item per sold unit
                for (int j = 0; j < count; j++) {
                    clusersList.add(item);
                }
            }
        }
        mClusterManager.addItems(clusersList);

        // The cluster manager is attached again as the map-status listener so camera moves
        // re-cluster the loaded items.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        LatLng center = new LatLng(mCurrentLat,mCurrentLon);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(13.00001f).build()));
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        switch (action){
            case API_ZDPRM_GET_SIGN_FORM://签名API
                // The business object of the sign response is the sign string. It is sent with the
                // same mall id, agreement number and timestamp to fetch the sales data, together
                // with two empty arguments.
                String sign = (String) ((BaseResponsePageObj) result).getBusinessObj();
                Log.e("success","onSuccess-->sign received");
                AppApi.getHeatMapData(this, mallId, agreementNo, timeStamp, sign, "" ,"" , this);
                break;
            case ZDPRM_OPEN_CHART_DATA_AN_FORM://销售数据API
                HeatMapResponse response = (HeatMapResponse) result;
                // Only a success code replaces heatMapDatas; any other response leaves the map as
                // it is.
                if (null != response && response.getCode() == AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
                    heatMapDatas = response.getData();
                    Log.e("heatMapData", String.valueOf(heatMapDatas));
                    // Draws in the current mode right away. Unlike the spinner handlers, this path
                    // does not check isFirstLocate.
                    if (MAP_TYPE_HEAT.equals(mMapType)) {
                        initHeatMap();
                    } else if (MAP_TYPE_CLUSTER.equals(mMapType)) {
                        initCluster();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errMsg, Object originData) {
        switch (action) {
            case API_ZDPRM_GET_SIGN_FORM:
                Log.e("HeatMapError", "onError: " + errorCode + ", errMsg: " + errMsg);
                Toast.makeText(this, "获取基础数据失败, 请稍后重试!", Toast.LENGTH_SHORT).show();
                break;
            case ZDPRM_OPEN_CHART_DATA_AN_FORM:
                Log.e("HeatMapError", "onError: " + errorCode + ", errMsg: " + errMsg);
                Toast.makeText(this, "获取销售数据失败, 请稍后重试!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化热力图
     */
    private void initHeatMap() {
        if (heatMapDatas == null || heatMapDatas.size() == 0) {
            Toast.makeText(this, "销售数据为空, 请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Markers left from cluster mode are cleared before the heat layer goes on.
        mClusterManager.clearItems();
        // Two-stop gradient: the green stop sits at 0.2 and the red stop at 1.0 of the layer's
        // intensity range.
        int[] DEFAULT_GRADIENT_COLORS = {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)};
        float[] DEFAULT_GRADIENT_START_POINTS = {0.2f, 1f};
        final Gradient DEFAULT_GRADIENT = new Gradient(DEFAULT_GRADIENT_COLORS, DEFAULT_GRADIENT_START_POINTS);
        // Each data type keeps its own cached list. Switching type after the first draw reuses
        // that type's points instead of rebuilding them.
        if(DATA_TYPE_SALE_NO.equals(mDataType)){
            if(countWeightedLatLng == null){
                countWeightedLatLng = new ArrayList<>();
                for (int i = 0; i < heatMapDatas.size(); i++) {
                    LatLng latLng = new LatLng(heatMapDatas.get(i).getLat(), heatMapDatas.get(i).getLng());
                    // The weight is the raw count; for example, a point that sold 5 units weighs
                    // 5.0. Money mode uses the sum instead.
                    double count = heatMapDatas.get(i).getCount();
                    WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, count);
                    countWeightedLatLng.add(weightedLatLng);
                }
            }
        }else if(DATA_TYPE_SALE_MONEY.equals(mDataType)){
            if(moneyWeightedLatLng == null){
                moneyWeightedLatLng = new ArrayList<>();
                for (int i = 0; i < heatMapDatas.size(); i++) {
                    LatLng latLng = new LatLng(heatMapDatas.get(i).getLat(), heatMapDatas.get(i).getLng());
                    double sum = heatMapDatas.get(i).getSum();
                    WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, sum);
                    moneyWeightedLatLng.add(weightedLatLng);
                }
            }
        }
        // The layer is built and added on a new thread. mDataType is read again inside it, so the
        // list chosen is the one matching the data type when the thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The previous layer is taken off first so that only the selected data is shown.
                if (mCustomHeatMap != null) {
                    mCustomHeatMap.removeHeatMap();
                }
                mCustomHeatMap = new HeatMap.Builder()
                        .weightedData(DATA_TYPE_SALE_NO.equals(mDataType) ? countWeightedLatLng : moneyWeightedLatLng)
                        .gradient(DEFAULT_GRADIENT)
                        .build();
                mBaiduMap.addHeatMap(mCustomHeatMap);
                LatLng center = new LatLng(mCurrentLat,mCurrentLon);
                // Centres on the latest stored device position at zoom 13.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(13).build()));
            }
        }).start();
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is the Baidu latitude/longitude coordinate system the map itself uses, so fixes
        // line up with the map without conversion.
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms. mCurrentLat and mCurrentLon therefore follow the device,
        // and each redraw centres on the newest position.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
        // Created once here and reused. initCluster refills its items, and initHeatMap clears
        // them.
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
    }

    private void initView() {
        tabLinearLayout = (LinearLayout) findViewById(R.id.tab_linear_layout);
        showTabLinearLayout = (LinearLayout) findViewById(R.id.tap_show_layout);
        mapTypeSpinner = (Spinner) findViewById(R.id.spinner_map_type);
        dataTypeSpinner = (Spinner) findViewById(R.id.spinner_data_type);
        hideTabImg = (LinearLayout) findViewById(R.id.hide_tab);
        tabLinearLayout.setVisibility(View.VISIBLE);
        showTabLinearLayout.setVisibility(View.GONE);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row view is restyled on each selection, and its text becomes the
                // new map type.
                TextView textView = (TextView) view;
                textView.setTextSize(14f);
                textView.setTextColor(Color.DKGRAY);
                textView.setGravity(Gravity.CENTER);
                mMapType = textView.getText().toString();
                if (MAP_TYPE_HEAT.equals(mMapType)) {
                    dataTypeSpinner.setEnabled(true);
                    Log.e("dev_user", "onItemSelected: " + mDataType );
                    if(!isFirstLocate) {
                        initHeatMap();
                    }
                } else if (MAP_TYPE_CLUSTER.equals(mMapType)) {
                    // Cluster items are built from counts only, so the data-type spinner is reset
                    // to its first entry and disabled. Heat mode enables it again.
                    dataTypeSpinner.setSelection(0);
                    dataTypeSpinner.setEnabled(false);
                    if(!isFirstLocate) {
                        initCluster();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dataTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                textView.setTextSize(14f);
                textView.setTextColor(Color.DKGRAY);
                textView.setGravity(Gravity.CENTER);
                mDataType = textView.getText().toString();
                // Both branches run the same redraw in the current map mode; any other text draws
                // nothing.
                if(DATA_TYPE_SALE_MONEY.equals(mDataType)){
                    if(!isFirstLocate) {
                        if (MAP_TYPE_HEAT.equals(mMapType)) {
                            initHeatMap();
                        } else if (MAP_TYPE_CLUSTER.equals(mMapType)) {
                            initCluster();
                        }
                    }
                }else if(DATA_TYPE_SALE_NO.equals(mDataType)){
                    if(!isFirstLocate) {
                        if (MAP_TYPE_HEAT.equals(mMapType)) {
                            initHeatMap();
                        } else if (MAP_TYPE_CLUSTER.equals(mMapType)) {
                            initCluster();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        showTabLinearLayout.setOnClickListener(this);
        hideTabImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped before the map view is destroyed.
        mLocationClient.stop();
        mMapView.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mMapView == null) {
                return;
            }
            mCurrentLat = bdLocation.getLatitude();
            mCurrentLon = bdLocation.getLongitude();
            mCurrentAccracy = bdLocation.getRadius();
            locData = new MyLocationData.Builder().accuracy(
                    bdLocation.getRadius()).direction(
                    mCurrentDirection).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            // Only the first fix moves the camera and clears isFirstLocate, which allows
            // spinner-driven redraws. Later fixes just update the stored position.
            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(13f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

    }

    /**
     * Cluster item holding a single position. initCluster adds the same instance once per unit
     * sold, and every item draws the same marker icon.
     */
    public class MyItem implements ClusterItem {
        LatLng latLng;

        public MyItem(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public LatLng getPosition() {
            return latLng;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
        }
    }

    @Override
    public void onClick(View v) {
        // hide_tab collapses the tab bar and shows the small reopen layout; tapping that layout
        // reverses it.
        switch (v.getId()) {
            case R.id.hide_tab:
                tabLinearLayout.setVisibility(View.GONE);
                showTabLinearLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tap_show_layout:
                tabLinearLayout.setVisibility(View.VISIBLE);
                showTabLinearLayout.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public String[] getNeedPermissions() {
        // An empty array: this screen declares no required permissions.
        return new String[0];
    }

    @Override
    public void permissionGrantedSuccess() {

    }

    @Override
    public void permissionGrantedFail() {
        // When a grant fails, the base activity's permission tip dialog is shown.
        showPermissionTipDialog();
    }
}
