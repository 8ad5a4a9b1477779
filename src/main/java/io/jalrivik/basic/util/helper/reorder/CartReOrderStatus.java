/*
 * Names three outcomes for a reordered cart line: unmodified, modified or removed.
 */
package io.jalrivik.basic.util.helper.reorder;

public enum CartReOrderStatus {
    UNMODIFIED,
    MODIFIED,
    REMOVED
}
