/*
 * A value container that serializes itself to text or bytes and parses bytes back into a typed
 * value.
 */
package com.melvitia.ibeautystore.utils.io;

public interface Payload<T> {
    abstract void setValue(T value);

    abstract T getValue();

    abstract String getString();

    abstract byte[] getBytes();

    abstract Class<T> getType();

    abstract T parse(byte[] bytes, String charsetName);

}
