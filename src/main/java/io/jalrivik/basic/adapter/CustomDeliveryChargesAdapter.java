/*
 * Lists delivery areas, each row showing the area's state and its delivery charge prefixed with a
 * currency string given to the constructor. getView recycles or inflates a row layout, reads the
 * DeliverySupportedArea at that position and writes both texts. The charge goes through
 * Double.valueOf and then CommonHelper.formatPrice before display.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.request.DeliverySupportedArea;
import io.jalrivik.basic.util.helper.CommonHelper;

import java.util.List;

public class CustomDeliveryChargesAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    private List<DeliverySupportedArea> geoAreas;
    /**
     * Text placed directly in front of every formatted charge, with no separator added.
     */
    private String currency;

    public CustomDeliveryChargesAdapter(Context ctx, String currency, List<DeliverySupportedArea> geoAreas) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.geoAreas = geoAreas;
        this.currency = currency;
    }

    @Override
    public int getCount() {
        return geoAreas.size();
    }

    @Override
    public Object getItem(int i) {
        return geoAreas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position-based ids are enough here because rows carry no selection or click state.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeliverySupportedArea deliverySupportedArea = (DeliverySupportedArea) getItem(i);

        if(view == null) {
            view = lInflater.inflate(R.layout.activity_checkout_custom_delivery_charge_item, viewGroup, false);
        }
        TextView deliveryAddress = (TextView) view.findViewById(R.id.deliveryAddress);
        TextView deliveryAmount = (TextView) view.findViewById(R.id.deliveryChargePrice);

        deliveryAddress.setText(deliverySupportedArea.getState());

        // The currency and the formatted charge are joined by plain concatenation. For example,
        // currency "$" and a formatPrice result of "5.00" give "$5.00", and a null currency would
        // print as "null5.00".
        deliveryAmount.setText(this.currency + CommonHelper.formatPrice(Double.valueOf(deliverySupportedArea.getDeliveryCharge())));

        return view;
    }
}
