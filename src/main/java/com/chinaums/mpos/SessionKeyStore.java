/*
 * Holds the working and MAC keys shared across requests. PacketBuilder stores them while no user
 * is logged in and reads them afterwards. Logout clears both.
 */
package com.chinaums.mpos;

import android.content.Context;

public class SessionKeyStore implements AppModule {

    private static SessionKeyStore instance = null;

    private byte[] workingKey;

    private byte[] macKey;

    @Override
    public void onInit() {
    }

    @Override
    public void onLogout(Context context) {
        clear();
    }

    private SessionKeyStore() {
    }

    public static synchronized SessionKeyStore getInstance() {
        if (instance == null) {
            instance = new SessionKeyStore();
        }
        return instance;
    }

    /**
     * Reads the instance field directly, so getInstance must have been called first.
     */
    public static void setKeys(byte[] workingKey, byte[] macKey) {
        instance.workingKey = workingKey;
        instance.macKey = macKey;
    }

    public static byte[] getWorkingKey() {
        return instance.workingKey;
    }

    public static byte[] getMacKey() {
        return instance.macKey;
    }

    public static void clear() {
        instance.workingKey = null;
        instance.macKey = null;
    }

}
