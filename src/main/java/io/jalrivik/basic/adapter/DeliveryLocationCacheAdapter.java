/*
 * Shows cached delivery locations in a dialog, one row per address showing its lines, city, state,
 * zip and tag. getView recycles or inflates the row layout, fills the text fields from the
 * DeliveryLocationCache at that position and attaches a click listener to the whole row. Tapping a
 * row shows its check image and then dismisses the child dialog passed to the constructor. Both
 * dialogs are handed in by the caller, so they must exist before any row is tapped.
 */
package io.jalrivik.basic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;

import java.util.List;

public class DeliveryLocationCacheAdapter extends BaseAdapter {
    private List<DeliveryLocationCache> deliveryLocations;
    private Context ctx;
    private AlertDialog parentDailog;
    private AlertDialog childDialogBox;
    private LayoutInflater lInflater;

    /**
     * The child dialog must be non-null, because every row click calls dismiss on it.
     */
    public DeliveryLocationCacheAdapter(List<DeliveryLocationCache> deliveryLocations, AlertDialog deliveryLocationBox,AlertDialog childDialogBox, Context ctx) {
        this.deliveryLocations = deliveryLocations;
        this.ctx = ctx;
        this.parentDailog = deliveryLocationBox;
        this.childDialogBox = childDialogBox;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deliveryLocations.size();
    }

    @Override
    public DeliveryLocationCache getItem(int i) {
        // Returns the typed element directly so getView can read address fields without a cast.
        return deliveryLocations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = lInflater.inflate(R.layout.activity_checkout_cache_delivery_location, viewGroup, false);
        }

        final DeliveryLocationCache item = getItem(i);

        LinearLayout locationItem = (LinearLayout) view.findViewById(R.id.deliveryLocationItem);
        // Declared final because the row click listener captures it. The listener is replaced on
        // each getView, so it always refers to the image in the row being bound.
        final ImageView checkedBtn = (ImageView) view.findViewById(R.id.locationSelected);

        TextView lineOne = (TextView) view.findViewById(R.id.lineOne);
        TextView lineTwo = (TextView) view.findViewById(R.id.lineTwo);
        TextView city = (TextView) view.findViewById(R.id.city);
        TextView state = (TextView) view.findViewById(R.id.state);
        TextView zipcode = (TextView) view.findViewById(R.id.zipcode);
        TextView tag = (TextView) view.findViewById(R.id.tag);
        lineOne.setText(item.getLine1());
        lineTwo.setText(item.getLine2());
        city.setText(item.getCity());
        state.setText(item.getState());
        // The tag is shown raw here, without the localized last-delivery label that the address
        // book adapter substitutes.
        tag.setText(item.getTag());
        zipcode.setText(item.getZip());

        locationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is made visible first and the child dialog is closed after, all within
                // one click.
                checkedBtn.setVisibility(View.VISIBLE);
                childDialogBox.dismiss();
            }
        });

        return view;
    }
}
