/*
 * Holds app-wide session state in one lazily created instance: device and build facts, login and
 * shop identifiers, location values and app info. The constructor records OS data, clears expired
 * files, then reloads stored values from a preference store named "app" through readSettings. The
 * setters for token, uid, first-run flag, session id, assistant phone number and the mall, shop
 * and assistant ids write through writePreference, which picks the storage type by key; the other
 * setters only change memory. getVersionCode, getVersionName and getAppName call
 * getApplicationInfo when their field is empty, which also fills the package name, IMEI and SIM
 * serial. getDeviceInfo joins these fields into one semicolon-separated string.
 */
package cn.lanmeto.assistant.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.STIDUtil;

import com.melnodex.codec.binary.Base64;
import com.melnodex.utils.AppUtils;
import com.melnodex.utils.Pair;
import com.melnodex.utils.SaveFileData;
import com.melnodex.utils.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * app状态临时存储中心
 */
public class SessionTemp {
    
    private static final String TAG ="Session" ;

    /**
     * The one shared instance, assigned only inside get when it is still null, so once created it
     * is never replaced.
     */
    private static SessionTemp mInstance;

    /**
     * Context passed to the first get call; package, telephony, wifi and network lookups all go
     * through it, and setmContext can swap it later.
     */
    private Context mContext;

    //app是否正在运行
    private boolean isRunning;

    //是否开启debug
    private boolean isDebug;

    //屏幕尺寸
    private String screenSize;

    // 操作系统版本号
    private int osVersion;

    // 产品版本
    private String buildVersion;

    // 型号
    private String model;

    //debug信息
    private String debugType;

    // 是否登陆
    private boolean isLogin;

    //版本号
    private int versionCode;

    //版本名称
    private String versionName;

    //app名称
    private String appName;

    //包名
    private String packageName;

    //设备IMEI
    private String imei;

    //sim卡序号
    private String sim;

    //mac地址
    private String macAddress;

    //首选项设置工具类
    private SaveFileData mPreference;

    private String user_name;

    private String uid;

    private String user_password;

    private String login_name;

    private String cityId;

    private String cityName;

    private String addressName;

    private Object cityList;

    private double lat;

    private double lng;

    private String user_id;

    private String token;

    private boolean isFirst;

    private String login_url;

    private String jsessionid;
    /**
     * -1 means no mall, shop or assistant is selected; the same value is the default when reading
     * stored longs and is what clearUserData restores.
     */
    private long mallId = -1;
    private long shopId = -1;
    private long assistantId = -1;

    /**
     * Filled from STIDUtil.getDeviceId at startup rather than from preferences, and only appended
     * to the device info string as clientid.
     */
    private Object deviceid;
    private String assitantPhoneNumer;
    private ShopBusinessObj shopInfo;


    //首选项的键名
    public static final String P_ISLOGIN = "pref.lashou.isLogin";

    /**
     * writePreference matches these keys; a key that falls in none of its branches is silently not
     * saved.
     */
    public static final String P_APP_UID = "pref.lashou.uid";

    public static final String P_APP_TOKEN = "token";

    public static final String P_APP_JSESSIONID = "pref.lashouv.jsession";

    public static final String P_APP_FIRST = "pref.lashouv.isFirst";

    /**
     * The mall, shop and assistant ids are stored as longs, and writePreference casts their values
     * to Long, so the value must be a boxed long and not an Integer.
     */
    public static final String P_APP_MALLID = "mall_id";

    public static final String P_APP_SHOP_ID = "shop_id";

    public static final String P_APP_ASSITANT_PHONE_NUMBER = "assistant_phone_number";
    public static final String P_APP_ASSISTANT_ID = "assistant_id";

    //构造方法
    private SessionTemp(Context context){
        mContext = context;
        // Opened before readSettings runs, because readSettings loads every stored value from this
        // store.
        mPreference=new SaveFileData(context,"app");
        this.osVersion = Build.VERSION.SDK_INT;
        this.buildVersion = Build.VERSION.RELEASE;
        // Expired-file cleanup is inside the try so that a failure there is only logged and does
        // not stop readSettings from loading session values.
        try {
            this.model = Build.MODEL;
            AppUtils.clearExpiredFile(context, false);
            AppUtils.clearExpiredCacheFile(context);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Runs last because it needs both mContext and mPreference to be set.
        readSettings();
    }


    public ShopBusinessObj getShopInfo() {
        return shopInfo;
    }

    /**
     * shopInfo must not be null, because its mid and id are read at once and persisted as the mall
     * and shop ids through the write-through setters.
     */
    public void setShopInfo(ShopBusinessObj shopInfo) {
        this.shopInfo = shopInfo;
        setMallId(shopInfo.getMid());
        setShopId(shopInfo.getId());
    }

    /**
     * Resets the mall and shop ids to -1 and the phone number and token to empty strings, and each
     * of these is persisted. uid, jsessionid, assistantId and shopInfo keep their current values.
     */
    public void clearUserData(){
        setMallId(-1);
        setShopId(-1);
        setAssistantPhoneNumer("");
        setToken("");
    }



    /**
     * 读取app首选项值
     */
    private void readSettings() {
        // When a key was never stored, token and uid come back as null, the session id and phone
        // number as empty strings, isFirst as false, and the three ids as -1.
        token=mPreference.loadStringKey(P_APP_TOKEN, null);
        uid=mPreference.loadStringKey(P_APP_UID, null);
        isFirst = mPreference.loadBooleanKey(P_APP_FIRST, false);
        jsessionid = mPreference.loadStringKey(P_APP_JSESSIONID, "");
        // Recomputed on every startup instead of being restored from storage.
        deviceid = STIDUtil.getDeviceId(mContext);
        assitantPhoneNumer = mPreference.loadStringKey(P_APP_ASSITANT_PHONE_NUMBER, "");
        mallId = mPreference.loadLongKey(P_APP_MALLID,-1);
        shopId = mPreference.loadLongKey(P_APP_SHOP_ID,-1);
        assistantId = mPreference.loadLongKey(P_APP_ASSISTANT_ID,-1);
    }

    /**
     * 初始化app存储中心
     */
    public static SessionTemp get(Context context){

        // Only the first caller's context is kept; the argument of every later call is ignored.
        if(mInstance == null){
            mInstance = new SessionTemp(context);
        }

        return mInstance;
    }


    /**
     * @return the isRunning
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * @param isRunning the isRunning to set
     */
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getDebugType() {
        return debugType;
    }

    public void setDebugType(String debugType) {
        this.debugType = debugType;
    }

    public int getVersionCode() {
        // A value of zero or less means the info has not been loaded yet. If the package lookup
        // fails, the code stays 0 and the lookup runs again on the next call.
        if(versionCode<=0){
            getApplicationInfo();
        }
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }




    public String getVersionName() {
        // Same lazy load as getVersionCode, triggered here by a null or empty name.
        if(TextUtils.isEmpty(versionName)){
            getApplicationInfo();
        }
        return versionName;
    }


    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }



    public String getAppName() {
        // Same lazy load, triggered by a null or empty label; one load fills the version code,
        // version name and label together.
        if(TextUtils.isEmpty(appName)){
            getApplicationInfo();
        }
        return appName;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }




    public String getImei() {
        return imei;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }


    public String getSim() {
        return sim;
    }


    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }



    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public SaveFileData getmPreference() {
        return mPreference;
    }

    public void setmPreference(SaveFileData mPreference) {
        this.mPreference = mPreference;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }



    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        // Writes through, so the uid survives a restart and readSettings reloads it.
        writePreference(new Pair<String, Object>(P_APP_UID, uid));
    }



    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }



    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }



    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Object getCityList() {
        return cityList;
    }

    public void setCityList(Object cityList) {
        this.cityList = cityList;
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


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // Stored as a plain string under the "token" key; clearUserData stores an empty string
        // here instead of removing the key.
        writePreference(new Pair<String, Object>(P_APP_TOKEN, token));
    }

    public String getAssistantPhoneNumer() {
        return assitantPhoneNumer;
    }

    public void setAssistantPhoneNumer(String assitantPhoneNumer) {
        this.assitantPhoneNumer = assitantPhoneNumer;

        // Persisted so that readSettings restores it, with an empty string as the default when
        // nothing was stored.
        writePreference(new Pair<String, Object>(P_APP_ASSITANT_PHONE_NUMBER, assitantPhoneNumer));
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;

        // The boolean is boxed here and unboxed by writePreference's Boolean cast in its first-run
        // branch.
        writePreference(new Pair<String, Object>(P_APP_FIRST, isFirst));
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid=jsessionid;
        writePreference(new Pair<String, Object>(P_APP_JSESSIONID, jsessionid));
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
        // The long argument is boxed to a Long, which matches the cast in writePreference's id
        // branch.
        writePreference(new Pair<String, Object>(P_APP_MALLID, mallId));
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
        writePreference(new Pair<String, Object>(P_APP_SHOP_ID, shopId));
    }

    public long getAssistantId() {
        return assistantId;
    }

    /**
     * Takes an int but keeps it as a long; the explicit (long) cast boxes a Long rather than an
     * Integer, which writePreference's Long cast needs to avoid a ClassCastException.
     */
    public void setAssistantId(int assistantId) {
        this.assistantId = assistantId;
        writePreference(new Pair<String, Object>(P_APP_ASSISTANT_ID, (long) assistantId));
    }



    /**
     * 按键名选择存储类型写入首选项
     * @param args 键名与值
     */
    public void writePreference(Pair<String,Object> args){
        // The branch chosen by the key decides the stored type: boolean for the first-run flag,
        // string for the token, uid, login, session and phone keys, and long for the three ids.
        // The value's runtime type must match its branch; for example, an Integer passed under
        // mall_id throws ClassCastException.
        String key = args.first;
        if ("".equals(key)) {
            // For an empty key, the value's string form is passed through SecurityUtil.encrypt
            // before it is saved.
            String value = String.valueOf(args.second);
            mPreference.saveStringKey(key,SecurityUtil.encrypt(value));
        } else if (P_APP_FIRST.equals(key)) {
            // The unboxing cast throws NullPointerException if the value is null.
            mPreference.saveBooleanKey(key,(Boolean)args.second);
        } else if (P_APP_TOKEN.equals(key)
                || P_APP_UID.equals(key)
                || P_ISLOGIN.equals(key)
                || P_APP_JSESSIONID.equals(key)
                || P_APP_ASSITANT_PHONE_NUMBER.equals(key)){
            mPreference.saveStringKey(key,(String)args.second);
        }else if(P_APP_MALLID.equals(key)
                || P_APP_SHOP_ID.equals(key)
                || P_APP_ASSISTANT_ID.equals(key)){
            mPreference.saveLongKey(key, (Long)args.second);
        }
    }

    public String getDeviceInfo(){
        // Builds key=value pairs, each ended by ';' except the final seq pair.
        StringBuffer aStringBuffer = new StringBuffer();
        aStringBuffer.append("userid=").append(getUid()).append(";");
        // Reads versionName, versionCode, imei and sim directly rather than through the lazy
        // getters, so they show only what getApplicationInfo has already filled, or null and 0
        // before that.
        aStringBuffer.append("versionname=").append(versionName).append(";");
        aStringBuffer.append("versioncode=").append(versionCode).append(";");
        aStringBuffer.append("imei=").append(imei).append(";");
        aStringBuffer.append("sim=").append(sim).append(";");
        // Goes through getMac, so the MAC address is looked up on first use.
        aStringBuffer.append("macaddress=").append(getMac()).append(";");
        aStringBuffer.append("buildversion=").append(buildVersion).append(";");
        aStringBuffer.append("osversion=").append(osVersion).append(";");
        aStringBuffer.append("model=").append(model).append(";");
        aStringBuffer.append("appname=").append("vsystem").append(";");
        aStringBuffer.append("clientname=").append("android").append(";");
        aStringBuffer.append("network=").append(STIDUtil.getNetWorkType(mContext)).append(";");
        // Location and channelid are always written with empty values, which gives the text
        // "location=,;channelid=;".
        aStringBuffer.append("location=").append("").append("").append(",").append("").append(";");
        aStringBuffer.append("channelid=").append("").append(";");
        aStringBuffer.append("cityid=").append(cityId).append(";");
        aStringBuffer.append("clientid=").append(deviceid).append(";");
        // Joins the imei and AppUtils.getXuHao() by string concatenation; a null imei appears as
        // the text "null".
        aStringBuffer.append("seq=").append(imei + AppUtils.getXuHao());
        // The full string is logged at error level before it is returned.
        LogUtils.e(aStringBuffer.toString());
        return aStringBuffer.toString();

    }

    /**
     * 读取应用相关信息
     */
    private void getApplicationInfo(){
        PackageManager aPackageManager = mContext.getPackageManager();
        try {
            // Flag 0 asks for no extra sections; only versionName, versionCode and applicationInfo
            // are used.
            PackageInfo mPackageInfo = aPackageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = mPackageInfo.versionName;
            versionCode = mPackageInfo.versionCode;
            appName = mPackageInfo.applicationInfo.loadLabel(aPackageManager).toString();
            packageName = mContext.getPackageName();

            // The telephony reads come after the package fields, so a SecurityException here
            // leaves the version, label and package name set while imei and sim stay unchanged.
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            sim = telephonyManager.getSimSerialNumber();

        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "met some error when get application info");
        } catch (SecurityException e) {
            Log.d(TAG, "met some error when get application info");
        }
    }




    /**
     * Serializes the object with Java serialization and returns the bytes as a Base64 string. aPro
     * must be Serializable; any exception is logged and null is returned.
     */
    private String ObjectToString(Object aPro){
        ByteArrayOutputStream bao = null;
        ObjectOutputStream out = null;
        try {
            bao = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bao);
            out.writeObject(aPro);
            //转换为String
            return new String(Base64.encodeBase64(bao.toByteArray()));
        } catch (Exception e) {
            Log.e("\u9519\u8bef", "\u4fdd\u5b58\u9519\u8bef" + e.toString());
            return null;
        } finally {
            // Both streams are closed in finally whether serialization succeeds or not, and each
            // close failure is only printed.
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reverses ObjectToString by decoding Base64 and reading one serialized object. Null, empty or
     * whitespace-only input returns null, and any decode, stream or class error is swallowed,
     * which also returns null.
     */
    private Object StringToObject(String aSaveString){
        if (null != aSaveString) {
            ByteArrayInputStream byteArrayInputStream = null;
            Object _pro = null;
            try {
                if (TextUtils.isEmpty(aSaveString.trim())) return null;
                //读取字节
                byte[] base64 = Base64.decodeBase64(aSaveString.getBytes());
                //封装到字节流
                byteArrayInputStream = new ByteArrayInputStream(base64);
                //再次封装
                ObjectInputStream in = new ObjectInputStream(byteArrayInputStream);
                //读取对象
                _pro = in.readObject();

                in.close();
            } catch (Exception e) {
            } finally {
                if (byteArrayInputStream != null) {
                    try {
                        byteArrayInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return _pro;
        } else {
            return null;
        }
    }

    /**
     * 获取mac地址
     */
    public  String getMac(){
        // The address is cached once it is non-empty. An empty result or an exception leaves it
        // empty, so the lookup repeats on the next call.
        if(TextUtils.isEmpty(macAddress)){
            try {
                WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                // A null wifi service or null connection info throws inside the try; the exception
                // is only logged and the method returns the empty value.
                macAddress = info.getMacAddress();
            }catch (Exception e){
                LogUtils.e(e.toString());
            }
        }
        return macAddress;
    }


}
