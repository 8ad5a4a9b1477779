/*
 * The two ways an order is collected: picked up or delivered.
 */
package io.jalrivik.basic.rest.domain;

public enum CollectionMethod {

    PICK_UP,
    DELIVER
}
