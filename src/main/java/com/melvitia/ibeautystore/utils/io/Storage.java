package com.melvitia.ibeautystore.utils.io;

/**
 * Backend that writes with put and reads back with get.
 */
public interface Storage {
    abstract <T> void put(Payload<T> payload);

    abstract <T> T get(Payload<T> payload);
}
