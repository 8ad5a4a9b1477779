/*
 * RecyclerView of tip percentages with single selection, where mSelectedItem holds the highlighted
 * position and -1 highlights nothing. A click stores the tapped position, passes the percentage
 * and position to the callback, then rebinds every row. That rebind lets the old highlight turn
 * grey and the new one take the theme colour.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.listener.TipAmountClickListenerCallback;

import java.text.DecimalFormat;
import java.util.List;

public class PredefinedTipAmountAdapter extends RecyclerView.Adapter<PredefinedTipAmountAdapter.ViewHolder> {

    private static String LOG_ACTIVITY = PredefinedTipAmountAdapter.class.getSimpleName();
    private List<Double> tipPercentageLabelList;
    private Activity activity;
    /**
     * Public, and set from the constructor's selectedItem. It is compared with each position in
     * onBindViewHolder.
     */
    public int mSelectedItem = -1;
    TipAmountClickListenerCallback tipAmountClickListenerCallback;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tipAmountPercentage;

        public ViewHolder(final View itemView){
            super(itemView);
            tipAmountPercentage = (TextView) itemView.findViewById(R.id.tipPercentageTxt);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored before the callback and the rebind, so the redraw
                    // highlights the row just tapped.
                    mSelectedItem = getAdapterPosition();
                    tipAmountClickListenerCallback.onTipAmountClick(tipPercentageLabelList.get(getAdapterPosition()),getAdapterPosition());
                    // Every row is rebound, not just the old and new selection, since the previous
                    // selection is not kept separately.
                    notifyItemRangeChanged(0, tipPercentageLabelList.size());
                }
            };

            itemView.setOnClickListener(clickListener);
            // The text view gets the same listener so taps on the label and on the surrounding
            // item act alike.
            tipAmountPercentage.setOnClickListener(clickListener);

        }
    }


    public PredefinedTipAmountAdapter(List<Double> tipPercentageLabelList, Activity activity,int selectedItem
            ,TipAmountClickListenerCallback tipAmountClickListenerCallback) {
        this.tipPercentageLabelList = tipPercentageLabelList;
        this.activity = activity;
        this.tipAmountClickListenerCallback = tipAmountClickListenerCallback;
        this.mSelectedItem = selectedItem;
    }



    public PredefinedTipAmountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_screen_tip_amount_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PredefinedTipAmountAdapter.ViewHolder viewHolder, int position){
        // "0.#" keeps at most one decimal and drops a zero fraction: 15.0 shows "15%" and 12.5
        // shows "12.5%".
        DecimalFormat df = new DecimalFormat("0.#");
        viewHolder.tipAmountPercentage.setText(df.format(tipPercentageLabelList.get(position))+"%");


        // Both branches set a colour so a recycled holder loses a highlight from its earlier
        // position.
        if (position == mSelectedItem) {
            viewHolder.tipAmountPercentage.setBackgroundColor(activity.getResources().getColor(R.color.theme_main_color));
        } else {
            viewHolder.tipAmountPercentage.setBackgroundColor(activity.getResources().getColor(R.color.darker_grey));
        }
    }


    @Override
    public int getItemCount(){
        // A null list counts as empty, so nothing is bound.
        return (tipPercentageLabelList != null ? tipPercentageLabelList.size() : 0);
    }


}
