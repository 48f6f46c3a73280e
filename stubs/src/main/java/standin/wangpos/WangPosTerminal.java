// Stands in for a WangPOS terminal's system service, its cashier app and its devices (no such terminal here).
package standin.wangpos;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.zenvavan.pos.sdk.BlueBoxManager;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizInvoke.IBizServiceInvokeManager;
import cn.zenvavan.service.bizInvoke.IEventCallback;
import cn.zenvavan.service.bizInvoke.RequestInvoke;
import cn.zenvavan.service.bizInvoke.RequestResult;

/**
 * One WangPOS terminal: the binder its system service hands to apps that bind
 * {@link #ACTION} in {@link #PACKAGE} (the host registers it for that intent). Sub-services:
 * "service_biz_invoke" relays requests to the cashier app (sdCode CASH002), which keeps its trades;
 * "service_scanner", "service_printer" and "service_bluebox" are the scanner, the receipt printer
 * and the Bluetooth cash box, each a binder of this process carrying the SDK interface (queried
 * by the interface's class name). The terminal has no staff authorisation service.
 * Devices answer on the main thread, as the real ones answer after their work.
 */
public class WangPosTerminal extends IWeiposService.Stub {
    public static final String ACTION = "cn.zenvavan.service.WEIPOS_SERVICE";
    public static final String PACKAGE = "cn.zenvavan.service";
    public static final String CASHIER_SD_CODE = "CASH002";
    public static final String BOX_ADDRESS = "00:15:83:0C:BF:EB";

    private final String sn;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Cashier cashier = new Cashier();
    private final ScannerDevice scanner = new ScannerDevice();
    private final PrinterDevice printer = new PrinterDevice();
    private final CashBox box = new CashBox();

    public WangPosTerminal(String sn) {
        this.sn = sn;
    }

    @Override
    public IBinder getService(String name) {
        switch (name) {
            case "service_biz_invoke":
                return cashier;
            case "service_scanner":
                return scanner;
            case "service_printer":
                return printer;
            case "service_bluebox":
                return box;
            default:
                return null;
        }
    }

    @Override
    public String getDeviceInfo() {
        JSONObject info = new JSONObject(true);
        info.put("sn", sn);
        info.put("model", "WPOS-3");
        info.put("version", "3.0");
        return info.toJSONString();
    }

    /** Holds a code in front of the scanner: the next scan reads it. */
    public synchronized void present(String code) {
        scanner.codes.add(code);
    }

    /** The receipts printed so far, oldest first. */
    public synchronized List<String> printedPages() {
        return new ArrayList<>(printer.pages);
    }

    public synchronized int cashBoxOpenings() {
        return box.openings;
    }

    /** A trade the cashier app keeps, by the merchant's out_trade_no, or null. */
    public synchronized JSONObject trade(String outTradeNo) {
        JSONObject t = cashier.trades.get(outTradeNo);
        return t == null ? null : t.clone();
    }

    /** The business-invoke service with the cashier app behind it. */
    private class Cashier extends IBizServiceInvokeManager.Stub {
        final Map<String, IEventCallback> callbacks = new HashMap<>();
        final Map<String, JSONObject> trades = new LinkedHashMap<>();
        final Set<String> subscriptions = new HashSet<>();
        int serial;

        @Override
        public void setEventCallback(String pkgName, IEventCallback callback) {
            synchronized (WangPosTerminal.this) {
                if (callback == null) {
                    callbacks.remove(pkgName);
                } else {
                    callbacks.put(pkgName, callback);
                }
            }
        }

        @Override
        public RequestResult request(RequestInvoke r) throws RemoteException {
            JSONObject answer;
            IEventCallback callback;
            String token;
            synchronized (WangPosTerminal.this) {
                if (r == null || r.params == null || !CASHIER_SD_CODE.equals(r.sdCode)) {
                    return new RequestResult(1, null, r == null ? null : r.seqNo);
                }
                if (r.bpId == null || r.bpId.isEmpty()) {
                    return new RequestResult(3, null, r.seqNo);
                }
                JSONObject params;
                try {
                    params = JSON.parseObject(new String(r.params, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    return new RequestResult(1, null, r.seqNo);
                }
                answer = "refund".equals(params.getString("action")) ? refund(params) : pay(params);
                token = "T" + (++serial);
                callback = callbacks.get(r.pkgName);
            }
            if (callback != null) {
                callback.onResponse(r.sdCode, token, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            return new RequestResult(0, token, r.seqNo);
        }

        private JSONObject pay(JSONObject p) {
            String outTradeNo = p.getString("out_trade_no");
            long fee;
            try {
                fee = Long.parseLong(p.getString("total_fee"));
            } catch (RuntimeException e) {
                fee = -1;
            }
            if (outTradeNo == null || outTradeNo.isEmpty() || fee <= 0) {
                return answer("1", "订单号或金额有误");
            }
            if (trades.containsKey(outTradeNo)) {
                return answer("1", "订单已支付");
            }
            JSONObject t = new JSONObject(true);
            t.put("out_trade_no", outTradeNo);
            t.put("cashier_trade_no", sn + String.format("%06d", ++serial));
            t.put("total_fee", String.valueOf(fee));
            t.put("pay_type", p.getString("pay_type"));
            t.put("body", p.getString("body"));
            t.put("bp_id", p.getString("bp_id"));
            t.put("status", "PAID");
            trades.put(outTradeNo, t);
            JSONObject a = answer("0", "支付成功");
            a.putAll(t);
            return a;
        }

        private JSONObject refund(JSONObject p) {
            String cashierTradeNo = p.getString("cashier_trade_no");
            for (JSONObject t : trades.values()) {
                if (t.getString("cashier_trade_no").equals(cashierTradeNo)) {
                    if (!"PAID".equals(t.getString("status"))) {
                        return answer("2", "交易已退款");
                    }
                    t.put("status", "REFUNDED");
                    JSONObject a = answer("0", "退款成功");
                    a.putAll(t);
                    return a;
                }
            }
            return answer("2", "交易不存在");
        }

        private JSONObject answer(String errCode, String errMsg) {
            JSONObject a = new JSONObject(true);
            a.put("errCode", errCode);
            a.put("errMsg", errMsg);
            return a;
        }

        @Override
        public boolean isSubscribeService(String subService, String appName) {
            synchronized (WangPosTerminal.this) {
                return subscriptions.contains(subService + "/" + appName);
            }
        }

        @Override
        public void subscribeService(String hostApp, String subService, String appName) throws RemoteException {
            IEventCallback callback;
            synchronized (WangPosTerminal.this) {
                subscriptions.add(subService + "/" + appName);
                callback = callbacks.get(hostApp);
            }
            if (callback != null) {
                callback.onFinishSubscribeService(true, subService);
            }
        }
    }

    /** A device of the terminal: a binder of this process whose local interface is the SDK's. */
    private abstract static class Device extends Binder implements IInterface {
        Device(Class<?> sdkInterface) {
            attachInterface(this, sdkInterface.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private class ScannerDevice extends Device implements Scanner {
        final LinkedList<String> codes = new LinkedList<>();

        ScannerDevice() {
            super(Scanner.class);
        }

        @Override
        public void scan(int type, final OnResultListener listener) {
            final String code;
            synchronized (WangPosTerminal.this) {
                code = codes.poll();
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (code == null) {
                        listener.onResult(-1, "未扫描到条码");
                    } else {
                        listener.onResult(0, code);
                    }
                }
            });
        }
    }

    private class PrinterDevice extends Device implements LatticePrinter {
        final List<String> pages = new ArrayList<>();
        final StringBuilder page = new StringBuilder();
        OnEventListener listener;

        PrinterDevice() {
            super(LatticePrinter.class);
        }

        @Override
        public void setOnEventListener(OnEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void printText(String text, FontFamily family, FontSize size, FontStyle style) {
            synchronized (WangPosTerminal.this) {
                page.append(text);
            }
        }

        @Override
        public void submitPrint() {
            final OnEventListener l = listener;
            synchronized (WangPosTerminal.this) {
                pages.add(page.toString());
                page.setLength(0);
            }
            if (l != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onEvent(0, "打印完成");
                    }
                });
            }
        }
    }

    private class CashBox extends Device implements BlueBoxManager {
        int openings;

        CashBox() {
            super(BlueBoxManager.class);
        }

        @Override
        public void setOnInitListener(final InitConnectCallback callback) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitResult(0, BOX_ADDRESS);
                }
            });
        }

        @Override
        public void open() {
            synchronized (WangPosTerminal.this) {
                openings++;
            }
        }
    }
}
