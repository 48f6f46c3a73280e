package com.melnodex.bitmap.callback;

/**
 * Where a shown bitmap came from.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
