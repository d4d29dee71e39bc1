/*
 * Forwards put and get through getStorage to whichever Storage was set last, so setStorage swaps
 * the backend for all later calls. A null storage fails only when put or get is called.
 */
package com.melvitia.ibeautystore.utils.io;

public class StorageChainDelegate implements StorageChain {

	private Storage delegate;

	public StorageChainDelegate(Storage storage) {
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
