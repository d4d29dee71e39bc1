/*
 * Passes put and get through to the storage currently set; setStorage replaces it for all later
 * calls. It behaves the same as StorageChainDelegate and adds no logic between caller and storage.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import com.melvitia.ibeautystore.utils.io.Payload;
import com.melvitia.ibeautystore.utils.io.Storage;
import com.melvitia.ibeautystore.utils.io.StorageChain;

public class StorageChainWrapper implements StorageChain {

    private Storage delegate;

    public StorageChainWrapper(Storage storage) {
        this.delegate = storage;
    }

    @Override
    public void setStorage(Storage storage) {
        this.delegate = storage;
    }

    @Override
    public Storage getStorage() {
        return this.delegate;
    }

    @Override
    public <T> void put(Payload<T> payload) {
        getStorage().put(payload);
    }

    @Override
    public <T> T get(Payload<T> payload) {
        return getStorage().get(payload);
    }

}
