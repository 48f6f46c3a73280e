// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service.bizInvoke;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The terminal's business-invoke service: relays an app's requests to the service apps (sdCode). */
public interface IBizServiceInvokeManager extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.bizInvoke.IBizServiceInvokeManager";

    /** Where the answers for this package go; null stops them. */
    void setEventCallback(String pkgName, IEventCallback callback) throws RemoteException;

    RequestResult request(RequestInvoke requestInvoke) throws RemoteException;

    boolean isSubscribeService(String subService, String appName) throws RemoteException;

    void subscribeService(String hostApp, String subService, String appName) throws RemoteException;

    abstract class Stub extends Binder implements IBizServiceInvokeManager {

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBizServiceInvokeManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBizServiceInvokeManager ? (IBizServiceInvokeManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
