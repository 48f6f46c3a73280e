package com.landicorp.android.umsapi.service;

import android.content.Context;
import android.os.RemoteException;

import com.dorsaza.api.aidl.EMVL2Handler;

/** The device service link, also handing out the EMV kernel per card type. */
public class ServiceConnector extends com.landicorp.android.umsapi.core.ServiceConnector {

    public ServiceConnector(Context context) {
        super(context);
    }

    public EMVL2Handler getEmvHandler(CardType type, String name) throws RemoteException {
        return getService().getEmvHandler(type.name(), name);
    }
}
