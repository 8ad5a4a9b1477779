package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.DeliveryAddressBookAdapter;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.util.ContextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved delivery addresses (app settings, "manage delivery addresses"). The adapter deletes
 * rows from the list it is given; the deletions are written back when the screen is left.
 */
public class AddressBookActivity extends BaseAppCompactActivity {

    private List<DeliveryLocationCache> savedLocations;
    private List<DeliveryLocationCache> deliveryLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        getSupportActionBar().setTitle(getString(R.string.address_book_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView addressBookList = (ListView) findViewById(R.id.addressBookList);
        addressBookList.setEmptyView(findViewById(R.id.addressBookEmpty));

        savedLocations = ContextHelper.getDeliveryLocations(this);
        deliveryLocations = new ArrayList<>(savedLocations);
        addressBookList.setAdapter(new DeliveryAddressBookAdapter(deliveryLocations, this));
    }

    /**
     * ContextHelper removes saved addresses by tag, so each address deleted from the list is
     * removed with its tag.
     */
    @Override
    protected void onPause() {
        for (DeliveryLocationCache savedLocation : savedLocations) {
            if (!deliveryLocations.contains(savedLocation)) {
                ContextHelper.removeItemDeliveryLocations(this, savedLocation);
            }
        }
        savedLocations = new ArrayList<>(deliveryLocations);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
