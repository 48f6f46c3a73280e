// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The terminal's service: its sub-services by name, and the terminal's description. */
public interface IWeiposService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.IWeiposService";

    /** The binder of a sub-service ("service_biz_invoke", "service_authorize", ...), null if the terminal has none. */
    IBinder getService(String name) throws RemoteException;

    /** The terminal as JSON. */
    String getDeviceInfo() throws RemoteException;

    abstract class Stub extends Binder implements IWeiposService {

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for anything else. */
        public static IWeiposService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWeiposService ? (IWeiposService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
