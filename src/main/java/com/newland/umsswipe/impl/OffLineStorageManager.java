package com.newland.umsswipe.impl;

import com.newland.mtype.Device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The offline (qPBOC) transactions kept for one connected reader until the host confirms them,
 * by transaction id.
 */
public class OffLineStorageManager {

    private static OffLineStorageManager instance;

    private final Device device;

    private final Map<String, Hashtable<String, String>> offline = new LinkedHashMap<String, Hashtable<String, String>>();

    private OffLineStorageManager(Device device) {
        this.device = device;
    }

    public static synchronized OffLineStorageManager getInstance(Device device) {
        if (instance == null || instance.device != device) {
            instance = new OffLineStorageManager(device);
        }
        return instance;
    }

    /** Starts an empty store: every kept transaction counts as confirmed. */
    public synchronized void initOfflineFile() {
        offline.clear();
    }

    public synchronized void comfirmOffline(String id) {
        offline.remove(id);
    }

    /** The transaction kept under id, or an empty table. */
    public synchronized Hashtable<String, String> getOfflineData(String id) {
        Hashtable<String, String> t = offline.get(id);
        return t == null ? new Hashtable<String, String>() : new Hashtable<String, String>(t);
    }

    /** All kept transactions, oldest first. */
    public synchronized ArrayList<Hashtable<String, String>> getOfflineDataCount() {
        return new ArrayList<Hashtable<String, String>>(offline.values());
    }
}
