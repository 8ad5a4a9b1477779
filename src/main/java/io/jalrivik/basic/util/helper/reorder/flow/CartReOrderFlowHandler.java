/*
 * Defines a contract that checks one stored CartItem against a cached product and returns the
 * comparison as a CartReOrderItem.
 */
package io.jalrivik.basic.util.helper.reorder.flow;

import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.reorder.CartReOrderItem;

public interface CartReOrderFlowHandler {

    CartReOrderItem validate(ProductCache product, CartItem cartItem);
}
