package com.melvitia.ibeautystore.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the search key so it cannot close the progress dialog; other keys go on as usual.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
