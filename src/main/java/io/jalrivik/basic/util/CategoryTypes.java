/*
 * Holds two public static category type strings, one for restaurant and one for photography.
 */
package io.jalrivik.basic.util;

public class CategoryTypes {
    public static String  RESTAURANT = "restaurant";
    public static String PHOTOGRAPHY = "photography";
}
