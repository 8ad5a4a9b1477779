/*
 * Declares an empty public class that holds no fields and no methods.
 */
package io.jalrivik.basic.util.helper;

public class CartAdditionalInfo {

}
