// Stand-in for the Landi reader link library (com.landicorp.robert.comm.api); the reader is simulated in-process.
package com.landicorp.robert.comm.api;

/** Link kinds. */
public enum k {
    AUDIOJACK,
    BLUETOOTH
}
