/*
 * Drives one serial port through the device service. init picks the port, then connect, send,
 * recv, clrBuffer and disconnect each build an action for that port and run it synchronously with
 * execute(null); all but clrBuffer return the action's getRet value cast to int. Every method
 * first requires a DeviceServiceAction instance in the LOGINED state, and otherwise logs the state
 * and throws SdkException. The chosen port number is the only state. It stays -1 until init
 * succeeds, and each I/O method throws SdkException while it is -1, so init must be called first.
 */
package com.dorsaza.upos.sdk.serialport;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.serialport.ClrBufferAction;
import com.dorsaza.upos.sdk.action.serialport.ConnectAction;
import com.dorsaza.upos.sdk.action.serialport.DisconnectAction;
import com.dorsaza.upos.sdk.action.serialport.RecvAction;
import com.dorsaza.upos.sdk.action.serialport.SendAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class SerialPortManager implements SdkEntity {
    /**
     * Port number copied from SerialPortEnum; -1 means init has not yet succeeded, and every I/O
     * method checks for it.
     */
    private int port = -1;
    public static final String TAG= "SerialPortManager";
    /**
     * The login check runs before the port is touched, so a failed login check or a null enum
     * throws and leaves any earlier port choice unchanged.
     */
    public void init(SerialPortEnum serialPortEnum) throws SdkException {
        // The non-null test in the second half only guards the getLoginState call; the condition
        // is true for a missing instance or for any state other than LOGINED.
        if((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)){
            Log.e(TAG, "main action is "+ DeviceServiceAction.getInstance() + " in SerialPortManager init");
            if(DeviceServiceAction.getInstance() !=null)
                Log.e(TAG,"main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if(null != serialPortEnum) {
            port = serialPortEnum.toInt();
        } else {
            throw new SdkException();
        }
    }

    public int connect(String parameter) throws SdkException, CallServiceException {
        if((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)){
            Log.e(TAG, "main action is "+ DeviceServiceAction.getInstance() + " in SerialPortManager connect");
            if(DeviceServiceAction.getInstance() !=null)
                Log.e(TAG,"main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if(port == -1){
            throw new SdkException();
        }
        // The parameter string goes to ConnectAction without any check here, so null is not
        // rejected.
        Action action = new ConnectAction(parameter,port);
        action.execute(null);
        // getRet is cast to int through Integer unboxing, so a null result throws
        // NullPointerException here.
        return (int) action.getRet();
    }

    public int send(byte[] sendBuf ,int sendLength) throws CallServiceException, SdkException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is "+ DeviceServiceAction.getInstance() + " in SerialPortManager send");
            if(DeviceServiceAction.getInstance() !=null)
                Log.e(TAG,"main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // Rejects a null buffer or a length outside 0..sendBuf.length; for example, a 10-byte
        // buffer accepts lengths 0 to 10 and throws for 11 or -1, while a length of 0 still
        // reaches the service.
        if (port == -1 || sendBuf == null || sendLength < 0 || sendBuf.length < sendLength) {
            throw new SdkException();
        }
        Action action = new SendAction(sendBuf, sendLength, port);
        action.execute(null);
        return (int) action.getRet();
    }

    public int recv(byte[] recvBuf, int revLength, long timeOutMs) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is "+ DeviceServiceAction.getInstance() + " in SerialPortManager recv");
            if(DeviceServiceAction.getInstance() !=null)
                Log.e(TAG,"main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // Same bounds as send: revLength must lie within 0..recvBuf.length; timeOutMs is not
        // checked and is passed on as given, zero or negative included.
        if (port == -1 || recvBuf == null || revLength < 0 || recvBuf.length < revLength) {
            throw new SdkException();
        }
        Action action = new RecvAction(recvBuf, revLength, timeOutMs, port);
        action.execute(null);
        return (int) action.getRet();
    }

    public int disconnect() throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is "+ DeviceServiceAction.getInstance() + " in SerialPortManager disconnect");
            if(DeviceServiceAction.getInstance() !=null)
                Log.e(TAG,"main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if (port == -1) {
            throw new SdkException();
        }
        // disconnect does not reset port, so the same port can be connected again without another
        // init call.
        Action action = new DisconnectAction(port);
        action.execute(null);
        return (int) action.getRet();
    }

    public void clrBuffer() throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is "+ DeviceServiceAction.getInstance() + " in SerialPortManager clrBuffer");
            if(DeviceServiceAction.getInstance() !=null)
                Log.e(TAG,"main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        if (port == -1) {
            throw new SdkException();
        }
        Action action = new ClrBufferAction(port);
        // The action's getRet value is never read, so the caller gets no return code, only
        // exceptions.
        action.execute(null);
    }
}
