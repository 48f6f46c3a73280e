/*
 * Groups the presenter interfaces for POS operations, each reporting through a PosCallBack.
 * BasePresenter and PosPresenter take Bundles or plain Objects. UPosPresenter does not extend
 * BasePresenter; it takes JSONObject payloads and adds its own sign-in step.
 */
package cn.lanmeto.assistant.pos;

import android.os.Bundle;

import org.json.JSONObject;

public interface PosContract {

    interface BasePresenter {
        void getDeviceInfo(Bundle bundle, PosCallBack callBack);
    }


    interface PosPresenter extends BasePresenter {
        void posPrint(Bundle bundle, PosCallBack callBack);

        void posPay(Object object, PosCallBack callBack);

        void posRefund(Object object, PosCallBack callBack);

        void posQueryOrder(Bundle bundle, PosCallBack callBack);

        void switchDevice(Bundle bundle, PosCallBack callBack);
    }

    interface UPosPresenter {

        void getDeviceInfo(PosCallBack callBack);

        void posPrint(JSONObject object, PosCallBack callBack);

        void posPay(JSONObject object, PosCallBack callBack);

        void posRefund(JSONObject json, PosCallBack callBack);

        void posQueryOrder(JSONObject object, PosCallBack callBack);

        void posSignIn(PosCallBack callBack);
    }

}
