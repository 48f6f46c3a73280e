package com.melnodex.utils;

/**
 * Two values held together, e.g. a preference key and its value.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
