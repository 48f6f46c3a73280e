// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service.authorize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Where the authorisation service sends the outcome of a request. */
public interface IAuthorizeCallback extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.authorize.IAuthorizeCallback";

    void getAuthorizeResult(int authorize) throws RemoteException;

    abstract class Stub extends Binder implements IAuthorizeCallback {

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
