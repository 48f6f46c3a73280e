/*
 * Process-wide holder of the logged-in session: user, merchant, session id, risk info, devices,
 * user name and sign remarks. The synchronized getInstance creates the instance lazily. Several
 * static accessors read the instance field directly, so getInstance must have run before them.
 * hasUser is the login test PacketBuilder uses to choose between stored and seed-derived keys, and
 * clear resets the login state when a session is lost.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.model.DeviceInfo;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理
 * 
 */
public class SessionHolder implements AppModule {

    // ============================== 属性定义 ==============================
    private static SessionHolder instance = null;

    private MerchantInfo merchant;

    private UserInfo user;

    private String sessionId;

    private String riskInfo;

    private List<DeviceInfo> devices;

    /**
     * Starts as empty, so packet headers carry blank user names until one is set.
     */
    private String userName = "";

    private List<SignRemarkInfo> remarks;

    // ============================== 方法定义 ==============================
    @Override
    public void onInit() {
    }

    /**
     * Logout does nothing here; session state is reset only through clear.
     */
    @Override
    public void onLogout(Context context) {
    }

    private SessionHolder() {
    }

    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    /**
     * 获取当前用户名
     * 
     * @return
     */
    public static String getUserName() {
        return getInstance().userName;
    }

    /**
     * 设置当前用户名
     * 
     * @param userName
     */
    public static void setUserName(String userName) {
        getInstance().userName = userName;
    }

    /**
     * 获取当前用户
     * 
     * @return
     */
    public static UserInfo getUser() {
        // Never returns null: without a user, an empty UserInfo is returned, so hasUser, not this
        // method, tells whether someone is logged in.
        return instance.user == null ? new UserInfo() : getInstance().user;
    }

    /**
     * 用户是否登录
     * 
     * @return
     */
    public static boolean hasUser() {
        if (instance.user == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取用户ID
     * 
     * @return
     */
    public static String getUserSysId() {
        // Gives an empty string when no user is set.
        return instance.user == null ? "" : instance.user.usrsysid;
    }

    /**
     * 获取Session ID
     * 
     * @return
     */
    public static String getSessionId() {
        return instance.sessionId;
    }

    public static String getRiskInfo() {
        return getInstance().riskInfo;
    }

    public static void setRiskInfo(String riskInfo) {
        getInstance().riskInfo = riskInfo;
    }

    public static List<SignRemarkInfo> getRemarks() {
        return instance.remarks == null ? new ArrayList<SignRemarkInfo>() : instance.remarks;
    }

    /**
     * When the field is null, an empty list is returned without consulting LocalStore. Otherwise
     * the field is refreshed from LocalStore and LocalStore's list is returned.
     */
    public static List<DeviceInfo> getDevices() {
        if (instance.devices == null) {
            return new ArrayList<DeviceInfo>();
        }
        instance.devices = LocalStore.getDevices();
        return LocalStore.getDevices();
    }

    public static MerchantInfo getMerchant() {
        return instance.merchant == null ? new MerchantInfo() : instance.merchant;
    }

    public static void clear(Context context) {
        // User name and session id become empty strings rather than null; risk info and remarks
        // keep their values.
        instance.userName = "";
        instance.user = null;
        instance.sessionId = "";
        instance.devices = null;
        instance.merchant = null;

    }

    public static void setDevices(List<DeviceInfo> devices) {
        instance.devices = devices;
        LocalStore.setDevices(devices);
    }

    /**
     * merchant must be non-null, since its merchantId and termId are written to LocalStore.
     */
    public static void setMerchant(MerchantInfo merchant) {
        instance.merchant = merchant;
        LocalStore.getInstance();
        LocalStore.setMerchantId(instance.merchant.merchantId);
        LocalStore.getInstance();
        LocalStore.setTermId(instance.merchant.termId);
    }

    public static void setRemarks(List<SignRemarkInfo> remarks) {
        // The existing list is reused and emptied, so null or empty input leaves an empty list
        // rather than null.
        if (instance.remarks == null) {
            instance.remarks = new ArrayList<SignRemarkInfo>();
        } else {
            instance.remarks.clear();
        }
        if (remarks == null || remarks.size() == 0) {
            return;
        }
        instance.remarks.addAll(remarks);
    }
}
