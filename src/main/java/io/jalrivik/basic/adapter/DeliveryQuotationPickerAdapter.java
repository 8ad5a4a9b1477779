/*
 * Lists delivery charge quotations, each row showing the quotation's display name and its amount
 * as a price with currency. getView recycles or inflates the row and reads the
 * DeliveryChargesQuotation at its position. The price passes through two ContextHelper steps: the
 * amount is converted to text and formatted as a price, then wrapped with the currency using the
 * adapter's context.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.DeliveryChargesQuotation;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class DeliveryQuotationPickerAdapter extends BaseAdapter {


    /**
     * Held for the currency formatting in getView as well as for obtaining the inflater.
     */
    private Context ctx;
    private LayoutInflater lInflater;
    private List<DeliveryChargesQuotation> deliveryChargesQuotations;

    public DeliveryQuotationPickerAdapter(Context ctx, List<DeliveryChargesQuotation> deliveryChargesQuotations) {
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deliveryChargesQuotations = deliveryChargesQuotations;
    }

    @Override
    public int getCount() {
        return deliveryChargesQuotations.size();
    }

    @Override
    public Object getItem(int i) {
        return deliveryChargesQuotations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id because no quotation id is read here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeliveryChargesQuotation quotation = (DeliveryChargesQuotation) getItem(i);

        if(view == null) {
            view = lInflater.inflate(R.layout.activity_checkout_delivery_quotation_item, viewGroup, false);
        }
        TextView quotationName = (TextView) view.findViewById(R.id.quotationName);
        TextView quotationPrice = (TextView) view.findViewById(R.id.quotationPrice);

        quotationName.setText(quotation.getDisplayName());

        // The amount is converted with String.valueOf first, so formatPrice receives text such as
        // "12.5" for an amount of 12.5. Its result is then passed with ctx to
        // formatPriceWithCurrency.
        quotationPrice.setText(ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(String.valueOf(quotation.getAmount()))));

        return view;
    }
}
