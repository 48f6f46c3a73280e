// Stand-in for the Landi reader link library (com.landicorp.robert.comm.api); the reader is simulated in-process.
package com.landicorp.robert.comm.api;

/** Link callbacks: a() sent, a(code, info) error, a(data) progress, b() timeout, b(data) received. */
public interface h {
    void a();

    void a(int errorCode, String errorInfo);

    void a(byte[] data);

    void b();

    void b(byte[] data);
}
