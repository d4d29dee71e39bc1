/*
 * Callback through which the fragments here receive Event objects.
 */
package com.melvitia.ibeautystore.api;

public interface EventListener {

    public void onEvent(Event event);

}
