/*
 * A storage-like interface whose put and get go through a replaceable Storage.
 */
package com.melvitia.ibeautystore.utils.io;

public interface StorageChain {

	public abstract void setStorage(Storage storage);

	public abstract Storage getStorage();

	public abstract <T> void put(Payload<T> payload);

	public abstract <T> T get(Payload<T> payload);

}
