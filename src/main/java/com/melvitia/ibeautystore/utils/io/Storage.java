package com.melvitia.ibeautystore.utils.io;

/**
 * Backend that writes with put2 and reads back with get.
 */
public interface Storage {
    abstract <T> void put2(Payload<T> payload);

    abstract <T> T get(Payload<T> payload);
}
