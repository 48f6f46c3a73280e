/*
 * Receives transfer progress, one ProgressEvent per step.
 */
package com.chinaums.mpos;

public interface ProgressListener {

	void onProgress(ProgressEvent event);
}
