/*
 * Holds a business's delivery hours as a map from day name to time ranges and answers
 * open-or-closed questions against it. The constructor builds the map once, and only when delivery
 * is supported; otherwise the map stays empty, and every day reads as closed with no valid time.
 * Queries turn a date into a day name, either through BusinessHoursCommonUtil.getDayOfWeek or by
 * formatting the weekday in English. They look up that day's ranges and leave the time check to
 * BusinessHoursCommonUtil.isValidTime. nextSuggestedTime and getBusinessOpenTime build display
 * strings from the same ranges.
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

public class BusinessDeliveryHourHelper implements BusinessHoursManagementService{


    private static String LOG_ACTIVITY="BusinessDeliveryHourHelper";
    private static String DAY_IN_WEEK_FORMAT ="EEEE";
    private BusinessInfo businessInfo;
    private String collectionMethod;
    /**
     * These bounds form the whole-day range used when no delivery hours are configured, and 24:00
     * also fills in a range that has no end time.
     */
    private String defaultShopEndTime = "24:00";
    private String defaultShopStartTime = "00:00";
    private Map<String,List<BusinessOpenHours>> businessHourMap;
    private BusinessHoursCommonUtil businessHoursCommonUtil;
    private Context context;

    public BusinessDeliveryHourHelper(BusinessInfo businessInfo, String collectionMethod,Context context){
        businessHourMap = new HashMap<>();
        this.businessInfo=businessInfo;
        this.collectionMethod=collectionMethod;
        this.context = context;
        initialDeliveryOpenHoursLoadData();
    }

    /**
     * Must run after businessHourMap is created in the constructor, since fillBusinessHourMap adds
     * to it.
     */
    private  void initialDeliveryOpenHoursLoadData(){

        businessHoursCommonUtil = new BusinessHoursCommonUtil(businessInfo,context);

        if(businessInfo.isDeliverySupported()){
            fillBusinessHourMap(businessInfo.getDeliverySettings().getDeliveryHours());
        }
    }


    private void fillBusinessHourMap(List<BusinessOpenHours> deliveryHourses) {
        String daysOfWeek[] =  new String[]{ DayOfWeek.SUNDAY.name(), DayOfWeek.MONDAY.name(), DayOfWeek.TUESDAY.name(), DayOfWeek.WEDNESDAY.name(), DayOfWeek.THURSDAY.name(), DayOfWeek.FRIDAY.name(), DayOfWeek.SATURDAY.name()};
        // An empty list means delivery is open all day: each of the seven days gets one range from
        // 00:00 to 24:00, tagged with that day's name.
        if(deliveryHourses.isEmpty()){

            Log.d(LOG_ACTIVITY,"Business Delivery Open Hours Empty");

            for (String day : daysOfWeek) {
                List<BusinessOpenHours> openHoursList = new ArrayList<>();
                BusinessOpenHours convertBusinessHours = new BusinessOpenHours();
                convertBusinessHours.setTo(defaultShopEndTime);
                convertBusinessHours.setFrom(defaultShopStartTime);
                convertBusinessHours.setDayOfWeek(day);
                openHoursList.add(convertBusinessHours);
                businessHourMap.put(day, openHoursList);

                Log.d(LOG_ACTIVITY,"Default Delivery Settings Enabled");
            }
        }else {

            Log.d(LOG_ACTIVITY,"Business Delivery Hours Length +"+deliveryHourses.size());

            for (BusinessOpenHours businessHours : deliveryHourses) {

                // A range without an end time is treated as open until 24:00, and the input object
                // itself is changed.
                if(businessHours.getTo() == null){
                    businessHours.setTo(defaultShopEndTime);
                }

                // Keys are the raw getDayOfWeek strings and a day may hold several ranges in input
                // order. Lookups match only an identical string. An EVERYDAY range is kept under
                // each day of the week.
                String days[] = DayOfWeek.EVERYDAY.name().equals(businessHours.getDayOfWeek()) ? daysOfWeek : new String[]{ businessHours.getDayOfWeek()};
                for (String day : days) {
                    if (businessHourMap.containsKey(day)) {
                        businessHourMap.get(day).add(businessHours);
                    } else {
                        List<BusinessOpenHours> openHoursList = new ArrayList<>();
                        openHoursList.add(businessHours);
                        businessHourMap.put(day, openHoursList);
                    }
                }
            }

            Log.d(LOG_ACTIVITY,"Business Delivery Enabled Days  +"+businessHourMap.keySet().size());
        }
    }

    /**
     * Closed means only that no range is stored for the date's day name; the hours themselves are
     * not looked at.
     */
    public boolean isShopClosedToday(int dayOfMonth , int month,int year){

        String currentDayCalender = businessHoursCommonUtil.getDayOfWeek(dayOfMonth,month,year);
        boolean shopCloseBooleanValue  = true;
        if(businessHourMap.containsKey(currentDayCalender)){
            shopCloseBooleanValue = false;
        }
        return shopCloseBooleanValue;
    }

    /**
     * A day with no stored ranges is never valid; otherwise the day's whole list goes to
     * isValidTime with the given hour and minute.
     */
    @Override
    public boolean isThisValidTime(int dayOfMonth, int month, int year, int hourOfDay, int minutes) {

        String currentDayCalender = businessHoursCommonUtil.getDayOfWeek(dayOfMonth,month,year);

        boolean valid = false;

        if(businessHourMap.containsKey(currentDayCalender)){
            List<BusinessOpenHours> businessOpenHours = businessHourMap.get(currentDayCalender);
            valid = businessHoursCommonUtil.isValidTime(businessOpenHours,hourOfDay,minutes);
        }

        return valid;
    }

    /**
     * Looks for the first day after today that has stored ranges and returns its day label and the
     * first range's start, lowercased, such as "monday 9:30 am". The month parameter is set as
     * Calendar.MONTH, so it is zero-based. If no day is found, the result is a single space.
     */
    @Override
    public String nextSuggestedTime(int dayOfMonth, int month, int year){

        DateFormat timeFormat = new SimpleDateFormat("h:mm a");
        String suggestedTime = "";
        String nextCollectionNextDay = "";
        Calendar maxProcessFutureTime = Calendar.getInstance();
        maxProcessFutureTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        maxProcessFutureTime.set(Calendar.MONTH, month);
        maxProcessFutureTime.set(Calendar.YEAR, year);
        maxProcessFutureTime.add(Calendar.DAY_OF_MONTH, 7);
        Calendar today = Calendar.getInstance();
        // Today is advanced before it is checked, so the current day is never suggested. The
        // search stops once the day passes the given date plus seven days, with the time of day
        // taken from now.
        while (!today.getTime().after(maxProcessFutureTime.getTime())) {
            today.add(Calendar.DATE, 1);
            int day = today.get(Calendar.DAY_OF_MONTH);
            int tMonth = today.get(Calendar.MONTH);
            int tYear = today.get(Calendar.YEAR);
            String mDayOfWeek = businessHoursCommonUtil.getDayOfWeek(day, tMonth, tYear);
            if (businessHourMap.containsKey(mDayOfWeek)) {
                suggestedTime = businessHourMap.get(mDayOfWeek).get(0).getFrom();
                // The label comes from the stored range, so a range from an EVERYDAY entry yields
                // "everyday" rather than the weekday.
                nextCollectionNextDay = businessHourMap.get(mDayOfWeek).get(0).getDayOfWeek();
                break;
            }
        }

        if (suggestedTime != "") {
            int hr = Integer.valueOf(suggestedTime.split(":")[0]);
            int min = Integer.valueOf(suggestedTime.split(":")[1]);
            Calendar finalCalender = Calendar.getInstance();
            finalCalender.set(Calendar.HOUR_OF_DAY, hr);
            finalCalender.set(Calendar.MINUTE, min);
            // Reformats "HH:mm" as "h:mm a" in the default locale; for example, "14:05" becomes
            // "2:05 PM" and then "2:05 pm".
            suggestedTime = timeFormat.format(finalCalender.getTime());
        }

        return nextCollectionNextDay.toLowerCase() + " " + suggestedTime.toLowerCase();
    }

    /**
     * Builds the helper text followed by the day's ranges as formatted by
     * getBusinessOpenTimeFormat, or returns null when none is formatted. One range is appended
     * after " from ", or bare when it formats as the bold 24/7 text. With two or more ranges, the
     * second is shown, then " And ", then the first, and any later ones are left out.
     */
    @Override
    public String getBusinessOpenTime(int dayOfMonth, int month, int year,String collectionType){
        StringBuffer businessOpenTime = new StringBuffer(context.getString(R.string.purchase_screen_delivery_helper_text));
        List<String> centralItems = new ArrayList<>();
        List<String> availableHours = new ArrayList<>();

        String currentDayCalender = businessHoursCommonUtil.getDayOfWeek(dayOfMonth,month,year);

        // Every stored range passes one of the two branches, because map entries hold either
        // ranges for that exact day or ranges expanded from EVERYDAY. Both branches split "HH:mm"
        // the same way.
        for( BusinessOpenHours businessOpenHours :  businessHourMap.get(currentDayCalender)){
            if(businessOpenHours.getDayOfWeek().equals(DayOfWeek.EVERYDAY.name())){
                int fHour = Integer.valueOf(businessOpenHours.getFrom().split(":")[0]) ;
                int fMin = Integer.valueOf(businessOpenHours.getFrom().split(":")[1]) ;
                int tHour = Integer.valueOf(businessOpenHours.getTo().split(":")[0]);
                int tMin =  Integer.valueOf(businessOpenHours.getTo().split(":")[1]);
                availableHours.add(businessHoursCommonUtil.getBusinessOpenTimeFormat(fHour,fMin,tHour,tMin));
            }else if(currentDayCalender.equals(businessOpenHours.getDayOfWeek())){
                int fHour = Integer.valueOf(businessOpenHours.getFrom().split(":")[0]) ;
                int fMin = Integer.valueOf(businessOpenHours.getFrom().split(":")[1]) ;
                int tHour = Integer.valueOf(businessOpenHours.getTo().split(":")[0]);
                int tMin =  Integer.valueOf(businessOpenHours.getTo().split(":")[1]);
                availableHours.add(businessHoursCommonUtil.getBusinessOpenTimeFormat(fHour,fMin,tHour,tMin));
            }
        }
        String openHoursMessage;

        if(availableHours.size() > 0){


            setOpenHoursMessage(businessOpenTime, centralItems, availableHours);

            if(!centralItems.isEmpty()) {
                // centralItems is filled only when there are at least two ranges, so index 1
                // exists here. Example: ranges A then B give the helper text followed by " B And
                // A".
                businessOpenTime.append(" " + centralItems.get(1)).append(" And " + centralItems.get(0));
            }

            openHoursMessage  = businessOpenTime.toString();
        } else{
            openHoursMessage = null;
        }

        return openHoursMessage;
    }



    /**
     * With one range it appends that range directly; with more, it copies every range into
     * centralItems in order, for getBusinessOpenTime to join.
     */
    private void setOpenHoursMessage(StringBuffer businessOpenTime, List<String> centralItems, List<String> availableHours) {

        for(int i = 0 ; i < availableHours.size() ; i++){
            if(availableHours.size() == 1){
                if(availableHours.get(0).equals("<b>24/7</b>")){
                    businessOpenTime.append(" " + availableHours.get(0));
                }else{
                    businessOpenTime.append(" from " + availableHours.get(0));
                }
            }
            else if( i == 0){
                centralItems.add(availableHours.get(i));
            }
            else{
                centralItems.add(availableHours.get(i));
            }
        }
    }

    /**
     * Checks whether now falls within today's delivery hours. The day name comes from "EEEE" in
     * English, uppercased, so it matches keys like "MONDAY".
     */
    @Override
    public boolean isCurrentDayBetweenStartAndEndDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DAY_IN_WEEK_FORMAT, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        String currentDayCalender = simpleDateFormat.format(c.getTime()).toUpperCase(Locale.ENGLISH);

        // The hour and minute come from the same Calendar as the day name, so the check is against
        // today's ranges; a day with no entry gives false.
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);

        boolean valid = false;

        if(businessHourMap.containsKey(currentDayCalender)){
            List<BusinessOpenHours> deliveryOpenHours = businessHourMap.get(currentDayCalender);
            valid = businessHoursCommonUtil.isValidTime(deliveryOpenHours, currentHour, currentMinute);
        }

        return valid;
    }

    @Override
    public boolean isCurrentTimeBetweenStartAndEndTime(int maxPreparationTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DAY_IN_WEEK_FORMAT, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        // Moving now forward by the preparation minutes before taking the day name means a time
        // that crosses midnight is checked against the next day's ranges. For example, 23:30 plus
        // 45 minutes checks 00:15 on the following day.
        c.add(Calendar.MINUTE,maxPreparationTime);
        String currentDayCalender = simpleDateFormat.format(c.getTime()).toUpperCase(Locale.ENGLISH);

        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);

        boolean valid = false;

        if(businessHourMap.containsKey(currentDayCalender)){
            List<BusinessOpenHours> deliveryOpenHours = businessHourMap.get(currentDayCalender);
            valid = businessHoursCommonUtil.isValidTime(deliveryOpenHours, currentHour, currentMinute);
        }

        return valid;
    }
}
