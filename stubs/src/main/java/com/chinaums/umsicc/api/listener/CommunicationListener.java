// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.listener;

public interface CommunicationListener {
    void onOpenAudioDeviceSucc();

    void onCloseAudioDeviceSucc();

    void onOpenBlueDeviceSucc();

    void onDisconnectBlueDeviceSucc();

    void onError(int errorCode, String errorInfo);
}
