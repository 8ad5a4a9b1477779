/*
 * Lists the seven weekdays starting from SUNDAY, plus a separate EVERYDAY constant.
 */
package io.jalrivik.basic.util.helper;

public enum DayOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    EVERYDAY
}
