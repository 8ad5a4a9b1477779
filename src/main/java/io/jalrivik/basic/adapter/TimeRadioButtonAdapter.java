/*
 * Shows pickup-time labels as a single-choice list of radio buttons. When one is picked, it writes
 * the chosen time, combined with a given day, into an order-ready text view. The constructor also
 * switches between a shop-open and a shop-closed layout depending on whether any labels exist. A
 * click records the position in mSelectedItem, rebinds every row so only that one stays checked,
 * stores the label for getSelectedHourFormat and rewrites the text.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import io.jalrivik.basic.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeRadioButtonAdapter extends RecyclerView.Adapter<TimeRadioButtonAdapter.TimeRadioButtonViewHolder> {
    /**
     * Position of the checked row; -1 means nothing is picked yet, so no row binds as checked.
     */
    public int mSelectedItem = -1;
    Activity activity;
    private List<String> radioButtonLabelList;
    private TextView orderReadyText;
    private Date selectDate;
    private LinearLayout shopClosedLayout, shopOpenLayout;
    private static String LOG_ACTIVITY = "TimeRadioButtonAdapter";
    /**
     * Output pattern for the full day and time; it uses a 12-hour clock with an AM/PM marker.
     */
    private static String DATE_24_FORMAT = "yyyy-MM-dd h:mm a";
    private static String DATE_HOUR_FORMAT = "h:mm a";
    private String selectedHourFormat;

    /**
     * An empty label list means no time slot is offered, so the closed layout shows and the open
     * one hides; the list must be non-null because size() is called here.
     */
    public TimeRadioButtonAdapter(Activity activity, List<String> radioButtonLabelList, Date seletDate, TextView orderReadyText, LinearLayout storeClosedLayout, LinearLayout storeOpenLayout) {
        this.radioButtonLabelList = radioButtonLabelList;
        this.activity = activity;
        this.selectDate = seletDate;
        this.orderReadyText = orderReadyText;
        this.shopClosedLayout = storeClosedLayout;
        this.shopOpenLayout = storeOpenLayout;
        if (radioButtonLabelList.size() > 0) {
            shopClosedLayout.setVisibility(View.GONE);
            shopOpenLayout.setVisibility(View.VISIBLE);
        } else {
            shopClosedLayout.setVisibility(View.VISIBLE);
            shopOpenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public TimeRadioButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_screen_order_time_radio_button, null);
        return new TimeRadioButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeRadioButtonViewHolder holder, final int position) {
        holder.radioButtonUnSelected.setText(radioButtonLabelList.get(position));
        // Checked state is set on every bind, so a recycled row never keeps a stale check.
        holder.radioButtonUnSelected.setChecked(position == mSelectedItem);
    }

    @Override
    public int getItemCount() {
        return radioButtonLabelList != null ? radioButtonLabelList.size() : 0;
    }

    public String getSelectedHourFormat() {
        return selectedHourFormat;
    }

    public void setSelectedHourFormat(String selectedHourFormat) {
        this.selectedHourFormat = selectedHourFormat;
    }

    public class TimeRadioButtonViewHolder extends RecyclerView.ViewHolder {

        private RadioButton radioButtonUnSelected;

        public TimeRadioButtonViewHolder(View itemView) {
            super(itemView);
            radioButtonUnSelected = (RadioButton) itemView.findViewById(R.id.timeRadioBtn);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = getAdapterPosition();
                    // Rebinds all rows, not just the tapped one, so the row that was checked
                    // before clears.
                    notifyItemRangeChanged(0, radioButtonLabelList
                            .size());
                    Log.d(LOG_ACTIVITY, String.valueOf(mSelectedItem));
                    String selectedHourFormat = radioButtonLabelList.get(mSelectedItem);
                    setSelectedHourFormat(selectedHourFormat);
                    orderReadyText.setText(getHourSelectedDate(selectedHourFormat, selectDate));
                }
            };
            itemView.setOnClickListener(listener);
            radioButtonUnSelected.setOnClickListener(listener);

        }

        /**
         * Parses the label with the hour pattern, copies its hour and minute onto selectDate and
         * formats the whole date; for a label of "2:30 PM" the day keeps its date and gets hour 14
         * and minute 30, shown as "yyyy-MM-dd 2:30 PM". selectDate is changed in place, so each
         * pick overwrites the previous time on the same object. On a parse failure the error is
         * logged and null is returned, which the click then sets as the text.
         */
        private String getHourSelectedDate(String hourFormat, Date selectDate) {
            DateFormat format = new SimpleDateFormat(DATE_HOUR_FORMAT);
            DateFormat fullDateFormat = new SimpleDateFormat(DATE_24_FORMAT);

            String formatDate = null;
            try {
                Date hourFormatDate = format.parse(hourFormat);
                selectDate.setHours(hourFormatDate.getHours());
                selectDate.setMinutes(hourFormatDate.getMinutes());
                formatDate = fullDateFormat.format(selectDate);
            } catch (ParseException e) {
                Log.e(LOG_ACTIVITY, "Date Format Failed " + e);
            }

            return formatDate;
        }
    }
}
