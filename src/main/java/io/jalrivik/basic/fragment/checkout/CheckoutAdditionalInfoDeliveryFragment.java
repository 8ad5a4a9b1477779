/*
 * onCreateView builds the delivery form and keeps its state in fields. The time picker runs
 * through CheckoutAdditionalCommonHelper, and a tap on the address text opens the address dialog.
 * Confirming that dialog checks the required fields and builds a DeliveryLocation with the
 * business country. It then sends the address to requestDeliveryQuotations or to
 * validateDeliveryLocation, depending on the delivery range setting. Both success paths end in
 * setDeliveryLocation, which stores the address, shows its summary and calls back into
 * CheckoutActivity. The public getters read views found in onCreateView, so they work only once
 * the view exists.
 */
package io.jalrivik.basic.fragment.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.CheckoutActivity;
import io.jalrivik.basic.adapter.DeliveryLocationCacheAdapter;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.CurrentLocationReverseGeoCodingTask;
import io.jalrivik.basic.async.task.DeliveryCustomLocationValidationAsyncTask;
import io.jalrivik.basic.async.task.DeliveryQuotationAsyncResponse;
import io.jalrivik.basic.async.task.DeliveryQuotationAsyncTask;
import io.jalrivik.basic.async.task.ZipCodeAsyncResponse;
import io.jalrivik.basic.async.task.ZipCodeFinderAsyncTask;
import io.jalrivik.basic.rest.domain.CustomDeliveryValidationResponse;
import io.jalrivik.basic.rest.domain.DeliveryChargesQuotation;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.rest.domain.DeliverySupportedAreaType;
import io.jalrivik.basic.rest.request.CustomDeliveryValidationRequest;
import io.jalrivik.basic.rest.request.DeliveryQuotationRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.ZipCodePlace;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.DeliveryTimeDayConverter;
import io.jalrivik.basic.util.GpsLocationListener;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.List;
import java.util.Locale;

/**
 * Delivery variant of the additional-info screen, and the base of the pick-up and reservation
 * variants, which replace its view and its getters. Besides the time, name and comments it holds
 * the delivery address, chosen in a dialog: typed, filled from the postal code or the current
 * location, or taken from the saved addresses. A worldwide-delivery business then offers its
 * delivery quotations; any other business checks the address with the server.
 */
public class CheckoutAdditionalInfoDeliveryFragment extends Fragment {

    /**
     * The hosting activity, cast to CheckoutActivity when an address is accepted, so the fragment
     * must be hosted by that activity.
     */
    private Activity currentActivity;
    private TextView orderTimeTxt;
    private TextView orderTimeChoose;
    private EditText orderCollectorName;
    private EditText additionalComments;
    private TextView deliveryAddressText;
    private TextView deliveryChargeText;
    /**
     * Read from the arguments in onCreateView and passed to the common helper.
     */
    private String collectionMethod;
    /**
     * Loaded once in onCreateView; it supplies the preparation time, the country and the delivery
     * range setting.
     */
    private BusinessInfo businessInfo;

    /**
     * Set only once the address is accepted (a quotation picked, or the server check passed).
     */
    private DeliveryLocation deliveryLocation;
    /**
     * Every call to setDeliveryLocation in this class passes null, so this stays null here.
     */
    private String deliveryArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.checkout_fragment_additional_notes_delivery, container, false);

        currentActivity = getActivity();
        businessInfo = BusinessHelper.getBusinessInfo(currentActivity);
        // The fragment must be created with an arguments Bundle; a missing key leaves
        // collectionMethod null.
        setCollectionMethod(getArguments().getString("ORDER_COLLECTION_METHOD_INTENT"));

        orderTimeTxt = (TextView) rootView.findViewById(R.id.orderReadyTime);
        orderTimeChoose = (TextView) rootView.findViewById(R.id.orderTimeChoose);
        TextView orderReadyTimeHeader = (TextView) rootView.findViewById(R.id.orderReadyTimeHeader);
        TextView orderCollectorNameTitle = (TextView) rootView.findViewById(R.id.orderCollectorNameTitleText);
        orderCollectorName = (EditText) rootView.findViewById(R.id.orderCollectorName);
        additionalComments = (EditText) rootView.findViewById(R.id.additionalComments);
        deliveryAddressText = (TextView) rootView.findViewById(R.id.deliveryAddressText);
        deliveryChargeText = (TextView) rootView.findViewById(R.id.deliveryChargeText);

        // The word "Delivery" is put into the shared time caption.
        orderReadyTimeHeader.setText(String.format(getString(R.string.checkout_add_info_screen_time_caption), "Delivery"));
        orderTimeTxt.setHint(getString(R.string.delivery_form_time_hint));
        orderCollectorNameTitle.setText(getString(R.string.delivery_form_recipient_caption));

        // The helper works on the same time, name and comment views that the getters below read.
        final CheckoutAdditionalCommonHelper checkoutAdditionalCommonHelper = new CheckoutAdditionalCommonHelper(currentActivity, collectionMethod, orderTimeTxt, orderCollectorName, additionalComments);
        checkoutAdditionalCommonHelper.updateAdditionalComments();

        // Deliveries use the same minimum preparation time as pick-ups; the picker checks the
        // delivery hours.
        final int maxPreparationTime = businessInfo.getPickUpSetting().getMinimumOrderPreparationTimeInMinutes();
        // The advice text shows the preparation minutes as converted by DeliveryTimeDayConverter.
        final String deliveryTimeAdviceCaption = String.format(getString(R.string.checkout_add_info_screen_time_dialogbox_order_preparation_time), DeliveryTimeDayConverter.convertDays(maxPreparationTime));
        View.OnClickListener timeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both time triggers become unclickable before the picker opens, so a quick second
                // tap cannot start another picker; both views are passed to the helper.
                orderTimeTxt.setClickable(false);
                orderTimeChoose.setClickable(false);
                checkoutAdditionalCommonHelper.timeSelectionPicker(maxPreparationTime, deliveryTimeAdviceCaption, null, orderTimeTxt, orderTimeChoose);
            }
        };
        orderTimeTxt.setOnClickListener(timeClickListener);
        orderTimeChoose.setOnClickListener(timeClickListener);

        // Each tap on the address summary builds a new dialog, prefilled from the accepted address
        // if there is one.
        deliveryAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeliveryAddressDialog();
            }
        });

        return rootView;
    }

    /**
     * The address form. Confirm asks for quotations (worldwide delivery) or for the server's
     * location check, and the address is kept only when that succeeds.
     */
    private void showDeliveryAddressDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
        View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.checkout_fragment_delivery_address_dialog, null);
        dialogBuilder.setView(dialogView);
        // Created before the listeners so that they can close it or pass it on to the
        // saved-locations list and the quotation task.
        final AlertDialog deliveryAddressDialogBox = dialogBuilder.create();

        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        Button savedLocationsButton = (Button) dialogView.findViewById(R.id.savedLocationsBtn);
        Button currentLocationButton = (Button) dialogView.findViewById(R.id.currentLocationBtn);
        final ProgressBar currentLocationProgress = (ProgressBar) dialogView.findViewById(R.id.currentLocationProgress);
        final EditText lineOne = (EditText) dialogView.findViewById(R.id.deliveryLineOne);
        final EditText lineTwo = (EditText) dialogView.findViewById(R.id.deliveryLineTwo);
        final EditText zipCode = (EditText) dialogView.findViewById(R.id.deliveryZipCode);
        final EditText city = (EditText) dialogView.findViewById(R.id.deliveryCity);
        final EditText state = (EditText) dialogView.findViewById(R.id.deliveryState);
        Button findZipCodeButton = (Button) dialogView.findViewById(R.id.findZipCodeBtn);
        final LinearLayout progressView = (LinearLayout) dialogView.findViewById(R.id.deliveryProgressView);
        final Button confirmButton = (Button) dialogView.findViewById(R.id.confirmDeliveryAddressBtn);

        // Reopening the form shows the address already accepted.
        if (deliveryLocation != null) {
            lineOne.setText(deliveryLocation.getLine1());
            lineTwo.setText(deliveryLocation.getLine2());
            zipCode.setText(deliveryLocation.getZip());
            city.setText(deliveryLocation.getCity());
            state.setText(deliveryLocation.getState());
        }

        findZipCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City and state become pickers of the places found for the postal code. Picking a
                // city also sets its state.
                new ZipCodeFinderAsyncTask(currentActivity, getCountryCode(businessInfo.getCountry()), zipCode.getText().toString(), city, state, new ZipCodeAsyncResponse() {
                    @Override
                    public void update(ZipCodePlace zipCodePlace) {
                        // A null place leaves the state field untouched.
                        if (zipCodePlace != null) {
                            state.setText(zipCodePlace.getState());
                        }
                    }
                }).execute("");
            }
        });

        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is made per tap, and its coordinates are read at once and handed
                // to the reverse-geocoding task, which fills all five address fields.
                GpsLocationListener gpsLocationListener = new GpsLocationListener(currentActivity);
                new CurrentLocationReverseGeoCodingTask(gpsLocationListener.getLatitude(), gpsLocationListener.getLongitude(), currentActivity,
                        currentLocationProgress, lineOne, lineTwo, city, state, zipCode).execute("");
            }
        });

        savedLocationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedLocationsDialog(deliveryAddressDialogBox, lineOne, lineTwo, zipCode, city, state);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Line one, postal code and city are required and judged after trimming, while
                // line two and state may be blank. For example, a line one of only spaces shows
                // the toast.
                if (lineOne.getText().toString().trim().isEmpty() || zipCode.getText().toString().trim().isEmpty()
                        || city.getText().toString().trim().isEmpty()) {
                    ContextHelper.displayToast(getString(R.string.purchase_screen_delivery_details_unfilled), currentActivity);
                } else {
                    final DeliveryLocation location = new DeliveryLocation();
                    // The stored text is the untrimmed input.
                    location.setLine1(lineOne.getText().toString());
                    location.setLine2(lineTwo.getText().toString());
                    location.setZip(zipCode.getText().toString());
                    location.setCity(city.getText().toString());
                    location.setState(state.getText().toString());
                    // The country is never typed; it is always the business's own.
                    location.setCountry(businessInfo.getCountry());
                    // The range setting is compared with the enum constant's name, and any other
                    // value, null included, takes the server-check path.
                    if (DeliverySupportedAreaType.WORLD_WIDE.name().equals(businessInfo.getDeliverySettings().getDeliverySupportRange())) {
                        // Only the quotation task is also given the confirm button.
                        requestDeliveryQuotations(location, deliveryAddressDialogBox, confirmButton, progressView);
                    } else {
                        validateDeliveryLocation(location, deliveryAddressDialogBox, progressView);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryAddressDialogBox.dismiss();
            }
        });

        deliveryAddressDialogBox.show();
    }

    /**
     * The quotation picker closes the address form itself once a quotation is picked.
     */
    private void requestDeliveryQuotations(final DeliveryLocation location, AlertDialog deliveryAddressDialogBox, Button confirmButton, LinearLayout progressView) {
        DeliveryQuotationRequest deliveryQuotationRequest = new DeliveryQuotationRequest();
        deliveryQuotationRequest.setDeliveryAddress(location);
        new DeliveryQuotationAsyncTask(currentActivity, deliveryQuotationRequest, deliveryAddressDialogBox, new DeliveryQuotationAsyncResponse() {
            @Override
            public void updateResponse(DeliveryChargesQuotation deliveryChargesQuotation) {
                // The charge line shows the quotation's name, followed by its amount formatted as
                // a price and then with the currency.
                deliveryChargeText.setVisibility(View.VISIBLE);
                deliveryChargeText.setText(deliveryChargesQuotation.getDisplayName() + " "
                        + ContextHelper.formatPriceWithCurrency(currentActivity, ContextHelper.formatPrice(String.valueOf(deliveryChargesQuotation.getAmount()))));
                // The address is stored only after a quotation arrives, and with no area.
                setDeliveryLocation(location, null);
            }
        }, confirmButton, progressView).execute("");
    }

    /**
     * The task shows the progress view and leaves hiding it to this callback.
     */
    private void validateDeliveryLocation(final DeliveryLocation location, final AlertDialog deliveryAddressDialogBox, final LinearLayout progressView) {
        CustomDeliveryValidationRequest customDeliveryValidationRequest = new CustomDeliveryValidationRequest();
        customDeliveryValidationRequest.setDeliveryAddress(location);
        new DeliveryCustomLocationValidationAsyncTask(currentActivity, customDeliveryValidationRequest, new AsyncTaskCallBack() {
            @Override
            public void onTaskCompleted(Object response) {
                // Runs before the type checks, so the progress view is hidden whatever the server
                // answered.
                progressView.setVisibility(View.GONE);
                if (response instanceof CustomDeliveryValidationResponse) {
                    // The validation carries no charge, so any charge line shown earlier is
                    // hidden.
                    deliveryChargeText.setVisibility(View.GONE);
                    setDeliveryLocation(location, null);
                    // The form closes only on success; a rejected or failed check keeps it open
                    // with the typed address.
                    deliveryAddressDialogBox.dismiss();
                } else if (response instanceof ErrorResponse) {
                    ContextHelper.displayToast(getString(R.string.chekout_delivery_not_supported_location), currentActivity);
                } else {
                    ContextHelper.displayInternalErrorMsg(currentActivity);
                }
            }
        }, progressView).execute("");
    }

    /**
     * Lists the saved addresses over the address form. The list marks the tapped row and closes
     * itself; the marked row's address is then copied into the form.
     */
    private void showSavedLocationsDialog(AlertDialog deliveryAddressDialogBox, final EditText lineOne, final EditText lineTwo,
                                          final EditText zipCode, final EditText city, final EditText state) {
        List<DeliveryLocationCache> deliveryLocations = ContextHelper.getDeliveryLocations(currentActivity);
        // With no saved addresses, only a toast is shown and no list opens.
        if (deliveryLocations.isEmpty()) {
            ContextHelper.displayToast(getString(R.string.delivery_form_no_saved_addresses), currentActivity);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
            View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.checkout_fragment_delivery_saved_locations_dialog, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog savedLocationsDialogBox = dialogBuilder.create();

            final ListView savedLocationList = (ListView) dialogView.findViewById(R.id.savedLocationList);
            ImageView closeButton = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
            // The adapter is given both dialogs, so a row tap can close the list.
            final DeliveryLocationCacheAdapter deliveryLocationCacheAdapter = new DeliveryLocationCacheAdapter(deliveryLocations, deliveryAddressDialogBox, savedLocationsDialogBox, currentActivity);
            savedLocationList.setAdapter(deliveryLocationCacheAdapter);

            // The copy runs on every dismissal, the close button included, but changes the form
            // only when a row is marked.
            savedLocationsDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only rows currently attached to the list are checked, and getPositionForView
                    // turns a row back into its adapter index. If more than one row were marked,
                    // the last one checked would win.
                    for (int i = 0; i < savedLocationList.getChildCount(); i++) {
                        View row = savedLocationList.getChildAt(i);
                        if (row.findViewById(R.id.locationSelected).getVisibility() == View.VISIBLE) {
                            DeliveryLocationCache selectedLocation = deliveryLocationCacheAdapter.getItem(savedLocationList.getPositionForView(row));
                            lineOne.setText(selectedLocation.getLine1());
                            lineTwo.setText(selectedLocation.getLine2());
                            zipCode.setText(selectedLocation.getZip());
                            city.setText(selectedLocation.getCity());
                            state.setText(selectedLocation.getState());
                        }
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savedLocationsDialogBox.dismiss();
                }
            });

            savedLocationsDialogBox.show();
        }
    }

    /**
     * The postal-code service takes a two-letter country code; the business names its country
     * ("United States"). A name no locale knows is passed on as it is.
     */
    private String getCountryCode(String countryName) {
        // The fallback when no country matches, such as a name no locale uses.
        String countryCode = countryName;
        // The loop does not stop at a match, so it keeps the last ISO code whose English name
        // matches, ignoring case, lower-cased.
        for (String isoCountry : Locale.getISOCountries()) {
            if (new Locale("", isoCountry).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(countryName)) {
                countryCode = isoCountry.toLowerCase();
            }
        }
        return countryCode;
    }

    /**
     * Keeps the accepted address and hands it to the host, which re-quotes the bill with it.
     */
    private void setDeliveryLocation(DeliveryLocation location, String area) {
        // Both fields change together, and a reopened dialog reads deliveryLocation back.
        deliveryLocation = location;
        deliveryArea = area;
        // Summary text such as "12 Main St, Springfield 12345"; line two and state are not shown.
        deliveryAddressText.setText(location.getLine1() + ", " + location.getCity() + " " + location.getZip());
        // Clears any error shown on the address text.
        deliveryAddressText.setError(null);
        ((CheckoutActivity) currentActivity).onDeliveryLocationSelected();
    }

    /**
     * Changing this after onCreateView does not reach the helper, which was given the value when
     * it was built.
     */
    public void setCollectionMethod(String collectionMethod) {
        this.collectionMethod = collectionMethod;
    }

    /**
     * Null until an address has been accepted.
     */
    public DeliveryLocation getDeliveryLocation() {
        return deliveryLocation;
    }

    public String getDeliveryArea() {
        return deliveryArea;
    }

    /**
     * Gives the host the address view itself.
     */
    public TextView getDeliveryAddressTextView() {
        return deliveryAddressText;
    }

    /**
     * Returns the comment text as typed, without trimming.
     */
    public String getAdditionalComments() {
        return String.valueOf(this.additionalComments.getText());
    }

    public String getOrderReadyTimeTxt() {
        return String.valueOf(this.orderTimeTxt.getText());
    }

    /**
     * Same value as getOrderCollectorName; both read the recipient field.
     */
    public String getOrderPickerName() {
        return String.valueOf(this.orderCollectorName.getText());
    }

    public TextView getOrderReadyTimeTextView() {
        return this.orderTimeTxt;
    }

    /**
     * Returns the recipient EditText typed as a TextView.
     */
    public TextView getOrderPickerTextView() {
        return this.orderCollectorName;
    }

    public String getOrderCollectorName() {
        return String.valueOf(this.orderCollectorName.getText());
    }
}
