package com.melvitia.ibeautystore.view.style;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Swaps backgrounds on registered target views. On the release action it performs the click and
 * passes the target's mode to the registry; on the cancel action it only restores the up background.
 */
public class TouchFeedbackListener implements View.OnTouchListener {
    private TouchTargetRegistry registry;

    public TouchFeedbackListener(TouchTargetRegistry registry) {
        this.registry = registry;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchTarget target;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                target = registry.findTarget(v);

                // MIN_VALUE means no background is set, so the view keeps its current one.
                if (target != null && target.downBackground != Integer.MIN_VALUE) {
                    v.setBackgroundResource(
                            target.downBackground);
                }

                break;
            }

            case MotionEvent.ACTION_UP: {

                target = registry.findTarget(v);

                if (target != null) {
                    if (target.upBackground != Integer.MIN_VALUE) {
                        v.setBackgroundResource(target.upBackground);
                    }
                    // The click is performed here because onTouch returns true for every event,
                    // which keeps the view's own touch handling from running.
                    v.performClick();
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    registry.setMode(target.mode);
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                // A cancel (e.g. the list scrolls) restores the up background without a click.
                target = registry.findTarget(v);

                if (target != null && target.upBackground != Integer.MIN_VALUE) {
                    v.setBackgroundResource(target.upBackground);
                }

                break;
            }
        }

        return true;
    }
}
