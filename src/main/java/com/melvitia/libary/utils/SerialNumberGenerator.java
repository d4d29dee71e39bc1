package com.melvitia.libary.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One int sequence per key. Keys get blocks of BLOCK values in the order they are first used
 * (first key 1001, 1002, ..., second key 2001, ...), so the sequences of different keys never
 * meet and never give 0, -1 or Integer.MIN_VALUE.
 */
public final class SerialNumberGenerator {

    private static final int BLOCK = 1000;
    private static final Map<String, SerialNumberGenerator> generators = new HashMap<String, SerialNumberGenerator>();

    private final int base;
    private int count;

    private SerialNumberGenerator(int base) {
        this.base = base;
    }

    public static synchronized SerialNumberGenerator getInstance(String key) {
        SerialNumberGenerator generator = generators.get(key);
        if (generator == null) {
            generator = new SerialNumberGenerator((generators.size() + 1) * BLOCK);
            generators.put(key, generator);
        }
        return generator;
    }

    public synchronized int next() {
        // a full block would run into the next key's numbers
        if (count == BLOCK - 1) {
            throw new IllegalStateException("serial numbers used up");
        }
        return base + ++count;
    }
}
