/*
 * Delivery coverage kinds; WORLD_WIDE is the only value.
 */
package io.jalrivik.basic.rest.domain;

public enum DeliverySupportedAreaType {

    WORLD_WIDE
}
