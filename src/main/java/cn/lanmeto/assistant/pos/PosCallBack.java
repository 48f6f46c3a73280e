/*
 * Single callback for POS results: a success flag plus a result or error.
 */
package cn.lanmeto.assistant.pos;

public interface PosCallBack {
    void posCallBack(boolean flag, Object data);
}
