// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk.execption;

/** The terminal or its service is not in a state to serve a call. */
public class DeviceStatusException extends Exception {

    public DeviceStatusException(String message) {
        super(message);
    }
}
