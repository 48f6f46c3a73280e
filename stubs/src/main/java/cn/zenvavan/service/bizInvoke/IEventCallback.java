// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service.bizInvoke;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Where the business-invoke service sends the answers of an app's requests. */
public interface IEventCallback extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.bizInvoke.IEventCallback";

    /** app: the service's sdCode; data: the request's token; resultData: the answer (UTF-8 JSON). */
    void onResponse(String app, String data, byte[] resultData) throws RemoteException;

    void onFinishSubscribeService(boolean success, String appSubService) throws RemoteException;

    abstract class Stub extends Binder implements IEventCallback {

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
