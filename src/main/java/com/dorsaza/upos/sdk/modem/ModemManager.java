/*
 * Wraps each modem operation of the device service in an action object and runs it synchronously,
 * except connect, whose dial result arrives later through OnModemDialListener. Every public method
 * first calls checkReady, which requires a logged-in device service that exposes a modem driver,
 * and only then checks its own arguments, so an unready service is reported before a null
 * argument. Methods that return a value read it from the action's getRet after execute. The class
 * keeps no state of its own, so nothing here enforces an order such as initModem before connect.
 */
package com.dorsaza.upos.sdk.modem;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.modem.ClrBufferAction;
import com.dorsaza.upos.sdk.action.modem.ConnectAction;
import com.dorsaza.upos.sdk.action.modem.DisconnectAction;
import com.dorsaza.upos.sdk.action.modem.InitModemAction;
import com.dorsaza.upos.sdk.action.modem.IsConnectedAction;
import com.dorsaza.upos.sdk.action.modem.RecvAction;
import com.dorsaza.upos.sdk.action.modem.SendAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Dial-up modem: configure, dial, send, receive, hang up. Every method throws SdkException unless
 * the device service is logged in and has a modem driver.
 */
public class ModemManager implements SdkEntity {
    private static final String TAG = "ModemManager";

    public void initModem(Bundle config) throws SdkException, CallServiceException {
        checkReady("initModem");
        if (config == null) {
            Log.e(TAG, "config is null in initModem");
            throw new SdkException();
        }
        // config is handed to the action as given; its keys are not checked here.
        new InitModemAction(config).execute(null);
    }

    /**
     * Starts dialling; the result arrives later through listener.
     */
    public void connect(DialParamEntity dialParam, OnModemDialListener listener) throws SdkException, CallServiceException {
        checkReady("connect");
        if (dialParam == null || listener == null) {
            Log.e(TAG, "params in connect error");
            throw new SdkException();
        }
        new ConnectAction(dialParam, listener).execute(null);
    }

    public void disconnect() throws SdkException, CallServiceException {
        checkReady("disconnect");
        new DisconnectAction().execute(null);
    }

    public boolean isConnected() throws SdkException, CallServiceException {
        checkReady("isConnected");
        Action action = new IsConnectedAction();
        action.execute(null);
        // The result is the Boolean the action stored during execute, unboxed here.
        return (Boolean) action.getRet();
    }

    /**
     * Returns the driver's result for sending data.
     */
    public int send(byte[] data) throws SdkException, CallServiceException {
        checkReady("send");
        if (data == null) {
            Log.e(TAG, "data is null in send");
            throw new SdkException();
        }
        Action action = new SendAction(data);
        action.execute(null);
        // Same pattern as isConnected: execute stores the driver's result and getRet hands it back
        // as an Integer.
        return (Integer) action.getRet();
    }

    /**
     * Reads received bytes into buffer; returns the driver's result (the count read, or a
     * negative error).
     */
    public int recv(byte[] buffer) throws SdkException, CallServiceException {
        checkReady("recv");
        if (buffer == null) {
            Log.e(TAG, "buffer is null in recv");
            throw new SdkException();
        }
        // The bytes land in the caller's buffer, and the returned count says how many of them are
        // valid.
        Action action = new RecvAction(buffer);
        action.execute(null);
        return (Integer) action.getRet();
    }

    public void clrBuffer() throws SdkException, CallServiceException {
        checkReady("clrBuffer");
        new ClrBufferAction().execute(null);
    }

    /**
     * The modem actions call the driver without null checks, so both are checked here.
     */
    private static void checkReady(String method) throws SdkException, CallServiceException {
        // The login check runs first so that getEngine is never called on a missing or logged-out
        // service; getInstance is read again on each use rather than kept in a local.
        if (DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in " + TAG + " " + method);
            // A null instance has no state to log, so the second line is written only when the
            // instance exists.
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        try {
            // A RemoteException from getEngine or getModemDriver is turned into
            // CallServiceException below, while a null engine or driver becomes SdkException.
            if (DeviceServiceAction.getInstance().getEngine() == null
                    || DeviceServiceAction.getInstance().getEngine().getModemDriver() == null) {
                Log.e(TAG, "no modem driver in " + method);
                throw new SdkException();
            }
        } catch (android.os.RemoteException e) {
            Log.e(TAG, "getModemDriver with remote exception", e);
            throw new CallServiceException();
        }
    }
}
