/*
 * Answers opening-hour questions for a store from its BusinessInfo. The constructor builds a map
 * from upper-case weekday name to that day's "HH:mm" ranges. It fills all seven days with 00:00 to
 * 24:00 when no hours are configured and puts each EVERYDAY range under every day. Each query
 * turns a date into a weekday key with BusinessHoursCommonUtil.getDayOfWeek and looks it up: a
 * missing key means closed, while time checks and display text are delegated to that utility's
 * isValidTime and getBusinessOpenTimeFormat. The map is not changed after construction, so new
 * business info needs a new instance.
 */
package io.jalrivik.basic.util.helper;

import android.content.Context;
import android.util.Log;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BusinessOpenHourHelper implements BusinessHoursManagementService {
    private BusinessInfo businessInfo;
    /**
     * Maps an upper-case weekday name to that day's ranges in insertion order. fillBusinessHourMap
     * fills it once and the other methods only read it; a day with no key counts as closed.
     */
    private Map<String, List<BusinessOpenHours>> businessHourMap;
    /**
     * Together with defaultShopStartTime this spans the whole day: checkDateValid accepts every
     * hour and getBusinessOpenTimeFormat renders the pair as 24/7.
     */
    private String defaultShopEndTime = "24:00";
    private String defaultShopStartTime = "00:00";
    private String collectionMethod;
    private static String LOG_ACTIVITY = BusinessOpenHourHelper.class.getSimpleName();
    private static String DAY_IN_WEEK_FORMAT = "EEEE";
    private Context context;
    private BusinessHoursCommonUtil businessHoursCommonUtil;


    public BusinessOpenHourHelper(BusinessInfo businessInfo, String collectionMethod, Context context) {
        this.businessHourMap = new HashMap<>();
        this.businessInfo = businessInfo;
        this.collectionMethod = collectionMethod;
        this.context = context;
        initialOpenHoursLoadData();
    }

    private void initialOpenHoursLoadData() {
        businessHoursCommonUtil = new BusinessHoursCommonUtil(businessInfo, this.context);
        fillBusinessHourMap(this.businessInfo.getOpenHours());

    }


    /**
     * Needs a non-null list, since isEmpty is called on it directly.
     */
    private void fillBusinessHourMap(List<BusinessOpenHours> businessOpenHourses) {
        String[] enumDayOfweek = {
                DayOfWeek.SUNDAY.name(),
                DayOfWeek.MONDAY.name(),
                DayOfWeek.TUESDAY.name(),
                DayOfWeek.WEDNESDAY.name(),
                DayOfWeek.THURSDAY.name(),
                DayOfWeek.FRIDAY.name(),
                DayOfWeek.SATURDAY.name()
        };
        if (businessOpenHourses.isEmpty()) {
            Log.d(LOG_ACTIVITY, "Business Delivery Open Hours Empty");

            // no open hours configured: open all day on every day
            for (String day : enumDayOfweek) {
                List<BusinessOpenHours> convertedBusinessOpenHours = new ArrayList<>();
                BusinessOpenHours convertBusinessHours = new BusinessOpenHours();
                convertBusinessHours.setTo(defaultShopEndTime);
                convertBusinessHours.setFrom(defaultShopStartTime);
                convertBusinessHours.setDayOfWeek(day);
                convertedBusinessOpenHours.add(convertBusinessHours);
                businessHourMap.put(day, convertedBusinessOpenHours);
                Log.d(LOG_ACTIVITY, "Default Delivery Settings Enabled");
            }

        } else {
            Log.d(LOG_ACTIVITY, "Business Delivery Hours Length +" + businessOpenHourses.size());
            for (BusinessOpenHours bh : businessOpenHourses) {
                // Changes the BusinessOpenHours objects of the caller's BusinessInfo in place: a
                // range with no end time is given 24:00, so it runs to midnight.
                if (bh.getTo() == null) {
                    bh.setTo(defaultShopEndTime);
                }

                // A day can hold several ranges, kept in list order. Keys are used exactly as
                // stored, so lookups only match entries whose day name equals what getDayOfWeek
                // returns. An EVERYDAY range is kept under each day of the week.
                String[] days = DayOfWeek.EVERYDAY.name().equals(bh.getDayOfWeek()) ? enumDayOfweek : new String[]{bh.getDayOfWeek()};
                for (String day : days) {
                    if (businessHourMap.containsKey(day)) {
                        // An EVERYDAY range is the same object in every day's list, so a change
                        // made through one day shows on all seven.
                        businessHourMap.get(day).add(bh);
                    } else {
                        List<BusinessOpenHours> bhList = new ArrayList<BusinessOpenHours>();
                        bhList.add(bh);
                        businessHourMap.put(day, bhList);
                    }
                }
            }
            Log.d(LOG_ACTIVITY, "Business Delivery Enabled Days  +" + businessHourMap.keySet().size());
        }

    }

    /**
     * @return false if Business opening day map contains the day of month entered by the user otherwise return true.
     */
    @Override
    public boolean isShopClosedToday(int dayOfMonth, int month, int year) {

        // Only checks whether the weekday has any ranges and ignores the hour, so a day that is
        // already past closing still counts as not closed.
        boolean isStoreClosed = true;
        String dayOfWeek = businessHoursCommonUtil.getDayOfWeek(dayOfMonth, month, year);
        if (businessHourMap.containsKey(dayOfWeek)) {
            isStoreClosed = false;
        }
        return isStoreClosed;
    }

    /**
     * @return true if the user entered time falls within the business open hours of that day,
     * otherwise return false.
     */
    @Override
    public boolean isThisValidTime(int dayOfMonth, int month, int year, int hourOfDay, int minutes) {

        String dayOfWeek = businessHoursCommonUtil.getDayOfWeek(dayOfMonth, month, year);
        boolean isThisValidTimeBool = false;
        if (businessHourMap.containsKey(dayOfWeek)) {
            isThisValidTimeBool = businessHoursCommonUtil.isValidTime(businessHourMap.get(dayOfWeek), hourOfDay, minutes);
        }

        return isThisValidTimeBool;
    }

    /**
     * @return the opening time of the next open day in the format (h:mm am/pm), or an empty string if none is found
     */
    @Override
    public String nextSuggestedTime(int dayOfMonth, int month, int year) {
        // Uses the default locale, so the am/pm marker follows the device language; "17:30"
        // formats as "5:30 PM" in English.
        DateFormat df = new SimpleDateFormat("h:mm a");
        String suggestedTime = "";

        // cal1 is the requested date plus seven days at the current time of day, and cal2 starts
        // at now. The loop advances cal2 one day before each lookup, so today is never suggested.
        // The search stops once cal2 passes cal1, leaving an empty result when no weekday in that
        // window has ranges.
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal1.set(Calendar.MONTH, month);
        cal1.set(Calendar.YEAR, year);
        cal1.add(Calendar.DAY_OF_MONTH, 7);
        Calendar cal2 = Calendar.getInstance();

        while (true) {
            if (cal2.getTime().after(cal1.getTime())) {
                break;
            }
            cal2.add(Calendar.DAY_OF_MONTH, 1);
            int day = cal2.get(Calendar.DAY_OF_MONTH);
            int mnth = cal2.get(Calendar.MONTH);
            int yer = cal2.get(Calendar.YEAR);
            String dayOfTheWeek = businessHoursCommonUtil.getDayOfWeek(day, mnth, yer);
            if (businessHourMap.containsKey(dayOfTheWeek)) {
                // Takes only the first range's start time; the day's later ranges are ignored.
                suggestedTime = businessHourMap.get(dayOfTheWeek).get(0).getFrom();
                break;
            }
        }
        if (suggestedTime != "") {
            int hour = Integer.valueOf(suggestedTime.split(":")[0]);
            int min = Integer.valueOf(suggestedTime.split(":")[1]);
            Calendar finalCalender = Calendar.getInstance();
            finalCalender.set(Calendar.HOUR_OF_DAY, hour);
            finalCalender.set(Calendar.MINUTE, min);
            suggestedTime = df.format(finalCalender.getTime());
        }

        return suggestedTime;
    }

    /**
     * @return the open time of a day in a format of String, or null if there is none
     */
    @Override
    public String getBusinessOpenTime(int dayOfMonth, int month, int year, String collectionType) {
        // Starts with the pickup helper text resource, then appends the day's ranges.
        StringBuffer businessDesiredOpenTime = new StringBuffer(context.getString(
                R.string.purchase_screen_pickup_helper_text) + "");
        List<String> openTimes = new ArrayList<>();
        List<String> availableOpenTimeList = new ArrayList<>();
        int startHour = 0;
        int startMinute = 0;
        int endHour = 0;
        int endMinute = 0;
        // Precondition: the weekday has an entry in the map, as isShopClosedToday reports, because
        // the loop needs a non-null list.
        String dayOfTheWeek = businessHoursCommonUtil.getDayOfWeek(dayOfMonth, month, year);
        for (BusinessOpenHours bh : businessHourMap.get(dayOfTheWeek)) {
            // Every entry passes one of these two tests, since map entries are either EVERYDAY
            // ranges or are keyed by their own day name, so each range is formatted in list order.
            if (bh.getDayOfWeek().equals(DayOfWeek.EVERYDAY.name())) {
                startHour = Integer.valueOf(bh.getFrom().split(":")[0]);
                startMinute = Integer.valueOf(bh.getFrom().split(":")[1]);
                endHour = Integer.valueOf(bh.getTo().split(":")[0]);
                endMinute = Integer.valueOf(bh.getTo().split(":")[1]);
                availableOpenTimeList.add(businessHoursCommonUtil
                        .getBusinessOpenTimeFormat(startHour, startMinute, endHour, endMinute));
            } else if (dayOfTheWeek.equals(bh.getDayOfWeek())) {
                startHour = Integer.valueOf(bh.getFrom().split(":")[0]);
                startMinute = Integer.valueOf(bh.getFrom().split(":")[1]);
                endHour = Integer.valueOf(bh.getTo().split(":")[0]);
                endMinute = Integer.valueOf(bh.getTo().split(":")[1]);
                availableOpenTimeList.add(businessHoursCommonUtil
                        .getBusinessOpenTimeFormat(startHour, startMinute, endHour, endMinute));
            }
        }
        if (availableOpenTimeList.size() > 0) {
            setBusinessOpenTimeMessage(businessDesiredOpenTime, openTimes, availableOpenTimeList);

            if (!openTimes.isEmpty()) {
                // With two or more ranges the second is written before the first, and ranges after
                // the second are left out: 11:00 to 14:00 then 17:00 to 22:00 give "...
                // <b>05:00pm</b> to <b>10:00pm</b> And <b>11:00am</b> to <b>02:00pm</b>".
                businessDesiredOpenTime.append(" " + openTimes.get(1))
                        .append(" And " + openTimes.get(0));
            }
            return businessDesiredOpenTime.toString();
        }

        return null;
    }

    /**
     * With one range it appends that range straight to the message, prefixed by " from " unless it
     * is the 24/7 text. With more ranges it copies every range into openTimeMessage and leaves the
     * message for the caller to finish.
     */
    private void setBusinessOpenTimeMessage(StringBuffer openHourMessage, List<String> openTimeMessage, List<String> showTime) {
        for (int i = 0; i < showTime.size(); i++) {
            if (showTime.size() == 1) {
                if (showTime.get(0).equals("<b>" + "24/7" + "</b>")) {
                    openHourMessage.append(" " + showTime.get(0));
                } else {
                    openHourMessage.append(" from " + showTime.get(0));
                }
            } else {
                if (i == 0) {
                    openTimeMessage.add(showTime.get(i));
                } else {
                    openTimeMessage.add(showTime.get(i));
                }
            }

        }
    }

    /**
     * @return true if the current time is within today's business open hours.
     */
    @Override
    public boolean isCurrentDayBetweenStartAndEndDate() {

        // Builds the weekday key the same way as getDayOfWeek, in English and upper case, but from
        // the current date and time.
        SimpleDateFormat sdf = new SimpleDateFormat(DAY_IN_WEEK_FORMAT, Locale.ENGLISH);
        Calendar cal1 = Calendar.getInstance();
        String dayOfTheWeek = sdf.format(cal1.getTime()).toUpperCase(Locale.ENGLISH);
        int hour = cal1.get(Calendar.HOUR_OF_DAY);
        int minute = cal1.get(Calendar.MINUTE);

        boolean isCurrentDate = true;
        if (businessHourMap.containsKey(dayOfTheWeek)) {
            isCurrentDate = businessHoursCommonUtil.isValidTime(businessHourMap.get(dayOfTheWeek), hour, minute);

        } else {
            isCurrentDate = false;
        }
        return isCurrentDate;
    }

    @Override
    public boolean isCurrentTimeBetweenStartAndEndTime(int estimatedTime) {
        return false;
    }
}
