package com.melvitia.ibeautystore.view.page;

/**
 * Event passed between touch registries by handleEvent and notifyEvent.
 */
public class ActionEvent {
}
