// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.listener.CommunicationListener;

/** Opens and closes the link to the reader, over the audio jack or Bluetooth. */
public interface Communication {
    void openAudioDevice();

    void closeAudioDevice();

    void openBlueDevice(String bleAddr);

    void disconnectBlueDevice();

    void setCommunicationListener(CommunicationListener listener);
}
