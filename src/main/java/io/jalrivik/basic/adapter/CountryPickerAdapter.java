/*
 * Feeds CountryView objects to an Android list widget, one row per country showing its name. A
 * bullet marks the country whose name equals the selected name given to the constructor. getCount
 * and getItem expose the backing list, and getView builds or recycles a row layout and sets its
 * text and bullets. Matching is by name rather than by object, so two countries sharing a name
 * would both appear selected.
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
import io.jalrivik.basic.rest.domain.CountryView;

import java.util.List;

public class CountryPickerAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private String selectedCountry;
    private List<CountryView> countries;

    public CountryPickerAdapter(Context ctx, String selectedCountry, List<CountryView> countries) {
        this.ctx = ctx;
        this.selectedCountry = selectedCountry;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.countries = countries;
    }
    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        return countries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow list order rather than country identity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryView country = (CountryView) getItem(i);

        // Inflates only when there is no recycled row, passing the parent for layout params
        // without attaching to it.
        if(view == null) {
            view = lInflater.inflate(R.layout.activity_checkout_delivery_location_country_item, viewGroup, false);
        }
        TextView deliveryAddress = (TextView) view.findViewById(R.id.countryName);
        ImageView selectedBullet = (ImageView) view.findViewById(R.id.countrySelected);
        ImageView unselectedBullet = (ImageView) view.findViewById(R.id.countryUnSelected);

        deliveryAddress.setText(country.getName());

        // getName must not return null here. For example, selectedCountry "India" selects only the
        // row whose getName() returns exactly "India". A null selectedCountry leaves every row
        // unselected.
        if(country.getName().equals(selectedCountry)) {
            selectedBullet.setVisibility(View.VISIBLE);
            unselectedBullet.setVisibility(View.GONE);
        } else {
            selectedBullet.setVisibility(View.GONE);
            // As in the city picker, the unselected bullet keeps its layout space but is not
            // drawn, and both bullets are reset so a recycled row cannot keep a stale selection.
            unselectedBullet.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
