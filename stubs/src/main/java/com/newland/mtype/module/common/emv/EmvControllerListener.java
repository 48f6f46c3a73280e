// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

/** The steps of a contact EMV transaction, as the kernel reports them. */
public interface EmvControllerListener {

    void onEmvFinished(boolean isSuccess, EmvTransInfo transInfo, boolean trResult) throws Exception;

    void onError(EmvTransController controller, Exception e);

    void onFallback(EmvTransInfo transInfo) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) throws Exception;
}
