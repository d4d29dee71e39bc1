/*
 * Click handler for the add-rule row of TimeTableFragment. It shows a toast, then builds a
 * FragmentPage for TimerAddRuleFragment under the root tab and hands it to the activity to open.
 */
package com.melvitia.ibeautystore.busiertime;

import android.view.View;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.page.FragmentPage;

class AddRuleClickListener implements View.OnClickListener {
    final TimeTableFragment owner;

    AddRuleClickListener(TimeTableFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        owner.showToast("123");

        FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode26,new TimerAddRuleFragment());
        page.setTitle(TimerAddRuleFragment.TITLE);
        // Results from the new page come back through AddRuleCallback to this listener's owner.
        page.setCallback(new AddRuleCallback(this));
        owner.activity.registerTarget(page); //准备跳转到下一页
    }
}
