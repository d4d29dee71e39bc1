/*
 * Abstract list item that also acts as the touch registry for its own views. It creates one
 * TouchFeedbackListener bound to itself and puts it on every registered target's view, keeping at
 * most one target per view. setMode, release, inflate, rebind and onAttach are left to subclasses.
 * ActionEvents are not handled here but passed to the outer registry given to the constructor.
 */
package com.melvitia.ibeautystore.view.style;

import android.app.Activity;
import android.view.View;

import com.melvitia.ibeautystore.view.page.ActionEvent;

import java.util.HashSet;
import java.util.Iterator;

public abstract class TouchHandler implements TouchTargetRegistry, TouchItem {
    public Activity activity;

    private HashSet<TouchTarget> targets;
    private View.OnTouchListener touchListener;
    private TouchTargetRegistry registry;
    private boolean busy = false;

    @Override
    public View createView() {
        return inflate(getActivity().getLayoutInflater());
    }

    public TouchHandler(Activity activity, TouchTargetRegistry reg) {
        this.activity = activity;
        touchListener = new TouchFeedbackListener(this);
        setTouchListener(touchListener);
        registry = reg;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void registerTarget(TouchTarget target) {

        if (null == targets) {
            targets = new HashSet<TouchTarget>();
        }
        // Targets without a mode are ignored, as are targets without a view, though the set is
        // still created.
        if (!target.hasMode()) return;

        if (target.view != null) {
            // A new target for a view that already has one replaces the old entry.
            TouchTarget found = findTarget(target.view);
            if (found != null) {
                targets.remove(found);
            }
            targets.add(target);
            if (touchListener != null) {
                target.view.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    public void unregisterTarget(TouchTarget target) {
        // The view also drops the shared listener, which would otherwise take all its touches.
        if (null != targets && targets.remove(target) && target.view != null) {
            target.view.setOnTouchListener(null);
        }
    }

    @Override
    public TouchTarget findTarget(View view) {
        TouchTarget target;
        if (null != view) {
            // targets is only created by registerTarget, so a lookup with a non-null view needs a
            // registration first.
            for (Iterator<TouchTarget> iterator = targets.iterator(); iterator.hasNext(); ) {
                target = iterator.next();
                if (target.view == view) {
                    return target;
                }
            }
        }
        return null;
    }

    @Override
    public void finish() {
        if (!busy) {
            release();
            busy = false;
        }
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public TouchTargetRegistry getRegistry() {
        return registry;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void notifyEvent(ActionEvent actionEvent) {
        // notifyEvent goes to the outer registry's handleEvent, and handleEvent to its
        // notifyEvent, so both directions move one level outward.
        getRegistry().handleEvent(actionEvent);
    }

    @Override
    public boolean handleEvent(ActionEvent actionEvent) {
        getRegistry().notifyEvent(actionEvent);
        return true;
    }
}
