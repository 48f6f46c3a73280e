/*
 * Action subclass that defines only a log tag and an execute method that ignores its parameter and
 * does nothing.
 */
package com.dorsaza.upos.sdk.action.emv;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class GetTlvsResultAction extends Action {

    private static final String TAG = "GetTlvsResultAction";

    @Override
    public void execute(String param) throws CallServiceException {
    }
}
