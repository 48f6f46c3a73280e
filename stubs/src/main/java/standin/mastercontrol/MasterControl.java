// Stands in for the U-POS terminal's master-control app (com.dorsaza.tss.mastercontrol), which is not on this machine.
package standin.mastercontrol;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The master control of one terminal, as another app: it speaks the binder protocol of its two
 * services, which the host hands to apps binding {@link #TRANS_ACTION} or {@link #UPDATE_ACTION}
 * in {@link #PACKAGE}:
 * <ul>
 * <li>transactions (PayHelperReCall: 1 doTrans(appName, transId, transData), 2 registerListener,
 * 3 unregisterListener); the result goes to the listeners (IOnTransProcessListener 1
 * OnTransProcess(result)) as {appName, transId, resultCode "0", resultMsg, transData {resCode "00"
 * or "FF", resDesc, ...}}. It runs sign-in (transType "05"): the terminal opens a new batch with the
 * bank channel. Other transactions are not offered by this terminal (resultCode "-1").</li>
 * <li>update (MasterInterface: 1 update(listener) answers 1 = accepted; the listener,
 * UpdateStateListener 1 onStateChange(state), hears 3 started and 4 done).</li>
 * </ul>
 */
public class MasterControl {
    public static final String PACKAGE = "com.dorsaza.tss.mastercontrol";
    public static final String TRANS_ACTION = "com.dorsaza.AnyPayReCall";
    public static final String UPDATE_ACTION = "com.dorsaza.tss.mastercontrol.do_update";

    private static final String TRANS_SERVICE = "com.dorsaza.anypay.service.aidl.PayHelperReCall";
    private static final String TRANS_LISTENER = "com.dorsaza.anypay.service.aidl.IOnTransProcessListener";
    private static final String UPDATE_SERVICE = "com.dorsaza.MasterInterface";
    private static final String UPDATE_LISTENER = "com.dorsaza.UpdateStateListener";
    private static final int UPDATE_START = 3, UPDATE_END = 4;

    private final String merchantNo;
    private final String terminalNo;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IBinder> listeners = new ArrayList<>();
    private int batchNo;
    private boolean signedIn;
    private int updates;

    private final Binder transService = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(TRANS_SERVICE);
                    final String appName = data.readString();
                    final String transId = data.readString();
                    final String transData = data.readString();
                    reply.writeNoException();
                    reply.writeString("");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(doTrans(appName, transId, transData));
                        }
                    });
                    return true;
                case 2:
                case 3:
                    data.enforceInterface(TRANS_SERVICE);
                    IBinder listener = data.readStrongBinder();
                    synchronized (MasterControl.this) {
                        if (code == 2) {
                            // An app registers again on each bind; it hears each result once.
                            listeners.remove(listener);
                            listeners.add(listener);
                        } else {
                            listeners.remove(listener);
                        }
                    }
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    private final Binder updateService = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(UPDATE_SERVICE);
            final IBinder listener = data.readStrongBinder();
            synchronized (MasterControl.this) {
                updates++;
            }
            reply.writeNoException();
            reply.writeInt(1);
            main.post(new Runnable() {
                @Override
                public void run() {
                    updateState(listener, UPDATE_START);
                    updateState(listener, UPDATE_END);
                }
            });
            return true;
        }
    };

    public MasterControl(String merchantNo, String terminalNo) {
        this.merchantNo = merchantNo;
        this.terminalNo = terminalNo;
    }

    /** The binder of the transaction service. */
    public IBinder transService() {
        return transService;
    }

    /** The binder of the update service. */
    public IBinder updateService() {
        return updateService;
    }

    public synchronized boolean isSignedIn() {
        return signedIn;
    }

    /** The batch opened by the last sign-in (0 before any). */
    public synchronized int batchNo() {
        return batchNo;
    }

    /** How many updates apps asked for. */
    public synchronized int updates() {
        return updates;
    }

    private synchronized String doTrans(String appName, String transId, String transData) {
        JSONObject data;
        try {
            data = transData == null ? new JSONObject() : JSON.parseObject(transData);
        } catch (RuntimeException e) {
            data = new JSONObject();
        }
        JSONObject result = new JSONObject(true);
        result.put("appName", appName);
        result.put("transId", transId);
        JSONObject answer = new JSONObject(true);
        if ("05".equals(data.getString("transType"))) {
            batchNo++;
            signedIn = true;
            result.put("resultCode", "0");
            result.put("resultMsg", "交易完成");
            answer.put("resCode", "00");
            answer.put("resDesc", "签到成功");
            answer.put("merchantNo", merchantNo);
            answer.put("terminalNo", terminalNo);
            answer.put("batchNo", String.format(Locale.ROOT, "%06d", batchNo));
            answer.put("memo", data.getString("transMemo"));
        } else {
            result.put("resultCode", "-1");
            result.put("resultMsg", "不支持的交易");
            answer.put("resCode", "FF");
            answer.put("resDesc", "不支持的交易");
        }
        result.put("transData", answer);
        return result.toJSONString();
    }

    private void notifyListeners(String result) {
        List<IBinder> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (IBinder listener : targets) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(TRANS_LISTENER);
                data.writeString(result);
                listener.transact(1, data, reply, 0);
                reply.readException();
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private void updateState(IBinder listener, int state) {
        if (listener == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(UPDATE_LISTENER);
            data.writeInt(state);
            listener.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
