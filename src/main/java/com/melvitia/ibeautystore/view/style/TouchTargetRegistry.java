/*
 * Tracks TouchTargets by view, receives the mode of a released target, and carries ActionEvents
 * through two calls, handleEvent and notifyEvent.
 */
package com.melvitia.ibeautystore.view.style;

import android.view.View;

import com.melvitia.ibeautystore.view.page.ActionEvent;

public interface TouchTargetRegistry {
    public boolean handleEvent(ActionEvent actionEvent);

    public void notifyEvent(ActionEvent actionEvent);

    public TouchTarget findTarget(View view);

    public void setMode(int mode);

    public void registerTarget(TouchTarget touchTarget);

    public void unregisterTarget(TouchTarget touchTarget);
}
