// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

import cn.zenvavan.service.bizInvoke.RequestInvoke;
import cn.zenvavan.service.bizInvoke.RequestResult;

/** Calls a business service of another app on the terminal (e.g. the cashier, sdCode CASH002). */
public interface BizServiceInvoker {

    /** result 0: accepted, the answer comes to the listener; 1 bad parameters; 2 not subscribed; 3 unknown partner; -1 failed. */
    RequestResult request(RequestInvoke requestInvoke);

    void setOnResponseListener(OnResponseListener listener);

    void destory();

    boolean isSubscribeService(String subService, String appName);

    void subscribeService(String subService, String appName);

    interface OnResponseListener {
        void onResponse(String sdCode, String token, byte[] data);

        void onFinishSubscribeService(boolean success, String msg);
    }
}
