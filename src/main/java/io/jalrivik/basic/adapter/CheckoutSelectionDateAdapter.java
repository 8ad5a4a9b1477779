/*
 * Runs the checkout date strip, where each item shows a weekday and a day of the month. It also
 * drives views owned by the host screen: open hours, the closed notice, the preparation note, the
 * order-ready text and the time-picker button. The constructor sets the open or closed panels for
 * today. Until the user taps, binding today's row highlights it and records its date into the
 * selected-date fields. A tap clears isDateShowInFirstTime, records the tapped date through
 * updateTimePeriod, refreshes the panels for that date and rebinds every row. Pick-up uses
 * BusinessOpenHourHelper and every other collection method uses BusinessDeliveryHourHelper.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.DeliverySupportedAreaType;
import io.jalrivik.basic.util.helper.BusinessDeliveryHourHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.BusinessOpenHourHelper;
import io.jalrivik.basic.util.helper.CheckoutSelectionDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckoutSelectionDateAdapter extends RecyclerView.Adapter<CheckoutSelectionDateAdapter.CheckoutSelectionDateViewHolder> {

    private static String LOG_ACTIVITY = "CheckoutSelectionDateAdapter";
    private static String DAY_OF_WEEK_FORMAT = "EEEE";
    /**
     * The pattern is 12-hour time with an AM/PM marker. The strings returned by getCurrentDate
     * must match it or parsing fails.
     */
    private static String DATE_TIME_24_FORMAT = "yyyy-MM-dd h:mm a";
    private List<CheckoutSelectionDateFormat> checkoutSelectionDateFormats;
    /**
     * Stays -1 until a row is tapped.
     */
    public int mSelectedItem = -1;
    private Activity activity;
    private BusinessOpenHourHelper businessOpenHourHelper;
    private TextView shopOpenTime;
    /**
     * Holds the weekday name from the EEEE pattern, upper-cased, in the default locale.
     */
    private String selectedDate;
    private TextView orderReadyText;
    private LinearLayout storeClosedLayout;
    private LinearLayout availableHoursLayout;
    private TextView prepartionTime;
    private Date selectFullDate;
    private int dayOfMonth;
    /**
     * Holds a Calendar month, so it counts from zero.
     */
    private int monthOfYear;
    private int year;
    private String updatedHourFormat;
    /**
     * While true, every bind of today's row highlights it and writes today into the selected-date
     * fields. A tap sets it to false for good.
     */
    private boolean isDateShowInFirstTime;
    /**
     * This value is compared against CollectionMethod.PICK_UP.toString(). Any other value goes to
     * the delivery helper.
     */
    private String collectionMethod;
    private BusinessDeliveryHourHelper businessDeliveryHourHelper;
    private TextView storeClosedMessage;
    private Button customDateTimePickerButton;

    public CheckoutSelectionDateAdapter(List<CheckoutSelectionDateFormat> checkoutSelectionDateFormats, Activity activity,
                                        BusinessOpenHourHelper businessOpenHourHelper, TextView orderReadyText,
                                        LinearLayout shopClosedLayout, LinearLayout shopOpenLayout,
                                        boolean isDateShowInFirstTime, String collectionMethod,
                                        BusinessDeliveryHourHelper businessDeliveryHourHelper, Button customTimeBtn,
                                        TextView shopOpenTime, TextView prepartionTime,TextView storeClosedMessage) {
        this.checkoutSelectionDateFormats = checkoutSelectionDateFormats;
        this.activity = activity;
        this.businessOpenHourHelper = businessOpenHourHelper;
        this.orderReadyText = orderReadyText;
        this.storeClosedLayout = shopClosedLayout;
        this.availableHoursLayout = shopOpenLayout;
        this.isDateShowInFirstTime = isDateShowInFirstTime;
        this.collectionMethod = collectionMethod;
        this.businessDeliveryHourHelper = businessDeliveryHourHelper;
        this.customDateTimePickerButton = customTimeBtn;
        this.shopOpenTime = shopOpenTime;
        this.prepartionTime = prepartionTime;
        this.storeClosedMessage = storeClosedMessage;
        // This call must come after all the view fields are assigned, because it changes the
        // layouts, shopOpenTime and storeClosedMessage.
        isFirstDayShopClosed();

    }


    @Override
    public CheckoutSelectionDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_screen_order_date, null);
        return new CheckoutSelectionDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckoutSelectionDateViewHolder holder, int position) {
        CheckoutSelectionDateFormat checkoutSelectionDateFormat = checkoutSelectionDateFormats.get(position);
        holder.dayOfWeek.setText(checkoutSelectionDateFormat.getDateInWeek());
        holder.dayOfMonth.setText(checkoutSelectionDateFormat.getDateInMonth());
        // A tapped row always wins. Otherwise the today check decides, and it also has side
        // effects on each bind.
        if (position == mSelectedItem) {
            holder.linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.theme_main_color));
        } else {
            if(isSelectDateFirstItemIsToday(checkoutSelectionDateFormat.getCurrentDate())){
                holder.linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.theme_main_color));
            }else {
                holder.linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.darker_grey));
            }
        }
    }

    // Until the user picks a date, today's item is treated as selected and its date values are stored.
    private boolean isSelectDateFirstItemIsToday(String checkoutSelectionDateFormat) {
        boolean  isSelectedDate = false;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_24_FORMAT);
        try {
            Date currentDate = dateTimeFormat.parse(checkoutSelectionDateFormat);
            Calendar selectDateCalender = Calendar.getInstance();
            selectDateCalender.setTime(currentDate);
            Date today = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            // Only the day of the month is compared, not the month or the year.
            if (calendar.get(Calendar.DAY_OF_MONTH) == selectDateCalender.get(Calendar.DAY_OF_MONTH)) {
                if(isDateShowInFirstTime) {
                    // This passes today's own day, so the day check inside
                    // orderPreparationTimeNoteHandle passes here.
                    orderPreparationTimeNoteHandle(calendar.get(Calendar.DAY_OF_MONTH));
                    updateCurrentDayParseDates(currentDate);
                    isSelectedDate = true;
                }
            }
        } catch (ParseException e) {
            // A string that cannot be parsed leaves the row unselected and grey.
            Log.e(LOG_ACTIVITY, "Error Occured while format date" + e);
        }
        return isSelectedDate;
    }

    /**
     * Always works on the current day, not on any selected date. It runs once, from the
     * constructor.
     */
    private void isFirstDayShopClosed() {
        Calendar calendar = Calendar.getInstance();
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        boolean isShopClosedToday = false;
        // The panels are first reset to the open state, so only a closed day has to flip them.
        availableHoursLayout.setVisibility(View.VISIBLE);
        storeClosedLayout.setVisibility(View.GONE);
        if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
            isShopClosedToday  = businessOpenHourHelper.isShopClosedToday(currentDayOfMonth, monthOfYear, year);
        } else {
            isShopClosedToday = businessDeliveryHourHelper.isShopClosedToday(currentDayOfMonth, monthOfYear, year);
        }

        if (isShopClosedToday) {
            storeClosedLayout.setVisibility(View.VISIBLE);
            updateDateNotAvailableMessage();
            availableHoursLayout.setVisibility(View.GONE);
        } else {
            shopOpenTime.setVisibility(View.VISIBLE);
            if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
                String openTime =  businessOpenHourHelper.getBusinessOpenTime(currentDayOfMonth, monthOfYear, year,collectionMethod);
                // The helper's text is read as HTML. A null result leaves the earlier text in
                // place.
                if(openTime != null)
                    shopOpenTime.setText(Html.fromHtml(openTime));
            }else {
                String openTime = businessDeliveryHourHelper.getBusinessOpenTime(currentDayOfMonth, monthOfYear, year,collectionMethod);
                if(openTime != null)
                    shopOpenTime.setText(Html.fromHtml(openTime));
            }
        }
    }

    private void updateDateNotAvailableMessage() {
        if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
            storeClosedMessage.setText(activity.getString(R.string.checkout_add_info_screen_instructions_shop_closed));
        }else {
            storeClosedMessage.setText(activity.getString(R.string.checkout_add_info_screen_instructions_delivery_closed));
        }
    }

    private void updateCurrentDayParseDates(Date currentDate) {
        SimpleDateFormat dayOfWeekDateFormat = new SimpleDateFormat(DAY_OF_WEEK_FORMAT);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_24_FORMAT);
        String selectedDate = dayOfWeekDateFormat.format(currentDate).toUpperCase();
        setSelectedDate(selectedDate);
        Calendar getDayOfMonth = Calendar.getInstance();
        getDayOfMonth.setTime(currentDate);
        int currentDayOfMonth = getDayOfMonth.get(Calendar.DAY_OF_MONTH);
        int currentMonthOfYear = getDayOfMonth.get(Calendar.MONTH);
        int currentYear = getDayOfMonth.get(Calendar.YEAR);
        setSelectedDayOfMonth(currentDayOfMonth);
        setMonth(currentMonthOfYear);
        setYear(currentYear);
        // Formatting and then parsing with the same pattern keeps the stored Date at minute
        // precision, matching the strings it came from.
        String formattedDate = dateTimeFormat.format(currentDate);
        try {
            Date selectFullDate = dateTimeFormat.parse(formattedDate);
            setSelectFullDate(selectFullDate);
        } catch (Exception e) {
            Log.d(LOG_ACTIVITY, "Error Occured While Format Date :" + e);
        }
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public Date getSelectFullDate() {
        return selectFullDate;
    }

    public void setSelectFullDate(Date selectFullDate) {
        this.selectFullDate = selectFullDate;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setSelectedDayOfMonth(int selectedDayOfMonth) {
        this.dayOfMonth = selectedDayOfMonth;
    }

    public int getMonth() {
        return monthOfYear;
    }

    public void setMonth(int month) {
        this.monthOfYear = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setUpdatedHourFormat(String updatedHourFormat) {
        this.updatedHourFormat = updatedHourFormat;
    }

    /**
     * Shows or hides the preparation-time note for the given day of the month.
     */
    private void orderPreparationTimeNoteHandle(int dayOfTheMonth) {
        Calendar getDayOfMonth = Calendar.getInstance();
        // The note can appear only for today's day of the month. Any other day hides it.
        if (getDayOfMonth.get(Calendar.DAY_OF_MONTH) == dayOfTheMonth) {
            if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
                // When this check is false, the note keeps whatever visibility it already had.
                if (businessOpenHourHelper.isCurrentDayBetweenStartAndEndDate()) {
                    prepartionTime.setVisibility(View.VISIBLE);
                }
            } else {
                String deliveryRange = BusinessHelper.getBusinessInfo(activity).getDeliverySettings().getDeliverySupportRange();
                // A worldwide delivery range always hides the note, whatever the delivery hours
                // are.
                if(deliveryRange.equals(DeliverySupportedAreaType.WORLD_WIDE.name()))
                {
                    prepartionTime.setVisibility(View.GONE);
                }
                else {
                    if (businessDeliveryHourHelper.isCurrentDayBetweenStartAndEndDate()) {
                        prepartionTime.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            prepartionTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (checkoutSelectionDateFormats != null ? checkoutSelectionDateFormats.size() : 0);
    }

    public class CheckoutSelectionDateViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private TextView dayOfMonth;
        private TextView dayOfWeek;


        public CheckoutSelectionDateViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.checkoutDayLayout);
            dayOfMonth = (TextView) itemView.findViewById(R.id.checkoutDayOfMonth);
            dayOfWeek = (TextView) itemView.findViewById(R.id.checkoutDayOfWeek);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag stops today's row from auto-highlighting. It also stops
                    // later binds from overwriting the date chosen here.
                    isDateShowInFirstTime = false;
                    // Resets the time button and the order-ready text, so the time display returns
                    // to its prompt state for the new date.
                    customDateTimePickerButton.setText(activity.getString(R.string.choose_time_text));
                    orderReadyText.setText("");
                    mSelectedItem = getAdapterPosition();
                    CheckoutSelectionDateFormat checkoutSelectionDateFormat = checkoutSelectionDateFormats.get(mSelectedItem);
                    String currentFormattedDate = checkoutSelectionDateFormat.getCurrentDate();
                    updateTimePeriod(currentFormattedDate);
                    // Rebinding every row repaints the previously highlighted one.
                    notifyItemRangeChanged(0, checkoutSelectionDateFormats.size());
                }
            };
            // The same listener sits on both the row root and the inner layout, so a tap on either
            // one selects the date.
            itemView.setOnClickListener(listener);
            linearLayout.setOnClickListener(listener);
        }

        /**
         * Records the tapped date's month, year, day, full Date and weekday name. It then
         * refreshes the note and the open or closed panels for that date.
         */
        private void updateTimePeriod(String currentFormattedDate) {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_24_FORMAT);
            SimpleDateFormat dayOfWeekDateFormat = new SimpleDateFormat(DAY_OF_WEEK_FORMAT);
            try {
                Date currentDate = dateTimeFormat.parse(currentFormattedDate);
                Calendar getDayOfMonth = Calendar.getInstance();
                getDayOfMonth.setTime(currentDate);
                int currentDayOfMonth = getDayOfMonth.get(Calendar.DAY_OF_MONTH);
                int currentMonth = getDayOfMonth.get(Calendar.MONTH);
                setMonth(currentMonth);
                setYear(getDayOfMonth.get(Calendar.YEAR));
                setSelectedDayOfMonth(currentDayOfMonth);
                setSelectFullDate(currentDate);
                String selectedWeekDay = dayOfWeekDateFormat.format(currentDate).toUpperCase();
                setSelectedDate(selectedWeekDay);
                // The panels are reset to the open state before the closed check, as in
                // isFirstDayShopClosed.
                availableHoursLayout.setVisibility(View.VISIBLE);
                storeClosedLayout.setVisibility(View.GONE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                boolean isShopClosedToday = false;
                // The note is handled before the closed check. A tap on today can show it even
                // when the shop turns out to be closed.
                orderPreparationTimeNoteHandle(dayOfMonth);
                if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
                    isShopClosedToday = businessOpenHourHelper.isShopClosedToday(dayOfMonth, monthOfYear, year);
                }else {
                    isShopClosedToday = businessDeliveryHourHelper.isShopClosedToday(dayOfMonth, monthOfYear, year);
                }

                // Unlike the constructor path, this branch leaves storeClosedMessage untouched.
                if (isShopClosedToday) {
                    storeClosedLayout.setVisibility(View.VISIBLE);
                    availableHoursLayout.setVisibility(View.GONE);
                } else {
                    shopOpenTime.setVisibility(View.VISIBLE);
                    if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
                        String openTime =  businessOpenHourHelper.getBusinessOpenTime(dayOfMonth, monthOfYear, year,collectionMethod);
                        if(openTime != null)
                            shopOpenTime.setText(Html.fromHtml(openTime));
                    }else {
                        String openTime = businessDeliveryHourHelper.getBusinessOpenTime(dayOfMonth, monthOfYear, year,collectionMethod);
                        if(openTime != null)
                            shopOpenTime.setText(Html.fromHtml(openTime));
                    }
                }
            } catch (ParseException e) {
                Log.e(LOG_ACTIVITY, "Error Occurred while format date" + e);
            }

            catch (Exception e) {
                storeClosedLayout.setVisibility(View.VISIBLE);
                availableHoursLayout.setVisibility(View.GONE);
                Log.e(LOG_ACTIVITY, "Error Occurred " + e);
            }
        }
    }
}
