package com.chinaums.mpos.callback;

import android.os.Bundle;

/**
 * Receives the result bundle of one SDK call (see UmsMposManager).
 */
public interface MposCallback {

	void umsTransactionResult(Bundle bundle);
}
