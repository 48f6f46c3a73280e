package com.dorsaza.upos.sdk.atm.cashservice.system;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * The listener interface for receiving cash service status.
 * It is passed to <code>CNMD050.CDM_Login</code>; when the status of
 * the service changes, its <code>onStatus</code> method is invoked.
 */
public interface OnCashServiceStatusListener extends SdkListener {


    /**
     * Service status changed.
     *
     * @param status<br>
     *               status = 0 service connected<br>
     *               status = 1 service disconnected or binding failed<br>
     */
    public void onStatus(int status);

    /**
     * CNMD050 calls only onStatus. Implementers must still provide this method and
     * onOpenContentStatus.
     */
    public void onInitStatus(int status);

    public void onOpenContentStatus(int status);
}
