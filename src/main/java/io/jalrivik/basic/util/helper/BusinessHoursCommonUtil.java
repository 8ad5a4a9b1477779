/*
 * Holds the time logic shared by the opening-hour checks. It renders a 24-hour range as bold
 * 12-hour text, tests whether an hour and minute fall inside a day's "HH:mm" ranges, and turns a
 * date into the upper-case English weekday name used as a map key by BusinessOpenHourHelper. Each
 * method works only from its arguments and keeps no state between calls.
 */
package io.jalrivik.basic.util.helper;

import android.content.Context;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BusinessHoursCommonUtil {
    private BusinessInfo businessInfo;
    private Context context;
    private static String AM = "am";
    private static String PM = "pm";
    /**
     * Two-digit zero-padded format, used for minutes, so 5 prints as 05.
     */
    private static String HOUR_UI_FORMAT = "%02d";
    private static String DAY_IN_WEEK_FORMAT = "EEEE";

    public BusinessHoursCommonUtil(BusinessInfo businessInfo, Context context) {
        this.businessInfo = businessInfo;
        this.context = context;
    }

    /**
     * Converts each end from 24-hour to 12-hour form, wraps it in <b> tags and joins the two with
     * " to ". Hour 0 becomes 12am, hours 12 and 24 become 12pm, and hours above 12 lose 12: (9,
     * 30, 17, 0) gives "<b>09:30am</b> to <b>05:00pm</b>".
     */
    public String getBusinessOpenTimeFormat(int startHour, int startMinute, int endHour, int endMinute) {

        String shopOpenTime = "";
        String shopClosedTime = "";

        if (startHour < 12 && startHour != 0) {

            shopOpenTime = String.format("%02d", startHour) + ":" +
                    String.format(HOUR_UI_FORMAT, startMinute) + AM;
        } else if (startHour == 24) {
            shopOpenTime = "12:" + String.format(HOUR_UI_FORMAT, startMinute) + PM;
        } else if (startHour == 0) {
            shopOpenTime = "12:" + String.format(HOUR_UI_FORMAT, startMinute) + AM;
        } else if (startHour > 12) {
            shopOpenTime = String.format("%02d", (startHour - 12)) + ":" +
                    String.format(HOUR_UI_FORMAT, startMinute) + PM;
        } else if (startHour == 12) {
            shopOpenTime = String.format("%02d", 12) + ":" +
                    String.format(HOUR_UI_FORMAT, startMinute) + PM;
        }
        shopOpenTime = "<b>" + shopOpenTime + "</b>";


        if (endHour < 12 && endHour != 0) {
            shopClosedTime = String.format("%02d", endHour) + ":" +
                    String.format(HOUR_UI_FORMAT, endMinute) + AM;
        } else if (endHour == 24) {
            shopClosedTime = "12:" + String.format(HOUR_UI_FORMAT, endMinute) + PM;
        } else if (endHour == 0) {
            shopClosedTime = "12:" + String.format(HOUR_UI_FORMAT, endMinute) + AM;
        } else if (endHour > 12) {
            shopClosedTime = String.format("%02d", (endHour - 12)) + ":" +
                    String.format(HOUR_UI_FORMAT, endMinute) + PM;
        } else if (endHour == 12) {
            shopClosedTime = String.format("%02d", 12) + ":" +
                    String.format(HOUR_UI_FORMAT, endMinute) + PM;
        }
        shopClosedTime = "<b>" + shopClosedTime + "</b>";

        // 00:00 to 24:00, or a start equal to the end, means open all day, so the whole result
        // becomes the bold 24/7 text; setBusinessOpenTimeMessage in BusinessOpenHourHelper
        // compares against that exact string.
        if((startHour == 0 && startMinute == 0 && endHour == 24
                && endMinute == 0) || (startHour == endHour && startMinute == endMinute)){
            shopOpenTime = getAllHoursOpenTime();
        }else{
            shopOpenTime = shopOpenTime+" to "+shopClosedTime;
        }

        return shopOpenTime;
    }

    private String getAllHoursOpenTime(){
        return "<b>"+"24/7"+"</b>";
    }

    /**
     * An empty list gives false. With several ranges only the first two are checked, and the time
     * is valid if either of them accepts it.
     */
    public boolean isValidTime(List<BusinessOpenHours> bohList, int hourOfDay, int minutes) {
        boolean isValidtime = false;

        if (bohList.size() > 0) {
            if (bohList.size() == 1) {

                BusinessOpenHours bh = bohList.get(0);
                isValidtime = checkDateValid(bh,hourOfDay,minutes);

            } else {

                isValidtime = checkDateValid(bohList.get(0),hourOfDay,minutes) ? true : checkDateValid(bohList.get(1),hourOfDay,minutes);
            }
        }
        return isValidtime;
    }

    private boolean checkDateValid(BusinessOpenHours businessOpenHours, int hourOfDay, int minutes){


        boolean cond = true;
        // from and to must be "HH:mm" strings; text without a colon throws
        // ArrayIndexOutOfBoundsException and non-digit parts throw NumberFormatException.
        int startHour = Integer.valueOf(businessOpenHours.getFrom().split(":")[0]);
        int startMinute = Integer.valueOf(businessOpenHours.getFrom().split(":")[1]);
        int endHour = Integer.valueOf(businessOpenHours.getTo().split(":")[0]);
        int endMinute = Integer.valueOf(businessOpenHours.getTo().split(":")[1]);

        // Inside the hour span only the boundary hours look at minutes. For 09:30 to 17:00, 09:15
        // fails, 12:00 passes, 17:00 passes and 17:01 fails. With 00:00 to 24:00 every hour from 0
        // to 23 passes.
        if (startHour <= hourOfDay && endHour >= hourOfDay) {

            if (endHour == hourOfDay && startHour == hourOfDay) {

                // Equal start and end times mean open all day, in their own hour too.
                if ((minutes >= startMinute && minutes <= endMinute) || startMinute == endMinute) {

                } else {
                    cond = false;
                }
            } else if (startHour == hourOfDay) {

                if (minutes >= startMinute) {

                } else {
                    cond = false;
                }
            } else if (endHour == hourOfDay) {

                if (minutes > endMinute) {
                    cond = false;
                }
            }
        } else {

            // identical start and end time means open all day
            if (startHour == endHour) {

                if (endMinute != startMinute) {

                    cond = false;

                }

            } else {

                cond = false;
            }
        }

        return cond;
    }

    /**
     * month is zero-based as in Calendar (0 is January). Other fields keep the current time. The
     * English day name is upper-cased to compare with DayOfWeek names used as map keys.
     */
    public String getDayOfWeek(int dayOfMonth, int month, int year) {
        String dayOfTheWeek = "";
        Calendar cal1 = Calendar.getInstance();
        // Calendar is lenient by default, so out-of-range values roll over: day 31 with month 1
        // lands on a day in March.
        cal1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal1.set(Calendar.MONTH, month);
        cal1.set(Calendar.YEAR, year);
        SimpleDateFormat sdf = new SimpleDateFormat(DAY_IN_WEEK_FORMAT, Locale.ENGLISH);
        dayOfTheWeek = sdf.format(cal1.getTime()).toUpperCase(Locale.ENGLISH);

        return dayOfTheWeek;
    }

}
