// Stand-in for the Landi reader link library (com.landicorp.robert.comm.api); the reader is simulated in-process.
package com.landicorp.robert.comm.api;

/** The reader on the audio jack. */
public class a_2 extends i {
}
