// Stand-in for Apache Cordova's CordovaInterface: only the member the UPOS JS bridge calls.
package org.apache.cordova;

import android.app.Activity;

/**
 * What a plugin host hands to plugins: the activity the web view runs in.
 */
public interface CordovaInterface {

    Activity getActivity();
}
