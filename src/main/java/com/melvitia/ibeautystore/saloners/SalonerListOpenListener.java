/*
 * On click, opens a new SalonerListFragment as a page under the root tab, titled with the list's
 * title, through the activity of the given success fragment.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.page.FragmentPage;

class SalonerListOpenListener implements View.OnClickListener {
  final AddSalonerSuccessFragment fragment;

  SalonerListOpenListener(AddSalonerSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // A new list instance is made on each click, and its view setup loads from page 1.
    FragmentPage nextPage = new FragmentPage(MainActivity.TAB_ROOT_ID,
        SerialNumberCodes.serialViewCode31, new SalonerListFragment());
    nextPage.setTitle(SalonerListFragment.TITLE);
    fragment.activity.registerTarget(nextPage);
  }
}
