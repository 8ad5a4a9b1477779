/*
 * Builds the pickup version of the checkout extra-details screen. It inflates the pickup layout,
 * reads the collection method from the fragment arguments and hands the ready-time, collector-name
 * and comment views to a CheckoutAdditionalCommonHelper. The time text and the choose link open
 * the same time picker. That picker is seeded with the business's minimum pickup preparation time
 * in minutes and a caption built from that time. The getters read the current text of those views,
 * so they work only after onCreateView has run, because the view fields stay null until then.
 */
package io.jalrivik.basic.fragment.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.DeliveryTimeDayConverter;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.ButtonActionHandleHelper;

/**
 * Typed as the delivery fragment, but it inflates its own layout and holds its own references to
 * the views that the getters below read.
 */
public class CheckoutAdditionalInfoPickupFragment extends CheckoutAdditionalInfoDeliveryFragment {

    private Activity currentActivity;
    private TextView orderTimeTxt;
    private TextView orderTimeChoose;
    private EditText orderCollectorName;
    private EditText additionalComments;
    private String collectionMethod;
    private static String LOG_ACTIVITY = "CheckoutAdditionalInfoPickupFragment";
    private ButtonActionHandleHelper buttonActionHandleHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.checkout_fragment_additional_notes_pickup, container, false);

        currentActivity = getActivity();

        // The creator of the fragment must supply an arguments Bundle, because getArguments()
        // returns null when none was set. getString returns null if the key is absent.
        String collectionMethod = getArguments().getString("ORDER_COLLECTION_METHOD_INTENT");
        setCollectionMethod(collectionMethod);

        this.collectionMethod = collectionMethod;

        buttonActionHandleHelper = new ButtonActionHandleHelper();
        orderTimeTxt = (TextView) rootView.findViewById(R.id.orderReadyTime);
        orderTimeChoose = (TextView) rootView.findViewById(R.id.orderTimeChoose);
        TextView orderReadyTimeHeader = (TextView) rootView.findViewById(R.id.orderReadyTimeHeader);
        TextView orderCollectorNameTitle = (TextView) rootView.findViewById(R.id.orderCollectorNameTitleText);

        String orderReadyTimeHeaderCaption = currentActivity.getResources().getString(R.string.checkout_add_info_screen_time_caption);
        // The header caption is a format string, and the literal "Order" fills its placeholder.
        orderReadyTimeHeader.setText(String.format(orderReadyTimeHeaderCaption,"Order"));
        orderTimeTxt.setHint(currentActivity.getResources().getString(R.string.checkout_add_info_screen_instructions_order_pick_hint));
        orderCollectorNameTitle.setText(getString(R.string.checkout_add_info_screen_customer_caption_pickup));

        orderCollectorName = (EditText) rootView.findViewById(R.id.orderCollectorName);
        additionalComments = (EditText) rootView.findViewById(R.id.additionalComments);

        final CheckoutAdditionalCommonHelper checkoutAdditionalCommonHelper = new CheckoutAdditionalCommonHelper(currentActivity,collectionMethod,orderTimeTxt,orderCollectorName,additionalComments);
        // Runs once at creation. The reservation screen skips this call and clears the comment
        // hint itself instead.
        checkoutAdditionalCommonHelper.updateAdditionalComments();

        // Holds the pickup setting's minimum preparation time in minutes. The same number goes to
        // the picker and into the caption below.
        final int maxPickupPreparationTime = BusinessHelper.getBusinessInfo(currentActivity).getPickUpSetting().getMinimumOrderPreparationTimeInMinutes();
        final String format = currentActivity.getResources().getString(R.string.checkout_add_info_screen_time_dialogbox_order_preparation_time);
        // The caption is built once here and not on each click. The minute count goes through
        // DeliveryTimeDayConverter.convertDays, and that result fills the dialog caption's
        // placeholder.
        final String deliveryTimeAdviceCaption = String.format(format, DeliveryTimeDayConverter.convertDays(maxPickupPreparationTime));
        orderTimeTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view is made unclickable before the picker opens, so a quick second tap
                // cannot start another picker. The view is then handed to handleDoubleTapButton.
                orderTimeTxt.setClickable(false);
                checkoutAdditionalCommonHelper.timeSelectionPicker(maxPickupPreparationTime, deliveryTimeAdviceCaption, null,orderTimeTxt,orderTimeChoose);
                buttonActionHandleHelper.handleDoubleTapButton(orderTimeTxt);
            }
        });

        // Opens the same picker with the same arguments as the time text, so either view gives the
        // same result.
        orderTimeChoose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                orderTimeChoose.setClickable(false);
                checkoutAdditionalCommonHelper.timeSelectionPicker(maxPickupPreparationTime, deliveryTimeAdviceCaption, null,orderTimeTxt,orderTimeChoose);
                buttonActionHandleHelper.handleDoubleTapButton(orderTimeChoose);
            }
        });


        return rootView;
    }

    public void setCollectionMethod(String collectionMethod) {
        this.collectionMethod = collectionMethod;
    }

    public String getAdditionalComments() {
        // String.valueOf turns the field's Editable into a String.
        return String.valueOf(this.additionalComments.getText());
    }

    public String getOrderReadyTimeTxt() {
        return String.valueOf(this.orderTimeTxt.getText());
    }

    public String getOrderPickerName() {
        return String.valueOf(this.orderCollectorName.getText());
    }

    public TextView getOrderReadyTimeTextView(){
        return this.orderTimeTxt;
    }

    public TextView getOrderPickerTextView(){
        return this.orderCollectorName;
    }

    /**
     * Returns the same text as getOrderPickerName.
     */
    public String getOrderCollectorName(){
        return String.valueOf(this.orderCollectorName.getText());
    }
}
