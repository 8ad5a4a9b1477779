/*
 * Runs the checkout date and time picker for pick-up or delivery orders and writes the chosen
 * moment into the shared order-time TextView as text in DATE_24_FORMAT. timeSelectionPicker opens
 * a dialog with a horizontal row of upcoming days backed by CheckoutSelectionDateAdapter. A nested
 * custom-time dialog checks the picked time against the current time, the preparation window, and
 * the opening or delivery hours held by the two hour helpers. orderTimeTxt is the shared state:
 * updateTimePickerDetails and getDeliveryNowTime write it, getSelectedDate parses it back to
 * prefill the picker, and the outer confirm button will not close until it holds text. Separate
 * public methods check whether now plus a delay is inside delivery hours and prefill the comments
 * hint and the collector name.
 */
package io.jalrivik.basic.fragment.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.CheckoutSelectionDateAdapter;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.BusinessDeliveryHourHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.BusinessOpenHourHelper;
import io.jalrivik.basic.util.helper.CheckoutSelectionDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each instance is bound to one activity, one collection method string and the three form views
 * given to the constructor, and the dialogs and helpers below read or write those views.
 */
public class CheckoutAdditionalCommonHelper {

    /**
     * Display labels put into the suggested-time notification; PICKUP is used when the collection
     * method is pick-up and DELIVERY otherwise.
     */
    private static String PICKUP = "Pick Up";
    private static String DELIVERY = "Delivery";
    /**
     * Time-only pattern for the custom time button label after a time is confirmed.
     */
    private static String HOUR_FORMAT = "h:mm a";
    private static String LOG_ACTIVITY = "CheckoutAdditionalCommonHelper";
    /**
     * Every value written to orderTimeTxt uses this pattern, and getSelectedDate parses with it
     * too, so writers and reader must keep the same pattern or the previous choice can no longer
     * be read back.
     */
    private static String DATE_24_FORMAT = "yyyy-MM-dd h:mm a";
    /**
     * Zero-pads to two digits, e.g. 7 becomes "07".
     */
    private static String HOUR_DIGIT_FORMAT = "%02d";
    private Activity currentActivity;
    /**
     * Pick-up checks go to businessOpenHourHelper and every other collection method to
     * businessDeliveryHourHelper.
     */
    private BusinessOpenHourHelper businessOpenHourHelper;
    private BusinessDeliveryHourHelper businessDeliveryHourHelper;
    /**
     * Compared with CollectionMethod.PICK_UP.toString() to choose the hour helper, the label and
     * the messages.
     */
    private String collectionMethod;
    private TextView orderTimeTxt;
    private EditText orderCollectorName;
    private EditText additionalComments;

    public CheckoutAdditionalCommonHelper(Activity currentActivity, String collectionMethod, TextView orderTimeTxt, EditText orderCollectorName, EditText additionalComments) {
        this.currentActivity = currentActivity;
        this.collectionMethod = collectionMethod;
        this.orderTimeTxt = orderTimeTxt;
        this.orderCollectorName = orderCollectorName;
        this.additionalComments = additionalComments;
        // Both helpers get the same business info and collection method; there is no setter for
        // collectionMethod, so a different method needs a new instance.
        businessOpenHourHelper = new BusinessOpenHourHelper(BusinessHelper.getBusinessInfo(currentActivity), collectionMethod, currentActivity);
        businessDeliveryHourHelper = new BusinessDeliveryHourHelper(BusinessHelper.getBusinessInfo(currentActivity), collectionMethod, currentActivity);
    }

    /**
     * maxPreparationTime is in minutes, and zero or less turns off the preparation-window check. A
     * null orderPreparationText hides the note. orderReadyTimeTxt and orderTimeChoose are made
     * clickable again when this dialog is dismissed.
     */
    public void timeSelectionPicker(final int maxPreparationTime, String orderPreparationText, final String deliveryLocationShortName, final TextView orderReadyTimeTxt, final TextView orderTimeChoose) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_add_info_datetime_dialog_box, null);

        //Open and Close View
        LinearLayout storeClosedLayout = (LinearLayout) dialogView.findViewById(R.id.shopClosedLayout);
        final TextView storeClosedMessage = (TextView) dialogView.findViewById(R.id.shopClosedMessage);
        final TextView shopOpenTime = (TextView) dialogView.findViewById(R.id.shopOpenTime);
        final TextView orderPreparationTime = (TextView) dialogView.findViewById(R.id.preparationTimeNote);
        // A null text hides the note instead of leaving an empty line in the dialog.
        if (orderPreparationText != null) {
            orderPreparationTime.setText(orderPreparationText);
        } else {
            orderPreparationTime.setVisibility(View.GONE);
        }

        LinearLayout storeOpenLayout = (LinearLayout) dialogView.findViewById(R.id.orderTimeRecycleLayout);


        //Select Date
        RecyclerView checkoutSelectionDates = (RecyclerView) dialogView.findViewById(R.id.orderAvailableDates);
        // Horizontal, non-reversed layout so the available days scroll sideways.
        LinearLayoutManager layoutSelectDateManager = new LinearLayoutManager(currentActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialogBox = dialogBuilder.create();
        // Runs on every dismissal, whether from the close icon or the confirm button, so the two
        // caller views always become clickable again.
        dialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                orderReadyTimeTxt.setClickable(true);
                orderTimeChoose.setClickable(true);
            }
        });
        ImageView dialogCloseButton = (ImageView) dialogView.findViewById(R.id.add2CartDialogClose);
        final Button customTimeBtn = (Button) dialogView.findViewById(R.id.customTimeBtn);

        checkoutSelectionDates.setLayoutManager(layoutSelectDateManager);
        // The adapter gets the generated day list and the dialog's views; the custom-time handler
        // later reads the user's chosen day back through the adapter's getters.
        final CheckoutSelectionDateAdapter checkoutSelectionDateAdapter = new CheckoutSelectionDateAdapter(getFutureDaysForPickupDates(), currentActivity, businessOpenHourHelper, orderTimeTxt, storeClosedLayout, storeOpenLayout, true, collectionMethod, businessDeliveryHourHelper, customTimeBtn, shopOpenTime, orderPreparationTime, storeClosedMessage);
        checkoutSelectionDates.setAdapter(checkoutSelectionDateAdapter);

        //Custom Time
        customTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
                final View customTimeDialogView = currentActivity.getLayoutInflater().inflate(R.layout.activity_checkout_add_info_datetime_dialog_custom_time_box, null);
                dialogBuilder.setView(customTimeDialogView);
                final AlertDialog customeTimedialogBox = dialogBuilder.create();
                final TimePicker customTimePicker = (TimePicker) customTimeDialogView.findViewById(R.id.customTimePicker);
                final Button submitBtn = (Button) customTimeDialogView.findViewById(R.id.customTimeConfirm);
                ImageView dialogCloseButton = (ImageView) customTimeDialogView.findViewById(R.id.customTimeDialogClose);
                // Prefills the picker before the dialog is shown, from the earlier choice or from
                // now plus preparation time.
                handleTimePicker(customTimePicker);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int hour, min;
                        // getHour and getMinute exist only from API 23, hence the strict
                        // comparison with LOLLIPOP_MR1 (API 22); older devices use the deprecated
                        // getters.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            hour = customTimePicker.getHour();
                            min = customTimePicker.getMinute();
                        } else {
                            hour = customTimePicker.getCurrentHour();
                            min = customTimePicker.getCurrentMinute();
                        }
                        // The adapter's selected date stays null until a day is tapped, and
                        // without it no day can be checked, so a toast asks for a date.
                        String selectDate = checkoutSelectionDateAdapter.getSelectedDate();
                        if (selectDate != null) {
                            Date selectedFullDate = checkoutSelectionDateAdapter.getSelectFullDate();
                            int dayOfMonth = checkoutSelectionDateAdapter.getDayOfMonth();
                            int month = checkoutSelectionDateAdapter.getMonth();
                            int year = checkoutSelectionDateAdapter.getYear();
                            boolean thisValidTime;
                            // The same hour and minute are checked against opening hours for
                            // pick-up and against delivery hours otherwise.
                            if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
                                thisValidTime = businessOpenHourHelper.isThisValidTime(dayOfMonth, month, year, hour, min);
                            } else {
                                thisValidTime = businessDeliveryHourHelper.isThisValidTime(dayOfMonth, month, year, hour, min);
                            }
                            validateSelectedTime(hour, min, selectedFullDate, dayOfMonth, month, year, thisValidTime);
                        } else {
                            ContextHelper.displayToast(currentActivity.getResources().getString(R.string.checkout_additonal_choose_date) + " ", currentActivity);
                        }
                    }

                    // Order of checks: past times are rejected first. Next, a valid time inside
                    // the preparation window gets a suggested time instead. Otherwise a valid time
                    // is committed, and anything else gets the not-available message. Example with
                    // maxPreparationTime 30: a valid time 15 minutes ahead (difference 16) gets a
                    // suggestion, and 45 minutes ahead is committed. A time inside the window but
                    // outside hours falls through to the not-available message.
                    private void validateSelectedTime(int hour, int min, Date selectedFullDate, int dayOfMonth, int month, int year, boolean thisValidTime) {
                        int timeDifference = timeDifference(min, hour, dayOfMonth, month, year);
                        if (timeDifference < 0 ) {
                            String notificationMessage = currentActivity.getResources().getString(R.string.checkout_select_passed_time);
                            ContextHelper.displayToast(notificationMessage, currentActivity);
                        } else if (timeDifference <= maxPreparationTime && maxPreparationTime > 0 && thisValidTime) {
                            String notification = getNextSuggestionTime(collectionMethod, min, hour, dayOfMonth, month, year, maxPreparationTime);
                            ContextHelper.displayToast(notification, currentActivity);
                        } else if (thisValidTime) {
                            updateTimePickerDetails(selectedFullDate, hour, min, customTimeBtn, customeTimedialogBox);
                        } else {
                            showSelectedTimeNotAvailableMessage();
                        }
                    }

                    // Picks the pick-up wording only when collectionMethod equals the literal
                    // "PICK_UP", and the delivery wording otherwise.
                    private void showSelectedTimeNotAvailableMessage() {
                        String errorNotification;
                        if (collectionMethod.equals("PICK_UP")) {
                            errorNotification = currentActivity.getResources().getString(R.string.checkout_not_available_notification);
                        } else {
                            errorNotification = currentActivity.getResources().getString(R.string.checkout_delivery_not_available_notification);
                        }
                        ContextHelper.displayToast(errorNotification, currentActivity);
                    }
                });

                dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customeTimedialogBox.dismiss();
                    }
                });

                // The day dialog stays open beneath this one; only a successful confirm or the
                // close icon dismisses the time dialog.
                customeTimedialogBox.show();
            }

            // Prefers the time already in orderTimeTxt. If none can be parsed, it uses now plus
            // the preparation time, but only when that lands on the selected day number.
            private void handleTimePicker(TimePicker customTimePicker) {
                if (getSelectedDate() != null) {
                    // getSelectedDate returns 24-hour "HH:mm", so splitting on the colon yields
                    // hour and minute, e.g. "15:05" gives 15 and 5.
                    int lastSelectedHour = Integer.valueOf(getSelectedDate().split(":")[0]);
                    int lastSelectedMinute = Integer.valueOf(getSelectedDate().split(":")[1]);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        selCalenderTime(customTimePicker, lastSelectedHour, lastSelectedMinute);
                    } else {
                        setOldCalenderTime(customTimePicker, lastSelectedHour, lastSelectedMinute);
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Negative preparation times are treated as zero, so the default is never
                    // earlier than now.
                    calendar.add(Calendar.MINUTE, (maxPreparationTime > 0 ? maxPreparationTime : 0));
                    int dayOfMonth = checkoutSelectionDateAdapter.getDayOfMonth();
                    // Only the day of month is compared. If the selected day's number differs from
                    // that of now plus preparation time, the picker keeps its own default.
                    if (dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            selCalenderTime(customTimePicker, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        } else {
                            setOldCalenderTime(customTimePicker, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        }
                    }
                }
            }

            private void setOldCalenderTime(TimePicker customTimePicker, int currentHour, int currentMinute) {
                customTimePicker.setCurrentHour(currentHour);
                customTimePicker.setCurrentMinute(currentMinute);
            }

            private void selCalenderTime(TimePicker customTimePicker, int hour, int minute) {
                customTimePicker.setHour(hour);
                customTimePicker.setMinute(minute);
            }
        });

        Button submitBtn = (Button) dialogView.findViewById(R.id.setOrderReadyTimeBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier error marker on the order time before checking it again.
                orderTimeTxt.setError(null);
                // The dialog closes only once some order time text exists; otherwise a toast asks
                // for a date and time.
                if (orderTimeTxt.getText() == null || orderTimeTxt.getText().equals("")) {
                    ContextHelper.displayToast(currentActivity.getResources().getString(R.string.checkout_additonal_choose_date_time), currentActivity);
                } else {
                    dialogBox.dismiss();
                }
            }
        });

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });

        dialogBox.show();
    }

    /**
     * Checks now plus maxPreparationTime against delivery hours only, whatever the collection
     * method. The fields are read after the add, so rolling past midnight is handled, e.g. 23:50
     * plus 20 checks 00:10 on the next day.
     */
    public boolean isCurrentTimeValidate(int maxPreparationTime) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.add(Calendar.MINUTE, (maxPreparationTime));
        int dayOfMonth = currentTime.get(Calendar.DAY_OF_MONTH);
        int month = currentTime.get(Calendar.MONTH);
        int year = currentTime.get(Calendar.YEAR);
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int min = currentTime.get(Calendar.MINUTE);
        return businessDeliveryHourHelper.isThisValidTime(dayOfMonth, month, year, hour, min);
    }

    /**
     * Writes now plus the given minutes straight into orderTimeTxt with the shared pattern,
     * skipping any hours check.
     */
    public void getDeliveryNowTime(int maxDeliveryTimeInMinutes) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.add(Calendar.MINUTE, (maxDeliveryTimeInMinutes));
        String orderRequestTime = formatDate(currentTime.getTime(), DATE_24_FORMAT);
        orderTimeTxt.setText(orderRequestTime);
    }

    /**
     * Builds one entry per day, starting today, for numberOfDays days in total.
     */
    private List<CheckoutSelectionDateFormat> getFutureDaysForPickupDates() {
        int numberOfDays = currentActivity.getResources().getInteger(R.integer.number_of_available_days);
        List<CheckoutSelectionDateFormat> list = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
        DateFormat fullDateFormat = new SimpleDateFormat(DATE_24_FORMAT);
        Calendar startCalender = Calendar.getInstance();
        startCalender.setTime(new Date());
        Calendar endCalender = Calendar.getInstance();
        endCalender.setTime(new Date());
        // The end is numberOfDays - 1 days ahead and the loop is inclusive, so 3 yields today and
        // the next two days. Zero or less puts the end before the start and gives an empty list.
        // The end calendar is read after the start, so it is never earlier on the same day.
        endCalender.add(Calendar.DAY_OF_YEAR, (numberOfDays - 1));
        while (!startCalender.getTime().after(endCalender.getTime())) {
            Date date = startCalender.getTime();
            // Abbreviated weekday in the default locale, upper-cased for display.
            String dayOfWeek = simpleDateFormat.format(date).toUpperCase();
            String dayOfMonth = String.valueOf(startCalender.get(Calendar.DAY_OF_MONTH));
            String formatFullDate = fullDateFormat.format(date);

            CheckoutSelectionDateFormat checkoutSelectionDateFormat = new CheckoutSelectionDateFormat();
            checkoutSelectionDateFormat.setDateInMonth(dayOfMonth);
            checkoutSelectionDateFormat.setDateInWeek(dayOfWeek);
            // For every day the full value keeps the current clock time, formatted with the shared
            // pattern.
            checkoutSelectionDateFormat.setCurrentDate(formatFullDate);
            list.add(checkoutSelectionDateFormat);
            startCalender.add(Calendar.DATE, 1);
        }
        Log.d("BusinessDeliveryHourHelper", "Size :" + list.size());
        return list;
    }

    /**
     * Converts the stored order time to 24-hour "HH:mm", e.g. a stored "… 3:05 PM" gives "15:05".
     * Returns null when the text does not parse, such as when it is empty.
     */
    private String getSelectedDate() {
        String text = orderTimeTxt.getText().toString();
        SimpleDateFormat inputFormat = new SimpleDateFormat(DATE_24_FORMAT);
        String selectedDate = null;
        try {
            Date date = inputFormat.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            selectedDate = String.format(HOUR_DIGIT_FORMAT, hour) + ":" + String.format(HOUR_DIGIT_FORMAT, minute);
        } catch (ParseException e) {
            // No time picked yet; null is returned
        }
        return selectedDate;
    }

    /**
     * Returns the minutes from now until the given date and time; negative means it has already
     * passed.
     */
    private int timeDifference(int min, int hour, int dayOfMonth, int month, int year) {
        Calendar endDate = Calendar.getInstance();
        // Only hour, minute and date fields are set, so seconds and milliseconds stay as they were
        // when the calendar was created.
        endDate.set(Calendar.HOUR_OF_DAY, hour);
        endDate.set(Calendar.MINUTE, min);
        endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        endDate.set(Calendar.MONTH, month);
        endDate.set(Calendar.YEAR, year);

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());

        long milliseconds1 = startDate.getTimeInMillis();
        long milliseconds2 = endDate.getTimeInMillis();
        // Integer division truncates toward zero, so a time less than a minute in the past gives 0
        // and is not treated as passed.
        long diffMinutes = (milliseconds2 - milliseconds1) / (60 * 1000);
        // Positive differences are increased by one. For example, a raw 29 becomes 30 and still
        // counts as inside a 30-minute preparation time, while a raw 30 becomes 31 and does not.
        if (diffMinutes != 0 && diffMinutes > 0) {
            diffMinutes = diffMinutes + 1;
        }
        return (int) diffMinutes;
    }

    /**
     * If now plus preparation time is itself valid, that moment is suggested. Otherwise the
     * matching hour helper supplies the next suggested time for the selected day.
     */
    private String getNextSuggestionTime(String collectionMethod, int min, int hour, int dayOfMonth, int month, int year, int maxPickupPreparationTime) {
        DateFormat format = new SimpleDateFormat("h:mm a");
        boolean thisValidTime = validCheckWithPreparationTime(collectionMethod, maxPickupPreparationTime);
        String nextPickupTime;
        if (thisValidTime) {
            Calendar next = Calendar.getInstance();
            next.add(Calendar.MINUTE, maxPickupPreparationTime);
            // Lower-cased time-only text, e.g. "3:05 pm".
            nextPickupTime = format.format(next.getTime()).toLowerCase();
        } else {
            if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
                nextPickupTime = businessOpenHourHelper.nextSuggestedTime(dayOfMonth, month, year);
            } else {
                nextPickupTime = businessDeliveryHourHelper.nextSuggestedTime(dayOfMonth, month, year);
            }
        }
        String preparationNotificationPart = currentActivity.getResources().getString(R.string.delivery_suggested_notification);
        String pickupType;
        if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
            pickupType = PICKUP;
        } else {
            pickupType = DELIVERY;
        }

        // The resource template receives the label first and the suggested time second.
        return String.format(preparationNotificationPart, pickupType, nextPickupTime);
    }

    /**
     * Same rollover-safe computation as isCurrentTimeValidate, but routed to the opening-hours
     * helper for pick-up.
     */
    private boolean validCheckWithPreparationTime(String collectionMethod, int maxPickupPreparationTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, maxPickupPreparationTime);
        boolean thisValidTime;
        int dMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int monthUpdate = calendar.get(Calendar.MONTH);
        int hourUpdate = calendar.get(Calendar.HOUR_OF_DAY);
        int minUpdate = calendar.get(Calendar.MINUTE);
        int yearUpdate = calendar.get(Calendar.YEAR);
        if (collectionMethod.equals(CollectionMethod.PICK_UP.toString())) {
            thisValidTime = businessOpenHourHelper.isThisValidTime(dMonth, monthUpdate, yearUpdate, hourUpdate, minUpdate);
        } else {
            thisValidTime = businessDeliveryHourHelper.isThisValidTime(dMonth, monthUpdate, yearUpdate, hourUpdate, minUpdate);
        }
        return thisValidTime;
    }

    /**
     * Keeps the selected day's date and replaces its hour and minute. It then writes the full
     * value to orderTimeTxt and labels the button with the time alone. Only the custom time dialog
     * is closed; the day dialog stays open for the final confirm.
     */
    private void updateTimePickerDetails(Date selectedFullDate, int hour, int min, Button customTimeBtn, AlertDialog CustomeTimedialogBox) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedFullDate);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        String orderRequestTime = formatDate(calendar.getTime(), DATE_24_FORMAT);
        orderTimeTxt.setText(orderRequestTime);
        customTimeBtn.setText(currentActivity.getString(R.string.checkout_time_picked) + " " + formatDate(calendar.getTime(), HOUR_FORMAT));
        CustomeTimedialogBox.dismiss();
    }

    /**
     * Returns null and logs when formatting throws, e.g. for a null date, so callers may set null
     * text.
     */
    private String formatDate(Date date, String dateForamt) {
        String formatDate = null;
        DateFormat format = new SimpleDateFormat(dateForamt);
        try {
            formatDate = format.format(date);
        } catch (Exception e) {
            Log.e(LOG_ACTIVITY, "Error Occured while format Date " + e);
        }
        return formatDate;
    }

    /**
     * The hint depends on the category_type string resource, "restaurant" or "shopping", with an
     * empty hint for anything else.
     */
    public void updateAdditionalComments() {
        SessionAccount userAccountDetails = ContextHelper.getUserAccountDetails(currentActivity);
        if (currentActivity.getString(R.string.category_type).equals("restaurant")) {
            additionalComments.setHint(currentActivity.getString(R.string.checkout_add_info_screen_instructions_hint_restaurant));
        } else if (currentActivity.getString(R.string.category_type).equals("shopping")) {
            additionalComments.setHint(currentActivity.getString(R.string.checkout_add_info_screen_instructions_hint_shopping));
        } else {
            additionalComments.setHint("");
        }
        // Prefills the collector name with the signed-in account's first name, replacing whatever
        // the field held.
        orderCollectorName.setText(userAccountDetails.getFirstName());
    }
}
