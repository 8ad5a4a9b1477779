/*
 * Lists delivery location names as rows, each with a selected or an unselected bullet. The
 * selected row is the one whose name equals the string passed to the constructor. getView recycles
 * or inflates the row, writes the name and toggles the two bullet images so exactly one of them is
 * visible per row. Unlike the city and country pickers, unselected rows here show the unselected
 * image instead of blank space.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;

import java.util.List;

public class DeliveryLocationAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private String selectedLocation;
    private List<String> deliveryLocation;

    public DeliveryLocationAdapter(Context ctx, List<String> deliveryLocation, String selectedLocation) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deliveryLocation = deliveryLocation;
        this.selectedLocation = selectedLocation;
    }

    @Override
    public int getCount() {
        return deliveryLocation.size();
    }

    @Override
    public Object getItem(int i) {
        return deliveryLocation.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position, so it is not tied to a particular location name.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String deliveryLocationName = (String) getItem(i);

        if(view == null) {
            // Inflation happens only when the list widget has no row to recycle, and the parent is
            // passed for layout params without attaching.
            view = lInflater.inflate(R.layout.activity_checkout_delivery_location_item, viewGroup, false);
        }
        TextView deliveryAddress = (TextView) view.findViewById(R.id.deliveryLocationName);
        ImageView selectedBullet = (ImageView) view.findViewById(R.id.locationSelected);
        ImageView unselectedBullet = (ImageView) view.findViewById(R.id.locationUnSelected);

        deliveryAddress.setText(deliveryLocationName);

        // The match is exact and case-sensitive. A null selectedLocation selects no row, and a
        // null name in the list would throw here.
        if(deliveryLocationName.equals(selectedLocation)) {
            selectedBullet.setVisibility(View.VISIBLE);
            unselectedBullet.setVisibility(View.GONE);
        } else {
            selectedBullet.setVisibility(View.GONE);
            // Both images are set in each branch so a recycled row never shows two bullets or
            // none.
            unselectedBullet.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
