/*
 * Switches TimerSetDateFragment between week-based and custom date entry when its slip button
 * toggles. It writes straight to the fragment's package-private views, so initViews must have
 * assigned them first.
 */
package com.melvitia.ibeautystore.busiertime;

import android.view.View;

import com.melvitia.ibeautystore.view.SlipButton;

class SlipToggleListener implements SlipButton.OnToggleListener{
    final TimerSetDateFragment owner;

    SlipToggleListener(TimerSetDateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(boolean on) {
        if(on){
            owner.customLayout.setVisibility(View.GONE);
            owner.weekLayout.setVisibility(View.VISIBLE);
            owner.typeText.setText("按星期添加");
        }else{
            owner.customLayout.setVisibility(View.VISIBLE);
            owner.weekLayout.setVisibility(View.GONE);
            owner.typeText.setText("自定义添加");
        }
    }
}
