/*
 * Shows a list of seat-count strings as tappable items where only one can be selected. A tap
 * stores that holder's adapter position in mSelectedItem and asks every row to rebind.
 * onBindViewHolder then gives the matching row the selected background and every other row the
 * plain one. Callers read the choice through getmSelectedItem.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jalrivik.basic.R;

import java.util.List;

public class CheckoutDineInSizeSelectionAdapter extends RecyclerView.Adapter<CheckoutDineInSizeSelectionAdapter.CheckoutDineInSizeViewSelectionHolder> {

    private List<String> sizeSelections;
    private Activity activity;
    /**
     * -1 matches no adapter position, so every row binds with the plain background until the first
     * tap.
     */
    public int mSelectedItem = -1;

    public CheckoutDineInSizeSelectionAdapter(List<String> sizeSelections, Activity activity) {
        this.sizeSelections = sizeSelections;
        this.activity = activity;
    }

    public int getmSelectedItem() {
        return mSelectedItem;
    }


    @Override
    public CheckoutDineInSizeViewSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_fragment_additional_notes_reservation_size_item,null);
        return new CheckoutDineInSizeViewSelectionHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckoutDineInSizeViewSelectionHolder holder, int position) {
        holder.numberOfSeats.setText(sizeSelections.get(position));
        if(position == mSelectedItem)
        {
            holder.numberOfSeats.setBackground(activity.getResources().getDrawable(R.drawable.checkout_fragment_reservation_number_ui_selected_style));
        }
        else {
            holder.numberOfSeats.setBackground(activity.getResources().getDrawable(R.drawable.checkout_fragment_reservation_number_ui_style));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (sizeSelections != null ? sizeSelections.size() : 0);
    }

    public class CheckoutDineInSizeViewSelectionHolder extends RecyclerView.ViewHolder{

        private TextView numberOfSeats;
        public CheckoutDineInSizeViewSelectionHolder(View itemView)
        {
            super(itemView);
            numberOfSeats = (TextView)itemView.findViewById(R.id.dineInMaximumSize);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the new position is kept. Rebinding the whole range is what repaints
                    // the old row. For example, tapping row 2 after row 0 sets mSelectedItem to 2,
                    // and the rebind turns row 0 back to the plain style.
                    mSelectedItem = getAdapterPosition();
                    notifyItemRangeChanged(0, sizeSelections.size());
                }
            };
            numberOfSeats.setOnClickListener(listener);
        }

    }
}
