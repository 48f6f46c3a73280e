/*
 * Reads the mobile-data connection state from ConnectivityManager and maps the platform
 * NetworkInfo.State onto StateEnum. It stores a DnsResolveResult holding that state in mRet. When
 * the link is connected, the result also carries the network's extra info string as its address.
 * Runs synchronously and does not use the device service engine.
 */
package com.dorsaza.upos.sdk.action.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.DnsResolveResult;
import com.dorsaza.upos.sdk.network.StateEnum;

public class GetGprsStateAction extends Action {
    private static final String TAG = "GetGprsStateAction";
    private Context context;

    public GetGprsStateAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo= cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without mobile data yields null info, which is treated as UNKNOWN so the switch
        // below always has a value.
        NetworkInfo.State state = netInfo == null ? NetworkInfo.State.UNKNOWN : netInfo.getState();

        DnsResolveResult result = new DnsResolveResult();
        StateEnum stateEnum = StateEnum.UNKNOWN;
        switch (state) {
        case CONNECTED:
            stateEnum = StateEnum.CONNECTED;
            break;
        case CONNECTING:
            stateEnum = StateEnum.CONNECTING;
            break;
        case DISCONNECTED:
            stateEnum = StateEnum.DISCONNECTED;
            break;
        case DISCONNECTING:
            stateEnum = StateEnum.DISCONNECTING;
            break;
        case SUSPENDED:
            stateEnum = StateEnum.SUSPENDED;
            break;
        default:
            // States with no StateEnum counterpart, such as UNKNOWN, keep the UNKNOWN default and
            // are only logged.
            Log.d(TAG, "state is " + state);
            break;
        }
        result.setState(stateEnum);
        if (stateEnum == StateEnum.CONNECTED) {
            // netInfo is non-null here, since a null info can only produce UNKNOWN; getExtraInfo
            // itself may still return null.
            result.setAddress(netInfo.getExtraInfo());
        }

        mRet = result;
    }
}
