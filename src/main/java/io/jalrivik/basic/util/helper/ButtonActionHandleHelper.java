package io.jalrivik.basic.util.helper;

import android.view.View;

/**
 * Guards a button-like view against a quick second tap: the view stops taking clicks and takes
 * them again after DOUBLE_TAP_DELAY_MS.
 */
public class ButtonActionHandleHelper {

    private static final long DOUBLE_TAP_DELAY_MS = 1000;

    public void handleDoubleTapButton(final View view) {
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, DOUBLE_TAP_DELAY_MS);
    }
}
