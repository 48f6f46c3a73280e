// Stand-in for LeanCloud's push installation (com.avos.avoscloud.AVInstallation): one per process,
// with an id made when it is first saved.
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {
    private static final AVInstallation CURRENT = new AVInstallation();
    private String installationId;

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * Contacts no server; the callback always gets a null error.
     */
    public void saveInBackground(final SaveCallback callback) {
        synchronized (this) {
            if (installationId == null) {
                installationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        if (callback != null) {
            AVOSCloud.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }
}
