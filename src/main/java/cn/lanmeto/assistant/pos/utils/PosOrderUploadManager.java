package cn.lanmeto.assistant.pos.utils;

import android.content.Context;

public class PosOrderUploadManager {

    private static PosOrderUploadManager mManager;

    private PosOrderUploadManager() {
    }

    /**
     * Lazily created singleton. Being synchronized keeps it to one instance across threads.
     */
    public static synchronized PosOrderUploadManager getInstance() {
        if (mManager == null) {
            mManager = new PosOrderUploadManager();
        }
        return mManager;
    }

    public synchronized void uploadOrder(Context context) {

    }
}
