/*
 * Base payload that holds the value and a required class token; subclasses supply parse and the
 * text and byte forms. The constructor rejects a null type with NullPointerException, so getType
 * never returns null.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import com.melvitia.ibeautystore.utils.io.Payload;

public abstract class AbstractPayload<T> implements Payload<T> {

    private T value;
    private Class<T> type;

    public AbstractPayload(Class<T> type) {

        if (type == null) {
            throw new NullPointerException("you should set the classtype!");
        }

        this.type = type;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return this.value;
    }

    @Override
    public Class<T> getType() {

        return type;
    }

}
