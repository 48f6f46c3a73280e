/*
 * Replays transactions a POS device stored locally to the platform. uploadOrder picks one device
 * table by the current POS type and loads every row. It hands each row to upload, which skips rows
 * already in flight, turns the row into a request map and calls the AppApi endpoint for its
 * operateType and device. The response callbacks delete the row or record the failure.
 * uploadOrder, getDaoSession and both callbacks lock the same manager instance, so a new pass and
 * a finishing request never change the in-flight set or the rows at the same time.
 */
package cn.lanmeto.assistant.pos.utils;

import android.content.Context;

import cn.lanmeto.assistant.db.bean.CPosOrderInfo;
import cn.lanmeto.assistant.db.bean.DaoMaster;
import cn.lanmeto.assistant.db.bean.DaoSession;
import cn.lanmeto.assistant.db.bean.E820OrderInfo;
import cn.lanmeto.assistant.db.bean.UPosOrderInfo;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.greendao.AbstractDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the platform what the POS did while it could not be told: the transactions the E820, CPOS
 * and UPOS devices keep in their greenDAO table (DB_NAME). A row is deleted once the platform took
 * it; a failed upload stays for the next call (E820 and CPOS count the failures).
 */
public class PosOrderUploadManager {

    /** operateType of a kept transaction: what the platform has still to be told. */
    public static final int OPERATE_PAY_SUCCESS = 1;
    public static final int OPERATE_PAY_FAIL = 2;
    public static final int OPERATE_REFUND_SUCCESS = 3;
    public static final int OPERATE_REFUND_FAIL = 4;

    /**
     * File name of the greenDAO database that getDaoSession opens.
     */
    public static final String DB_NAME = "pos_order.db";

    /**
     * The single instance, created on first use under the class lock by getInstance.
     */
    private static PosOrderUploadManager mManager;

    /**
     * Opened on first use and reused afterwards; the context passed to later calls is then not
     * used.
     */
    private DaoSession mDaoSession;
    /** Rows whose upload is under way ("table:id"), so a second call does not send them twice. */
    private final Set<String> mUploading = new HashSet<>();

    private PosOrderUploadManager() {
    }

    public static synchronized PosOrderUploadManager getInstance() {
        if (mManager == null) {
            mManager = new PosOrderUploadManager();
        }
        return mManager;
    }

    /** The session on the devices' order tables. */
    public synchronized DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            // Opens the database over the application context of whatever is passed, so the kept
            // session holds no reference to the caller's own context.
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    public synchronized void uploadOrder(Context context) {
        // Only the first matching type is handled: E820 is tested before CPOS and UPOS, and any
        // other type uploads nothing.
        if (PosDeviceType.isE820()) {
            // loadAll reads every row on each pass, including rows still uploading; the key check
            // in upload drops those.
            for (E820OrderInfo order : getDaoSession(context).getE820OrderInfoDao().loadAll()) {
                upload(context, getDaoSession(context).getE820OrderInfoDao(), order, order.getId(), order.getOperateType(), order.getMid(), order.getOrderNo());
            }
        } else if (PosDeviceType.CurPosType == PosDeviceType.CPOS) {
            for (CPosOrderInfo order : getDaoSession(context).getCPosOrderInfoDao().loadAll()) {
                upload(context, getDaoSession(context).getCPosOrderInfoDao(), order, order.getId(), order.getOperateType(), order.getMid(), order.getOrderNo());
            }
        } else if (PosDeviceType.isUPos()) {
            for (UPosOrderInfo order : getDaoSession(context).getUPosOrderInfoDao().loadAll()) {
                upload(context, getDaoSession(context).getUPosOrderInfoDao(), order, order.getId(), order.getOperateType(), order.getMid(), order.getOrderNo());
            }
        }
    }

    private <T> void upload(Context context, final AbstractDao<T, Long> dao, final T order, Long id, int operateType, Long mid, String orderNo) {
        // The key includes the table name so equal ids in different device tables stay apart; id 7
        // gives the table name followed by ":7".
        final String key = dao.getTablename() + ":" + id;
        if (mUploading.contains(key)) {
            return;
        }
        ApiRequestListener listener = new ApiRequestListener() {
            @Override
            public void onSuccess(AppApi.Action action, Object result) {
                // Takes the manager lock because the reply can arrive while uploadOrder holds it.
                // Deleting the row keeps it from being sent again.
                synchronized (PosOrderUploadManager.this) {
                    mUploading.remove(key);
                    dao.delete(order);
                }
            }

            @Override
            public void onError(AppApi.Action action, int code, String errorMsg, Object result) {
                LogUtils.e("upload pos order " + key + " failed: " + errorMsg);
                synchronized (PosOrderUploadManager.this) {
                    mUploading.remove(key);
                    // UPOS rows get no count: they only leave the in-flight set and are tried
                    // again on the next pass.
                    if (order instanceof E820OrderInfo) {
                        ((E820OrderInfo) order).setUploadFailTimes(((E820OrderInfo) order).getUploadFailTimes() + 1);
                        dao.update(order);
                    } else if (order instanceof CPosOrderInfo) {
                        ((CPosOrderInfo) order).setUploadFailTimes(((CPosOrderInfo) order).getUploadFailTimes() + 1);
                        dao.update(order);
                    }
                }
            }
        };
        // fastjson turns the row's properties into a map, which is the request body for the
        // success calls; the three removed keys are local bookkeeping only.
        HashMap<String, Object> params = new HashMap<String, Object>((JSONObject) JSON.toJSON(order));
        params.remove("id");
        params.remove("operateType");
        params.remove("uploadFailTimes");
        // String.valueOf of a null mid gives the text "null".
        String midText = String.valueOf(mid);
        boolean e820 = order instanceof E820OrderInfo;
        boolean cPos = order instanceof CPosOrderInfo;
        // The key is marked before the request, so every branch that sends nothing must remove it
        // again. Otherwise the row would be skipped for as long as the manager lives.
        mUploading.add(key);
        // Success notices send the whole row map; fail notices send only mid and orderNo.
        switch (operateType) {
            case OPERATE_PAY_SUCCESS:
                if (e820) {
                    AppApi.e820OrderPaySuccess(context, params, listener);
                } else if (cPos) {
                    AppApi.cPosOrderPaySuccess(context, params, listener);
                } else {
                    AppApi.uPosOrderPaySuccess(context, params, listener);
                }
                break;
            case OPERATE_PAY_FAIL:
                // The pay-fail calls send their second argument as mid and their third as orderNo.
                if (e820) {
                    AppApi.e820OrderPayFail(context, midText, orderNo, listener);
                } else if (cPos) {
                    // The platform takes no pay-fail notice from CPOS: the row stays.
                    LogUtils.e("pos order " + key + ": no pay-fail notice for CPOS");
                    mUploading.remove(key);
                } else {
                    AppApi.uPosOrderPayFail(context, midText, orderNo, listener);
                }
                break;
            case OPERATE_REFUND_SUCCESS:
                if (e820) {
                    AppApi.e820OrderRefundSuccess(context, params, listener);
                } else if (cPos) {
                    AppApi.cPosOrderRefundSuccess(context, params, listener);
                } else {
                    AppApi.uPosOrderRefundSuccess(context, params, listener);
                }
                break;
            case OPERATE_REFUND_FAIL:
                if (e820) {
                    AppApi.e820OrderRefundFail(context, midText, orderNo, listener);
                } else if (cPos) {
                    AppApi.cPosOrderRefundFail(context, midText, orderNo, listener);
                } else {
                    AppApi.uPosOrderRefundFail(context, midText, orderNo, listener);
                }
                break;
            default:
                LogUtils.e("pos order " + key + " has unknown operateType " + operateType);
                // The row stays in the table and is logged again on every pass.
                mUploading.remove(key);
                break;
        }
    }
}
