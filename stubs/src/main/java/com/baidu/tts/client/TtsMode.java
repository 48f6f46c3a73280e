// Stand-in for the Baidu speech synthesis SDK (com.baidu.tts.client): online or mixed (online with offline fallback).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
