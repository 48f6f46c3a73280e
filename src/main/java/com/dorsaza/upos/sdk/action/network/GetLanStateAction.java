/*
 * Reports the Ethernet connection state as a NetworkState in mRet, translating the platform
 * NetworkInfo.State from ConnectivityManager into StateEnum. Unlike the mobile and Wi-Fi variants,
 * it attaches no address or detail, only the state. Runs synchronously and needs no service
 * engine.
 */
package com.dorsaza.upos.sdk.action.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.NetworkState;
import com.dorsaza.upos.sdk.network.StateEnum;

public class GetLanStateAction extends Action {
    private static final String TAG = "GetLanStateAction";
    private Context context;

    public GetLanStateAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo= cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // getNetworkInfo returns null when the device has no Ethernet network, and that case is
        // mapped to UNKNOWN.
        NetworkInfo.State state = netInfo != null ? netInfo.getState() : NetworkInfo.State.UNKNOWN;

        NetworkState networkState = new NetworkState();
        StateEnum stateEnum = StateEnum.UNKNOWN;
        // Each platform state with an equivalent is copied one to one; anything else, for example
        // UNKNOWN, stays UNKNOWN and is logged at debug level.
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
            Log.d(TAG, "state is " + state);
            break;
        }
        networkState.setState(stateEnum);
        mRet = networkState;
    }
}
