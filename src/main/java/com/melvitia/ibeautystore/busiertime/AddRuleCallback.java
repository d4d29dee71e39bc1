/*
 * Result callback for the add-rule page: whatever code and value arrive, it shows the add_rule
 * toast on the TimeTableFragment reached through owner.owner.
 */
package com.melvitia.ibeautystore.busiertime;

import com.melvitia.ibeautystore.view.callback.ValueCallback;

class AddRuleCallback implements ValueCallback {
    final AddRuleClickListener owner;

    AddRuleCallback(AddRuleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int what, Object extra) {
        owner.owner.showToast("add_rule");
    }
}
