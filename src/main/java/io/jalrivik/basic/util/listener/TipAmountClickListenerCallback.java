/*
 * Defines a callback for a tip choice that passes a boxed percentage, which may be null, and its
 * list position.
 */
package io.jalrivik.basic.util.listener;

public interface TipAmountClickListenerCallback {

    void onTipAmountClick(Double selectedTipAmountPercentage, int selectedPosition);
}
