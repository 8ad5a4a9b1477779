/*
 * Supplies a list of city names to an Android list widget and marks the city equal to the selected
 * name passed at construction. The list widget calls getCount and getItem to size and read the
 * data, then calls getView for each visible row. getView reuses a recycled row when one is passed
 * in and inflates a new one otherwise. No setter is shown for the selected name, so highlighting a
 * different city means building a new adapter.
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

public class CityPickerAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private String selectedLocation;
    private List<String> cities;


    public CityPickerAdapter(Context ctx, List<String> cities, String selectedLocation) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cities = cities;
        this.selectedLocation = selectedLocation;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so an id only identifies the same city while
        // the list keeps its order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String city = (String) getItem(i);

        // A null view means no recycled row is available. Inflating with attachToRoot false gives
        // the row the parent's layout params and leaves attaching it to the list widget.
        if(view == null) {
            view = lInflater.inflate(R.layout.activity_checkout_delivery_location_state_item, viewGroup, false);
        }
        TextView deliveryAddress = (TextView) view.findViewById(R.id.stateName);
        ImageView selectedBullet = (ImageView) view.findViewById(R.id.stateSelected);
        ImageView unselectedBullet = (ImageView) view.findViewById(R.id.stateUnSelected);

        deliveryAddress.setText(city);

        // String.equals makes the match exact and case-sensitive. A null selectedLocation matches
        // no city, so every row then shows the unselected state, and a null entry in cities would
        // throw here.
        if(city.equals(selectedLocation)) {
            selectedBullet.setVisibility(View.VISIBLE);
            unselectedBullet.setVisibility(View.GONE);
        } else {
            selectedBullet.setVisibility(View.GONE);
            // Both branches set both bullets because a recycled row may still show the previous
            // row's state. INVISIBLE keeps the unselected bullet's space in the row while drawing
            // nothing.
            unselectedBullet.setVisibility(View.INVISIBLE);
        }

        return view;
    }

}
