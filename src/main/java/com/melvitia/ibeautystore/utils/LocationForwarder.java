/*
 * Location SDK callback that passes each non-null fix to whichever listener is set on the linked
 * LocationUtils at that moment.
 */
package com.melvitia.ibeautystore.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationForwarder implements BDLocationListener {

    final LocationUtils locationUtils;

    LocationForwarder(LocationUtils locationUtils) {
        this.locationUtils = locationUtils;
    }

    @Override
    public void onReceiveLocation(BDLocation loc) {
        if (loc == null)
            return;
        // The listener field is read on every fix, so it can be set or cleared after this
        // forwarder is registered; with none set, fixes are dropped.
        if (locationUtils.listener != null) {
            locationUtils.listener.onLocation(loc);
        }
    }
}
