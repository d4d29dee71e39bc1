package com.melvitia.ibeautystore.view.callback;

/**
 * Result receiver; MelvitiaFragment.notifyCallback sends its code and value here.
 */
public interface ValueCallback {
    public void onResult(int code, Object value);
}
