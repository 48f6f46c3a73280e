// Stand-in for the UMS host connection library's callback (com.chinaums.connectapi).
package com.chinaums.connectapi;

/** Gets the outcome of one send: code 0 with the host's reply, or an error code and text. */
public interface OnDataTransListener {
    void onResult(int code, String message, byte[] data);
}
