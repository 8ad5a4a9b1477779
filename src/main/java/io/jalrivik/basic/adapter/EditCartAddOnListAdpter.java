/*
 * Lists the add-ons of a cart item in an edit dialog, each row showing an add-on's name and its
 * price with currency. getView reads the EditCartAddOnItem at each position from the list passed
 * in and recycles or inflates the row layout. Price text is built as in the quotation picker:
 * String.valueOf, then formatPrice, then formatPriceWithCurrency with the stored context.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ContextHelper;

import java.util.List;

public class EditCartAddOnListAdpter extends BaseAdapter {
    /**
     * The fields have no access modifier, so other classes in this package can read or replace
     * them.
     */
    Context ctx;
    LayoutInflater lInflater;
    List<EditCartAddOnItem> addOnList;

    public EditCartAddOnListAdpter(Context context, List<EditCartAddOnItem> addOnList) {
        this.ctx = context;
        this.lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addOnList = addOnList;
    }

    @Override
    public int getCount() {
        return addOnList.size();
    }

    @Override
    public EditCartAddOnItem getItem(int i) {
        // The typed return lets getView read name and price without a cast.
        return addOnList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = lInflater.inflate(R.layout.edit_cart_item_dialog_box_addon_single, viewGroup, false);
        }

        EditCartAddOnItem addOn = getItem(i);
        TextView addOnLabel = (TextView) view.findViewById(R.id.editCartAddOnName);
        TextView addOnPrice = (TextView) view.findViewById(R.id.editCartAddOnPrice);

        addOnLabel.setText(addOn.getName());
        // The context is passed so the currency step can format the price text that formatPrice
        // returns.
        addOnPrice.setText(ContextHelper.formatPriceWithCurrency(ctx, ContextHelper.formatPrice(String.valueOf(addOn.getPrice()))));
        return view;
    }
}
