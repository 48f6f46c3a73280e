package com.dorsaza.upos.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugin entries a web page can call, by the service name it passes as pluginId to
 * HermesToNative.exec. Each name is the one the entry gives its own constructor.
 */
public class PluginRegistry {

    private static final String PKG = "com.dorsaza.upos.sdk.plugin.";

    public Map<String, String> getPluginClassNames() {
        Map<String, String> names = new HashMap<String, String>();
        names.put("card", PKG + "CardEntry");
        names.put("pinpad", PKG + "PinPadEntry");
        names.put("serial-port", PKG + "SerialPortEntry");
        names.put("cardreader", PKG + "CardReader");
        names.put("printer", PKG + "PrinterEntry");
        names.put("scanner", PKG + "ScannerEntry");
        names.put("androidTools", PKG + "ActivityHandleEntry");
        names.put("led", PKG + "Led");
        names.put("cash", PKG + "CashServiceEntry");
        names.put("communication_ums", PKG + "packet.ums.CommunicationEntry");
        names.put("media", PKG + "MediaEntry");
        names.put("postong", PKG + "PosTongEntry");
        names.put("emv_ums", PKG + "emv.ums.EmvEntry");
        names.put("app-status-accessor", PKG + "AppStatusAccessor");
        names.put("app", PKG + "App");
        names.put("connectivity_manager", PKG + "ConnectivityManager");
        names.put("modem_adapter", PKG + "ModemAdapter");
        return names;
    }
}
