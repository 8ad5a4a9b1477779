/*
 * Builds the dine-in reservation version of the checkout extra-details screen. It inflates the
 * reservation layout, fills the name field from the session account and uses the
 * CheckoutAdditionalCommonHelper time picker for the reservation time. Choosing an area goes
 * through two dialogs. showDineInAreaSelectionDialog lists the areas from getSeats, and tapping
 * one closes that list and opens showDineInAreaFullDetailsDialog, where a party size is picked
 * from a horizontal row built by calculateAvailableSeats. Select writes the area and size into
 * chooseDineInArea, and Cancel clears that text. The getters read the views' current text and need
 * onCreateView to have run first.
 */
package io.jalrivik.basic.fragment.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.CheckoutDineInSizeSelectionAdapter;
import io.jalrivik.basic.adapter.DineInAreaSelectionAdapter;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CheckoutDineInSizeSelectionFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed as the delivery fragment, but it has its own layout, views and area dialogs.
 */
public class CheckoutAdditionalInfoReservationFragment extends CheckoutAdditionalInfoDeliveryFragment {

    private Activity currentActivity;
    private TextView orderTimeTxt;
    private TextView orderTimeChoose;
    private TextView chooseDineInArea;
    private EditText orderCollectorName;
    private EditText additionalComments;
    private TextView chooseDineInAreaView;

    private static String LOG_ACTIVITY = "CheckoutAdditionalInfoReservationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.checkout_fragment_additional_notes_reservation, container, false);

        // An arguments Bundle must be set by the fragment's creator, since getArguments() is null
        // otherwise.
        String collectionMethod = this.getArguments().getString("ORDER_COLLECTION_METHOD_INTENT");

        currentActivity = getActivity();

        orderTimeTxt = (TextView) rootView.findViewById(R.id.orderReadyTime);
        orderTimeChoose = (TextView) rootView.findViewById(R.id.orderTimeChoose);
        chooseDineInArea = (TextView) rootView.findViewById(R.id.chooseDineInArea);
        chooseDineInAreaView = (TextView) rootView.findViewById(R.id.chooseDineInAreaView);
        TextView orderReadyTimeHeader = (TextView) rootView.findViewById(R.id.orderReadyTimeHeader);
        TextView orderCollectorNameTitle = (TextView) rootView.findViewById(R.id.orderCollectorNameTitleText);

        orderReadyTimeHeader.setText(currentActivity.getResources().getString(R.string.checkout_add_info_screen_time_dine_in_area_reserve_time));
        orderTimeTxt.setHint(currentActivity.getResources().getString(R.string.checkout_add_info_screen_instructions_order_dine_in_hint));
        orderCollectorNameTitle.setText(getString(R.string.checkout_add_info_screen_customer_caption_dine_in));

        orderCollectorName = (EditText) rootView.findViewById(R.id.orderCollectorName);
        additionalComments = (EditText) rootView.findViewById(R.id.additionalComments);

        // The helper is used here only for the time picker and not for the comment update that the
        // pickup screen runs.
        final CheckoutAdditionalCommonHelper checkoutAdditionalCommonHelper = new CheckoutAdditionalCommonHelper(currentActivity,collectionMethod,orderTimeTxt,orderCollectorName,additionalComments);

        // The account result is used directly, so an account must be available in the session when
        // the view is built.
        SessionAccount accountDetails = ContextHelper.getUserAccountDetails(currentActivity);

        orderCollectorName.setText(accountDetails.getFirstName());
        // Clears any hint the layout gives the comments field.
        additionalComments.setHint("");

        // The pickup setting's minimum preparation time is also the picker limit for reservations.
        // Unlike on the pickup screen, the caption is null and the views stay clickable while the
        // picker opens.
        final int maxPickupPreparationTime = BusinessHelper.getBusinessInfo(currentActivity).getPickUpSetting().getMinimumOrderPreparationTimeInMinutes();

        orderTimeTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkoutAdditionalCommonHelper.timeSelectionPicker(maxPickupPreparationTime,null,null, orderTimeTxt, orderTimeChoose);
            }
        });

        orderTimeChoose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkoutAdditionalCommonHelper.timeSelectionPicker(maxPickupPreparationTime,null,null, orderTimeTxt, orderTimeChoose);
            }
        });

        // Both area views open the list dialog with chooseDineInArea as the target, so every
        // result lands in that one text view. getSeats builds a new list on each click.
        chooseDineInArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDineInAreaSelectionDialog("Preferred Dine In Area ", chooseDineInArea, getSeats());
            }
        });

        chooseDineInAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDineInAreaSelectionDialog("Preferred Dine In Area ", chooseDineInArea, getSeats());
            }
        });

        return rootView;
    }

    // Fixed sample dine-in areas
    private List<CheckoutDineInSizeSelectionFormat> getSeats() {
      // The order in which the list is built is the order the dialog shows, and onItemClick
      // indexes by that position.
      List<CheckoutDineInSizeSelectionFormat> checkoutDineInSizeSelectionFormats = new ArrayList<>();
        CheckoutDineInSizeSelectionFormat checkoutDineInSizeSelectionFormat1 = new CheckoutDineInSizeSelectionFormat();
        checkoutDineInSizeSelectionFormat1.setId(1);
        // This value sets how many party sizes the details dialog offers: 5 gives the entries "1"
        // to "5".
        checkoutDineInSizeSelectionFormat1.setMaximumAllowedSeats(5);
        checkoutDineInSizeSelectionFormat1.setAreaName("Balcony");
        checkoutDineInSizeSelectionFormat1.setSubTitle("Our Balcony is the best balcony in paris");
        checkoutDineInSizeSelectionFormat1.setDineInAreaImage("https://pixabay.com/static/uploads/photo/2016/07/27/08/03/eating-1544792_960_720.jpg");

        CheckoutDineInSizeSelectionFormat checkoutDineInSizeSelectionFormat2 = new CheckoutDineInSizeSelectionFormat();
        checkoutDineInSizeSelectionFormat2.setId(1);
        checkoutDineInSizeSelectionFormat2.setMaximumAllowedSeats(6);
        checkoutDineInSizeSelectionFormat2.setAreaName("Courtyard");
        checkoutDineInSizeSelectionFormat2.setSubTitle("Our courtyard is surrounded by an aromatic flower garden, making it an intimate area to have a dinner for two.");
        checkoutDineInSizeSelectionFormat2.setDineInAreaImage("https://pixabay.com/static/uploads/photo/2016/09/14/18/35/beer-garden-1670028_960_720.jpg");

        CheckoutDineInSizeSelectionFormat checkoutDineInSizeSelectionFormat3 = new CheckoutDineInSizeSelectionFormat();
        checkoutDineInSizeSelectionFormat3.setId(3);
        checkoutDineInSizeSelectionFormat3.setMaximumAllowedSeats(3);
        checkoutDineInSizeSelectionFormat3.setAreaName("3rd Floor");
        checkoutDineInSizeSelectionFormat3.setSubTitle("3rd Floor has a beautiful view");
        checkoutDineInSizeSelectionFormat3.setDineInAreaImage("https://pixabay.com/static/uploads/photo/2016/08/29/21/24/cafe-1629208_960_720.jpg");

        // Added in this order, so positions 0, 1 and 2 map to Balcony, Courtyard and 3rd Floor.
        checkoutDineInSizeSelectionFormats.add(checkoutDineInSizeSelectionFormat1);
        checkoutDineInSizeSelectionFormats.add(checkoutDineInSizeSelectionFormat2);
        checkoutDineInSizeSelectionFormats.add(checkoutDineInSizeSelectionFormat3);
        return checkoutDineInSizeSelectionFormats;
    }


    /**
     * Shows a dialog with one row per area in pickerValues and a close button. It writes nothing
     * itself: a row tap hands the chosen area and the same text view on to the details dialog.
     */
    private void showDineInAreaSelectionDialog(String title, final TextView textView, final List<CheckoutDineInSizeSelectionFormat> pickerValues) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        // Inflated with no parent because the dialog, not a view group, hosts this view.
        View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.checkout_fragment_additional_notes_reservation_area_dialog, null);

        dialogBuilder.setView(dialogView);

        // Created before the listeners are attached, so they can dismiss this exact dialog.
        final AlertDialog dineInAreaSelectDialogBox = dialogBuilder.create();

        ListView dineInAreaListView = (ListView) dialogView.findViewById(R.id.dineInAreaList);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        TextView dialogBoxHeader = (TextView) dialogView.findViewById(R.id.dialogTitle);

        // The adapter receives the first word of the target's current text, which is the part
        // before the first space. For "Courtyard for 2 People" it gets "Courtyard", which is how
        // an earlier choice reaches the list.
        final DineInAreaSelectionAdapter dineInAreaSelectionAdapter =
                new DineInAreaSelectionAdapter(getContext(), pickerValues,textView.getText().toString().split(" ",2)[0]);

        dialogBoxHeader.setText(title);
        dineInAreaListView.setAdapter(dineInAreaSelectionAdapter);

        dineInAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // position indexes pickerValues directly, so the adapter must show the rows in
                // list order.
                CheckoutDineInSizeSelectionFormat selectedDineInArea = pickerValues.get(position);
                // The list is closed before the details dialog opens, so only one dialog is on
                // screen. Neither button in the details dialog reopens the list.
                dineInAreaSelectDialogBox.dismiss();
                showDineInAreaFullDetailsDialog(selectedDineInArea,textView);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dineInAreaSelectDialogBox.dismiss();
            }
        });

        dineInAreaSelectDialogBox.show();
    }

    /**
     * Shows one area's image, name, subtitle and a horizontal row of party sizes. textView changes
     * only when Select is pressed with a size chosen, or when Cancel is pressed.
     */
    private void showDineInAreaFullDetailsDialog(final CheckoutDineInSizeSelectionFormat checkoutDineInSizeSelectionFormat, final TextView textView) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.checkout_fragment_additional_notes_reservation_picker_dialog, null);

        TextView dineInAreaName = (TextView) dialogView.findViewById(R.id.areaName);
        TextView dineInAreaSubTitle = (TextView) dialogView.findViewById(R.id.areaNameSubTitle);
        KenBurnsView dineInAreaImage = (KenBurnsView) dialogView.findViewById(R.id.dineAreaImage);

        RecyclerView dineAreaAvailableSeats = (RecyclerView) dialogView.findViewById(R.id.dineInSizeSelectorView);

        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelDineArea);
        Button selectButton = (Button) dialogView.findViewById(R.id.selectDineArea);

        // With a horizontal, non-reversed layout, the sizes run from 1 up to the maximum, left to
        // right.
        LinearLayoutManager seatsLayoutManager =
                new LinearLayoutManager(currentActivity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        dineAreaAvailableSeats.setLayoutManager(seatsLayoutManager);

        // The adapter is built once per dialog, and its selected item is what Select reads back.
        final CheckoutDineInSizeSelectionAdapter checkoutDineInSizeSelectionAdapter = new CheckoutDineInSizeSelectionAdapter(calculateAvailableSeats(checkoutDineInSizeSelectionFormat), getActivity());

        dineAreaAvailableSeats.setAdapter(checkoutDineInSizeSelectionAdapter);

        // Loads the area's image from its address into the image view through ImageLoadHelper.
        ImageLoadHelper.loadImage(checkoutDineInSizeSelectionFormat.getDineInAreaImage(),dineInAreaImage);

        dineInAreaName.setText(checkoutDineInSizeSelectionFormat.getAreaName());
        dineInAreaSubTitle.setText(checkoutDineInSizeSelectionFormat.getSubTitle());
        dialogBuilder.setView(dialogView);

        final AlertDialog dineArea = dialogBuilder.create();

        selectButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                    // -1 means no size has been picked yet. The dialog stays open and a toast asks
                    // for a choice.
                    if(checkoutDineInSizeSelectionAdapter.getmSelectedItem() == -1){
                        ContextHelper.displayToast(currentActivity.getResources().getString(R.string.checkout_reservation_place_order), currentActivity);
                    }else{
                       // getmSelectedItem() is the position in the seat list "1", "2", ..., so
                       // Courtyard with position 1 gives "Courtyard for 2 People". The first word
                       // is what the area list reads back when it is next opened.
                       textView.setText(checkoutDineInSizeSelectionFormat.getAreaName() + " for " + (checkoutDineInSizeSelectionAdapter.getmSelectedItem() + 1) + " People");
                       dineArea.dismiss();
                    }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancel clears the text view, which also wipes an area chosen in an earlier
                // dialog.
                textView.setText("");
                dineArea.dismiss();
            }
        });

        dineArea.show();
    }

    // Seat counts 1..maximum allowed seats of the area
    private List<String> calculateAvailableSeats(CheckoutDineInSizeSelectionFormat selectedDineInArea) {

        // With a maximum of zero or less, the loop does not run and the list is empty, so Select
        // can only show the toast.
        List<String> numberOfSeats = new ArrayList<>();

        // For a maximum of 3, the loop adds "1", "2" and "3", so the selected position plus one is
        // the party size.
        for (int a = 1; a <= selectedDineInArea.getMaximumAllowedSeats(); a++) {
            numberOfSeats.add(String.valueOf(a));
        }

        return numberOfSeats;
    }

    public TextView getOrderReadyTimeTextView(){
        return this.orderTimeTxt;
    }

    public TextView getOrderPickerTextView(){
        return this.orderCollectorName;
    }

    public String getOrderReadyTimeTxt() {
        // String.valueOf turns the field's text into a String. The field is null before
        // onCreateView, so this must not be called earlier.
        return String.valueOf(this.orderTimeTxt.getText());
    }

    public String getOrderPickerName() {
        return String.valueOf(this.orderCollectorName.getText());
    }

    public String getAdditionalComments() {
        return String.valueOf(this.additionalComments.getText());
    }

    /**
     * Returns the same text as getOrderPickerName, which on this screen starts as the account's
     * first name.
     */
    public String getOrderCollectorName(){
        return String.valueOf(this.orderCollectorName.getText());
    }

}
