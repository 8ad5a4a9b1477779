/*
 * Turns a duration in minutes into readable text made of months, weeks, days, hours and minutes,
 * where a month counts as four weeks.
 */
package io.jalrivik.basic.util;

public class DeliveryTimeDayConverter
{
    /**
     * Units are counted in minutes: an hour is 60, a day is 1440, a week is 10080 and a month is
     * 40320.
     */
    private static long HOUR = 60;
    private static long DAYS = HOUR * 24;
    private static long WEEK = 7 * DAYS;
    private static long MONTH = 4 * WEEK;


    /**
     * Divides from the largest unit down, and each remainder feeds the next unit. For example,
     * 1500 minutes gives 0 months, 0 weeks, 1 day with 60 left over, then 1 hour and 0 minutes, so
     * the result is "1 Day 1 Hour " with a trailing space. An input of zero or a negative number
     * appends nothing and returns an empty string.
     */
    public static String convertDays(long timeInMinutes) {
        StringBuilder  convertMessage = new StringBuilder();
        long monthCount = (timeInMinutes / MONTH);
        long monthExtra = (timeInMinutes % MONTH);

        long weekCount = (monthExtra / WEEK);
        long weekExtra = (monthExtra % WEEK);

        long dayCount = (weekExtra / DAYS);
        long dayExtra = (weekExtra % DAYS);

        long hourCount =  (dayExtra / HOUR);
        long hourExtra = (dayExtra % HOUR);

        // Each part is added only when its count is above zero. A count of exactly one takes the
        // singular word.
        if(monthCount > 0) {
            convertMessage.append(monthCount + ((monthCount == 1) ? " Month " : " Months "));
        }

        if(weekCount > 0) {
            convertMessage.append(weekCount + ((weekCount == 1) ? " Week " : " Weeks "));
        }

        if(dayCount > 0) {
            convertMessage.append(dayCount + ((dayCount == 1) ? " Day " : " Days "));
        }

        if(hourCount > 0) {
            convertMessage.append(hourCount + ((hourCount == 1) ? " Hour " : " Hours "));
        }

        if(hourExtra > 0) {
            convertMessage.append(hourExtra + ((hourExtra == 1) ? " Minute " : " Minutes "));
        }

        String message = convertMessage.toString();
        message = message.replace(",", " ");

        return message;
    }

}
