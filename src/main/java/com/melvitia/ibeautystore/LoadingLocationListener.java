/*
 * Location callback for LoadingActivity: a non-null fix is saved in MelvitiaApp as
 * "longitude,latitude" text, then the activity's locationUtils is stopped; null fixes are ignored.
 */
package com.melvitia.ibeautystore;

import com.baidu.location.BDLocation;
import com.melvitia.ibeautystore.utils.LocationUtils;

class LoadingLocationListener implements LocationUtils.LocationCallback {

    final LoadingActivity activity;

    LoadingLocationListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(BDLocation location) {
        if (location != null) {
            MelvitiaApp.getInstance().setLocation(location.getLongitude() + "," + location.getLatitude());
            activity.locationUtils.stop();
        }
    }
}
