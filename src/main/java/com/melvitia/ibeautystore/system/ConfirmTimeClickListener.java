package com.melvitia.ibeautystore.system;

import android.view.View;

import com.melvitia.ibeautystore.utils.SerialNumberCodes;

class ConfirmTimeClickListener implements View.OnClickListener {
    final ChangebusineTimeFragment fragment;

    ConfirmTimeClickListener(ChangebusineTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the closing-time type checks hour order. Other types save directly.
        if(fragment.selectedType == SerialNumberCodes.serialCommandCode59){
            String openHour = ((String) fragment.openTimeView.getText()).split(":")[0];
            if(fragment.selectedHour=="")
            {
                // With no picker selection, the shown closing hour is used.
                fragment.selectedHour=fragment.closeTimeView.getText().toString().split(":")[0];
            }
            int closeTime= Integer.parseInt(fragment.selectedHour);
            int openTime=Integer.parseInt(openHour);
            // Only hours are compared, and equal hours are rejected. For example, open 09 and
            // close 09 fails.
            if(closeTime<=openTime){
                fragment.showToast("闭店时间不能早于开店时间！！！"+openTime+closeTime);
            }
            else {
                // The time is saved before the popup is dismissed.
                fragment.saveTime(fragment.selectedType);
                fragment.popupWindow.dismiss();
                fragment.popupShown = false;
            }
        }
        else{
            fragment.saveTime(fragment.selectedType);
            fragment.popupWindow.dismiss();
            fragment.popupShown = false;
        }
    }
}
