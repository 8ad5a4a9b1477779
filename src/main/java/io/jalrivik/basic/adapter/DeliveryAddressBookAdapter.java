/*
 * Backs an address book list in which each row shows one saved delivery location's address lines,
 * city, state, zip and tag, with delete and edit buttons. Delete removes the row's item from the
 * list given to the constructor and calls notifyDataSetChanged, so the list widget redraws from
 * the shortened list. The delete button is hidden whenever only one location remains. Because the
 * adapter holds the caller's list itself, every removal is also visible to whoever passed it in.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;

import java.util.List;

public class DeliveryAddressBookAdapter extends BaseAdapter {
    private List<DeliveryLocationCache> deliveryLocations;
    private Context ctx;
    private LayoutInflater lInflater;

    public DeliveryAddressBookAdapter(List<DeliveryLocationCache> deliveryLocations, Context ctx) {
        this.deliveryLocations = deliveryLocations;
        this.ctx = ctx;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deliveryLocations.size();
    }

    @Override
    public DeliveryLocationCache getItem(int i) {
        return deliveryLocations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            // Recycled rows are reused as-is, which is why every button listener and text below is
            // set again on each call.
            view = lInflater.inflate(R.layout.activity_settings_address_book_item, viewGroup, false);
        }

        // Declared final so the delete listener can capture it. A recycled row gets a new listener
        // on each getView, so a click removes the item the row currently shows.
        final DeliveryLocationCache item = getItem(i);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.deliveryLocationItem);
        Button deleteBtn = (Button) view.findViewById(R.id.deleteButton);
        Button editBtn = (Button) view.findViewById(R.id.editButton);

        // Checked against the whole list each time a row is drawn. With two locations both rows
        // show delete; after one is removed, notifyDataSetChanged redraws the remaining row with
        // delete hidden.
        if (deliveryLocations.size() == 1) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List.remove(Object) drops the first element equal to item by its equals method.
                // notifyDataSetChanged must follow, or the list widget keeps showing the stale row
                // count.
                deliveryLocations.remove(item);
                notifyDataSetChanged();
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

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
        // The cached last delivery location gets a localized label instead of its raw tag
        if(item.getTag().equals("LAST_DELIVERY_LOCATION")) {
            tag.setText(ctx.getString(R.string.checkout_last_cached_delivery_location_message));
        } else {
            // Any tag other than the last-delivery marker is shown verbatim.
            tag.setText(item.getTag());
        }
        zipcode.setText(item.getZip());

        return view;
    }

}
