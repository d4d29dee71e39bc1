/*
 * Result callback for the set-date page. Any result only shows the setting_date toast on
 * TimerAddRuleFragment.
 */
package com.melvitia.ibeautystore.busiertime;

import com.melvitia.ibeautystore.view.callback.ValueCallback;

class SettingDateCallback implements ValueCallback{
    final TimerAddRuleFragment owner;

    SettingDateCallback(TimerAddRuleFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onResult(int what, Object extra) {
        owner.showToast("setting_date");
    }

}
