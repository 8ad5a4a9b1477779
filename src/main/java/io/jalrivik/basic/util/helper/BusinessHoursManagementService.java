/*
 * Questions about a business's opening hours. Dates arrive as separate day, month and year ints,
 * and implementations decide the month numbering and the format of the times they return.
 */
package io.jalrivik.basic.util.helper;

public interface BusinessHoursManagementService {

    boolean isShopClosedToday(int dayOfMonth, int month, int year);

    boolean isThisValidTime(int dayOfMonth, int month, int year, int hourOfDay, int minutes);

    String nextSuggestedTime(int dayOfMonth, int month, int year);

    String getBusinessOpenTime(int dayOfMonth, int month, int year, String collectionType);

    boolean isCurrentDayBetweenStartAndEndDate();

    boolean isCurrentTimeBetweenStartAndEndTime(int estimatedTime);
}
