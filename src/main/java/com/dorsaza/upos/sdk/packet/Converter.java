package com.dorsaza.upos.sdk.packet;

import com.dorsaza.upos.sdk.core.base.exception.CoreException;

/**
 * Converts a message to its packed form and back.
 * @param <T>
 */
public interface Converter<T, O> {

    /**
     * Packs a message into its wire form; unpack reverses it. T is the message type, O the packed
     * type.
     */
    O pack(T input) throws CoreException;

    T unpack(O input) throws CoreException;

}
