/*
 * Runs each request that needs the device service as a ServiceTask or DeviceTask built on
 * serviceConnector, and reports results through delegate. Calls share state through fields.
 * checkCard decides which readers to search and fills emvExtras. authenticateDevice stores
 * lastAuthData and deviceId. timeoutTask, requestPIN and powerOnIcc later read those fields, so a
 * card flow expects those two calls to come first. resetUMSSwipe cancels the pending timeout,
 * clears the search flags and stops every reader and any running EMV process. Authentication for
 * checkCard, the online result and AID and RID updates are handed to separate task classes, which
 * are passed this driver.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;
import com.landicorp.android.umsapi.core.CardEntryMode;
import com.landicorp.android.umsapi.core.DeviceTask;
import com.landicorp.android.umsapi.service.CardType;
import com.landicorp.android.umsapi.service.ServiceConnector;
import com.landicorp.android.umsapi.service.ServiceTask;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * UMSSwipeICC on the terminal's own device service: the readers, PIN pad, printer and EMV kernel
 * are reached through {@link ServiceConnector}; the service's answers arrive at the listeners made
 * here (IcCardListener, RfCardListener, PinListener, PrintListener, SwipeCallbackListener), which
 * read and write this driver's fields.
 */
public class NativeSwipeICCServiceDriver implements UMSSwipeICC {

    /** Set once a contactless card was read by any driver. */
    static boolean rfCardUsed;

    /**
     * Starts non-null, so results produced before setUMSSwipeDelegate still have a target instead
     * of throwing NullPointerException.
     */
    UMSSwipeICCDelegate delegate = new UMSSwipeDelegateAdaptor();

    final ServiceConnector serviceConnector;

    /**
     * The constructor points this at the same connector, so EMV handler lookups go through that
     * one service binding.
     */
    final ServiceConnector emvHandlerFactory;

    EMVL2Handler emvHandler;

    /**
     * The EMV process for a card that was tapped; selectApplication, resetUMSSwipe and the timeout
     * task use it, and it stays null until the timeout task has run.
     */
    EMVL2Handler emvProcess;

    Intent searchIntent;

    /**
     * Set by authenticateDevice and passed as "authData" when EMV starts; it is null if no
     * authentication answered yet.
     */
    String lastAuthData;

    /**
     * Replaced on every checkCard with the caller's params plus the option and transaction type;
     * merged into the extras that start EMV.
     */
    Bundle emvExtras = new Bundle();

    CardEntryMode cardEntryMode;

    CardType cardType;

    String deviceId;

    int appPbocTransType;

    /**
     * The three search flags are fixed by checkCard; abortOthers stops only readers whose flag is
     * set.
     */
    boolean searchMagCard;

    boolean searchInsertCard;

    boolean searchRfCard;

    /**
     * Both are cleared by resetUMSSwipe before it checks the connection, so a reset without a
     * service still disarms them.
     */
    boolean icSearchEnabled;

    boolean rfTimeoutEnabled;

    int lastRfStatus;

    String cardTypeFlag;

    final TimeoutScheduler timeoutScheduler = new TimeoutScheduler();

    /** Runs when a contactless card stayed in the field: starts EMV on it. */
    final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The EMV start needs the service, so it runs inside a DeviceTask rather than directly
            // on the handler's thread.
            new DeviceTask(serviceConnector) {
                @Override
                protected void onServiceConnected(DeviceService deviceService) throws RemoteException {
                    cardEntryMode = CardEntryMode.RF_CARD;
                    emvProcess = serviceConnector.getEmvProcess(cardEntryMode, "USERCARD");
                    // The auth data goes in first and emvExtras are merged after it, so a key
                    // "authData" among the checkCard params would replace it.
                    Intent extras = new Intent().putExtra("authData", lastAuthData).putExtras(emvExtras);
                    // If the process fails to start, it is aborted before the busy error so that
                    // no half-started EMV session remains.
                    if (emvProcess.startProcess(extras)) {
                        delegate.onStartPboc();
                    } else {
                        emvProcess.abortProcess();
                        delegate.onError(ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
                    }
                }
            }.execute();
        }
    };

    /**
     * Every listener gets this driver, so their callbacks change the same fields the public
     * methods read.
     */
    final IcCardListener icListener;

    final RfCardListener rfListener;

    final PinListener pinListener;

    final PrintListener printListener;

    final SwipeCallbackListener swipeCallbackListener;

    public NativeSwipeICCServiceDriver(Context context) {
        serviceConnector = new ServiceConnector(context);
        emvHandlerFactory = serviceConnector;
        // The listeners are built after serviceConnector is set, so they receive a driver whose
        // connector is already in place.
        icListener = new IcCardListener(this, context);
        rfListener = new RfCardListener(this, context);
        pinListener = new PinListener(this, context);
        printListener = new PrintListener(this, context);
        swipeCallbackListener = new SwipeCallbackListener(this, context);
    }

    /** Posts delayed work on the main thread and takes it back. */
    static class TimeoutScheduler {

        /**
         * Bound to the main looper, so timeout tasks run on the main thread whichever thread
         * scheduled them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        void schedule(Runnable task, long delayMs) {
            handler.postDelayed(task, delayMs);
        }

        /**
         * removeCallbacks matches by Runnable instance, which is why the task is a single final
         * field and not a new object on each call.
         */
        void cancel(Runnable task) {
            handler.removeCallbacks(task);
        }
    }

    /** A card was inserted: the stripe and contactless searches stop, EMV will run on the chip. */
    void abortCardReaderisIC() {
        abortOthers(CardType.CARD_INSERT);
    }

    /** A card was tapped: the stripe and contact searches stop. */
    void abortCardReaderisRF() {
        abortOthers(CardType.RF_CARD);
    }

    private void abortOthers(final CardType found) {
        // Recorded right away, before the service task runs, so code that reads cardType sees the
        // found card even while the readers are still stopping.
        cardType = found;
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                emvHandler = emvHandlerFactory.getEmvHandler(found, "USERCARD");
                // Stripe searching stops for both card types; for the chip readers only the other
                // one is stopped. Example: a tap with all three armed stops the stripe and contact
                // readers, and the contactless reader keeps its card.
                if (searchMagCard) {
                    getMagCardReader().stopSearch();
                }
                if (found != CardType.CARD_INSERT && searchInsertCard) {
                    getInsertCardReader("USERCARD").stopSearch();
                }
                if (found != CardType.RF_CARD && searchRfCard) {
                    getRfCardReader("USERCARD").stopSearch();
                }
            }
        }.execute();
    }

    /**
     * Keys missing from the intent are skipped because Hashtable refuses null values with
     * NullPointerException. Example: an intent holding only "PAN" and "icData" gives a two-entry
     * table.
     */
    private static Hashtable<String, String> extrasOf(Intent intent, String... keys) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (String key : keys) {
            String value = intent.getStringExtra(key);
            if (value != null) {
                table.put(key, value);
            }
        }
        return table;
    }

    /** The kernel still holds an unfinished transaction: report it so it can be reversed. */
    void notifyLastEMVData(Intent extras) {
        // The extras argument is read the same way as an intent; only the order id, reversal data
        // and KSN are passed on.
        delegate.onReturnTransactionResult(TransactionResult.TERMINATED,
                extrasOf(extras, "orderId", "reversalData", "pbocKsn"));
    }

    /** The card asks to go online: hand the card and PIN data to the host side. */
    void notifyOnlineRequest(Intent intent) {
        // Only these eight keys reach the host side; any other extra in the intent is dropped.
        delegate.onRequestOnlineProcess(extrasOf(intent, "cardSeqNum", "PAN", "icData", "pbocKsn", "trackKsn",
                "encTrack2Ex", "pinKsn", "encPIN"));
    }

    /** The card declined (AAC). */
    void notifyAAC(Intent intent) {
        // The decline carries the TC data and any script and reversal data, so the caller can
        // finish or reverse the transaction.
        delegate.onReturnTransactionResult(TransactionResult.DECLINED,
                extrasOf(intent, "orderId", "pbocKsn", "tcData", "scriptData", "reversalData"));
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        // The cast needs an ICC delegate; a plain basic delegate throws ClassCastException here.
        this.delegate = (UMSSwipeICCDelegate) delegate;
    }

    @Override
    public String getApiVersion() {
        return "NativeSwipeICCServiceDriver 1.0";
    }

    @Override
    public boolean isDevicePresent() {
        return serviceConnector.isConnected();
    }

    @Override
    public void checkDevice() {
        delegate.onReturnCheckDeviceResult(serviceConnector.isConnected());
    }

    private void connect() {
        // If binding fails, onNoDeviceDetected is reported and no task is queued; otherwise
        // onDeviceConnected comes from inside a ServiceTask.
        if (!serviceConnector.bind()) {
            delegate.onNoDeviceDetected();
            return;
        }
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) {
                delegate.onDeviceConnected();
            }
        }.execute();
    }

    @Override
    public void startBluetooth(String name, String address) {
        // Name and address are not used: Bluetooth and audio both just bind the device service.
        connect();
    }

    @Override
    public void startAudio() {
        connect();
    }

    @Override
    public void stopBluetooth() {
        // Stopping either transport unbinds the same service, so it ends the other as well.
        serviceConnector.unbind();
    }

    @Override
    public void stopAudio() {
        serviceConnector.unbind();
    }

    @Override
    public void resetUMSSwipe() {
        // The timeout is cancelled first, so a pending contactless EMV start cannot fire after the
        // reset.
        timeoutScheduler.cancel(timeoutTask);
        icSearchEnabled = false;
        rfTimeoutEnabled = false;
        if (!serviceConnector.isConnected()) {
            return;
        }
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                // All three readers are stopped whatever the search flags say, and EMV is aborted
                // only when a process exists.
                getMagCardReader().stopSearch();
                getInsertCardReader("USERCARD").stopSearch();
                getRfCardReader("USERCARD").stopSearch();
                if (emvProcess != null) {
                    emvProcess.abortProcess();
                }
            }
        }.execute();
    }

    @Override
    public void authenticateDevice(final String random) {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                Bundle bundle = service.authenticateDevice(random);
                // A null answer is reported as an unknown error, and lastAuthData and deviceId
                // keep their earlier values.
                if (bundle == null) {
                    delegate.onError(ErrorCode.UNKNOWN, "设备调用流程异常");
                    return;
                }
                lastAuthData = bundle.getString("authData");
                deviceId = bundle.getString("deviceId");
                delegate.onReturnAuthenticateDeviceResult(lastAuthData, deviceId);
            }
        }.execute();
    }

    /**
     * Arms the readers the option needs (stripe only for MSC_PAY, chip only for offline and load,
     * all three otherwise), after authenticating with the caller's random.
     */
    @Override
    public void checkCard(PbocOption option, TransactionType transactionType, Hashtable<String, String> params) {
        // Worked cases: MSC_PAY searches only the stripe, because searchInsertCard is false and so
        // searchRfCard is false too. OFFLINE_PAY searches contact and contactless but not the
        // stripe. ONLINE_CREDIT_FOR_LOAD searches contact only. Any other option arms all three
        // readers.
        searchMagCard = option != PbocOption.OFFLINE_PAY && option != PbocOption.OFFLINE_INQUIRY_BALANCE
                && option != PbocOption.OFFLINE_INQUIRY_TRANSACTIONS && option != PbocOption.ONLINE_CREDIT_FOR_LOAD;
        searchInsertCard = option != PbocOption.MSC_PAY;
        searchRfCard = searchInsertCard && option != PbocOption.ONLINE_CREDIT_FOR_LOAD;
        icSearchEnabled = searchInsertCard;
        rfTimeoutEnabled = searchRfCard;
        cardTypeFlag = "0";
        // Taken from the enum's declaration order, so reordering the PbocOption constants changes
        // this number.
        appPbocTransType = option.ordinal();
        // A fresh Bundle keeps keys from an earlier checkCard out of this one; params must not be
        // null, since its keys are walked.
        emvExtras = new Bundle();
        for (String key : params.keySet()) {
            emvExtras.putString(key, params.get(key));
        }
        // Written after the copy, so these two values replace any same-named keys in params.
        emvExtras.putString("pbocOption", option.name());
        emvExtras.putString("transactionType", transactionType.name());
        // Missing params keys reach the task as null, because Hashtable.get returns null for an
        // absent key.
        new DeviceAuthTask(this, serviceConnector, params.get("authRandom"), params.get("orderId"),
                params.get("trackRandom")).execute();
    }

    @Override
    public void getDeviceInfo() {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                Bundle info = service.getDeviceInfo();
                Hashtable<String, String> table = new Hashtable<String, String>();
                for (String key : info.keySet()) {
                    // Null values are skipped because Hashtable cannot hold them; every other
                    // value is stored as its String.valueOf text.
                    if (info.get(key) != null) {
                        table.put(key, String.valueOf(info.get(key)));
                    }
                }
                delegate.onReturnDeviceInfo(table);
            }
        }.execute();
    }

    @Override
    public void getKsn() {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                Bundle info = service.getDeviceInfo();
                Hashtable<String, String> table = new Hashtable<String, String>();
                // Only these four keys are reported, and only those the service returned as
                // non-null strings.
                for (String key : new String[] {"deviceId", "trackKsn", "pbocKsn", "pinKsn"}) {
                    if (info.getString(key) != null) {
                        table.put(key, info.getString(key));
                    }
                }
                delegate.onReturnKsn(table);
            }
        }.execute();
    }

    @Override
    public void requestPIN() {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                Bundle params = new Bundle();
                // Uses the deviceId stored by authenticateDevice, which is null until that call
                // has succeeded.
                params.putString("deviceId", deviceId);
                service.startPinInput(params);
            }
        }.execute();
    }

    @Override
    public void printInfo(int printMode, final String text) {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                service.print(text);
            }
        }.execute();
    }

    @Override
    public void upgradeFirmware(byte[] firmware) {
        // Reports FAILED straight away and does not look at the firmware bytes.
        delegate.onReturnUpgradeFirmwareProgress(UpgradeFirmwareInfo.FAILED, "不支持固件升级");
    }

    @Override
    public void sendOnlineProcessResult(Hashtable<String, String> onlineResult) {
        // The online result goes to a task that receives this driver, so it can reach emvProcess
        // and delegate.
        new FinishOnlineTask(this, serviceConnector, onlineResult).execute();
    }

    @Override
    public void updateAID(Operation operation, String aid) {
        new AidUpdateTask(this, serviceConnector, operation, aid).execute();
    }

    @Override
    public void updateRID(Operation operation, String rid) {
        new RidUpdateTask(this, serviceConnector, operation, rid).execute();
    }

    @Override
    public void selectApplication(final int index) {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                // Does nothing before an EMV process exists.
                if (emvProcess != null) {
                    emvProcess.selectApplication(index);
                }
            }
        }.execute();
    }

    @Override
    public void cancelSelectApplication() {
        // Reuses selectApplication with index -1, so it too does nothing while emvProcess is null.
        selectApplication(-1);
    }

    @Override
    public void confirmTransaction() {
    }

    /** The device service keeps no offline transactions. */
    @Override
    public void getOfflineTransactions(boolean withDetails) {
        // Always reports a count of 0 with an empty list.
        delegate.onReturnGetOfflineTransactionsResult(0, new ArrayList<Hashtable<String, String>>());
    }

    @Override
    public void getOfflineTransactionInfo(String id) {
        delegate.onReturnGetOfflineTransactionInfoResult(new Hashtable<String, String>());
    }

    @Override
    public void confirmOfflineTransaction(String id) {
    }

    @Override
    public void confirmAllOfflineTransactions() {
    }

    @Override
    public void powerOnIcc(ICCardType type) {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                ICCardReader reader = getInsertCardReader("USERCARD");
                // The reader is powered with an empty Intent; the result reports the stored
                // deviceId with an empty string and 0 for the other two values.
                boolean on = reader.powerUp(new Intent());
                delegate.onReturnPowerOnIccResult(on, "", deviceId, 0);
            }
        }.execute();
    }

    @Override
    public void powerOffIcc() {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                delegate.onReturnPowerOffIccResult(getInsertCardReader("USERCARD").powerDown());
            }
        }.execute();
    }

    @Override
    public void sendApdu(final String apdu, int length) {
        new ServiceTask(serviceConnector) {
            @Override
            protected void execute(DeviceService service) throws RemoteException {
                // The APDU is converted from hex before it is sent; length is not used.
                byte[] answer = getInsertCardReader("USERCARD").exchangeApdu(
                        com.chinaums.mpos.HexUtil.hexToBytes(apdu));
                // A null answer is reported as a failure with an empty string and 0. Otherwise the
                // reply goes back as hex with its byte count; a two-byte answer reports length 2.
                if (answer == null) {
                    delegate.onReturnApduResult(false, "", 0);
                } else {
                    delegate.onReturnApduResult(true, com.chinaums.mpos.HexUtil.toHexString(answer), answer.length);
                }
            }
        }.execute();
    }
}
