/*
 * Resolves a host name to one address string on the calling thread, storing the textual address in
 * mRet, or null when the name cannot be resolved.
 */
package com.dorsaza.upos.sdk.action.network;

import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolveAction extends Action {
    private static final String TAG = "DnsResolveAction";
    private String host;

    public DnsResolveAction(String host) {
        this.host = host;
    }

    @Override
    public void execute(String appInfo) throws CallServiceException {
        try {
            // getByName blocks while it looks up the name; a literal IP address is returned
            // without a lookup.
            mRet = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            Log.e(TAG, "UnknownHostException", e);
            mRet = null;
        }
    }
}
