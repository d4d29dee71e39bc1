/*
 * An interface for objects that hold a raw payload and accept bytes.
 */
package com.melvitia.ibeautystore.utils.io;

public interface PayloadHolder {

    public void setPayload(Payload payload);

    public Payload getPayload();

    public void setBytes(byte[] bytes);
}
