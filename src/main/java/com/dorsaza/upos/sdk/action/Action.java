package com.dorsaza.upos.sdk.action;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * One call to the device service. A manager creates the action, runs execute and reads the
 * result the action left in mRet.
 */
public abstract class Action implements SdkEntity {

    protected Object mRet;

    public abstract void execute(String param) throws CallServiceException;

    public Object getRet() {
        return mRet;
    }
}
