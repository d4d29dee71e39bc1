/*
 * Handler that settles a PickerView after a drag: each message moves the view's moveOffset 2
 * toward zero and redraws it, and once the offset is below 2 it snaps to zero, stops the
 * scrollTask and reports the selection.
 */
package com.melvitia.ibeautystore.view;

import android.os.Handler;
import android.os.Message;

class PickerFlingHandler extends Handler {
final PickerView pickerView;

PickerFlingHandler(final PickerView pickerView) {
    this.pickerView = pickerView;
}

@Override
public void handleMessage(Message msg) {
    if (Math.abs(pickerView.moveOffset) < 2) {
        pickerView.moveOffset = 0;
        // notifySelected fires only while a scrollTask exists, so later messages after it is
        // nulled don't report the selection again.
        if (pickerView.scrollTask != null) {
            pickerView.scrollTask.cancel();
            pickerView.scrollTask = null;
            pickerView.notifySelected();
        }
    } else {
        int speed = 2;
        // Subtracts the sign of the offset times 2, e.g. 7 goes to 5, 3, then 1, which the first
        // branch then zeroes.
        pickerView.moveOffset -= (pickerView.moveOffset / Math.abs(pickerView.moveOffset)) * speed;
    }
    pickerView.invalidate();
}
}
