package com.melvitia.ibeautystore.utils.io.imp;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.utils.io.Payload;
import com.melvitia.ibeautystore.utils.io.Storage;
import com.melvitia.ibeautystore.utils.io.StorageChain;

/**
 * Process-wide singleton. Each getInstance call replaces the shared delegate, so a held instance
 * follows whatever storage was passed last.
 */
public class StorageManager implements StorageChain {

	private Storage delegate;

	private StorageManager() {

	}

	public void registerRequest() {

		// Only a VolleyRequest is queued; other storages act through their own put alone.
		if (delegate instanceof VolleyRequest<?>) {
			// Access the RequestQueue through the application singleton.
			MelvitiaApp.getInstance().addToRequestQueue(
					(VolleyRequest<?>) delegate);
		}
	}

	static class InstanceHolder {
		static StorageManager instance = new StorageManager();
	}

	public static StorageManager getInstance(Storage storage) {
		InstanceHolder.instance.delegate = storage;
		return InstanceHolder.instance;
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
		// The storage's put must run before queueing so the body and Cookie header are set first.
		getStorage().put(payload);

		registerRequest();
	}

	@Override
	public <T> T get(Payload<T> payload) {
		return getStorage().get(payload);
	}

}
