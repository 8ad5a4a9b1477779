/*
 * Wraps one nested callback that receives a new list of cart items when they change.
 */
package io.jalrivik.basic.util.listener;

import io.jalrivik.basic.util.helper.dao.CartItem;

import java.util.ArrayList;

public interface CartFragmentListener {

    interface OnCartItemChangeListener {
        void onCartItemUpdated(ArrayList<CartItem> newCartItems);
    }
}
