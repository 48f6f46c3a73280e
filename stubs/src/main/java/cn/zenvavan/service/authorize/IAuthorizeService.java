// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service.authorize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/** The terminal's staff authorisation service. */
public interface IAuthorizeService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.authorize.IAuthorizeService";

    void setAuthorizeCallback(IAuthorizeCallback callback) throws RemoteException;

    void askAuthorize(String appId, String tranType, String requestDetail) throws RemoteException;

    void setAuthorizeApplicationList(String bitName, Map bitmaps, int authorizeType, List<String> funNameList) throws RemoteException;

    boolean checkUserInputStaffEnter(String staffCode, String passwd) throws RemoteException;

    boolean checkUserInput(String command, String input) throws RemoteException;

    boolean checkStaffEnterStatus() throws RemoteException;

    boolean startStaffEnter(String command) throws RemoteException;

    String getEnterStaffInfo() throws RemoteException;

    abstract class Stub extends Binder implements IAuthorizeService {

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike AIDL-generated code, which wraps a binder from another process in a proxy, this
         * stub returns null for it, so the terminal's real service is never reached through it.
         */
        public static IAuthorizeService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAuthorizeService ? (IAuthorizeService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
