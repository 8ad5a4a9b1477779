/*
 * Builds a product list screen with a dismissable premium-feature banner. Tapping the banner opens
 * a dialog whose message depends on whether the configured charge amount is the literal "free".
 * The dialog's activate button sends a subscription request through SubscriptionAsyncTask. While
 * the view is created, ItemAsyncTask is started with the activity and the root view, and the list
 * view is given a ProductListAdapter over a fresh, empty list.
 */
package io.jalrivik.basic.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductListAdapter;
import io.jalrivik.basic.adapter.ProductListItem;
import io.jalrivik.basic.async.task.ItemAsyncTask;
import io.jalrivik.basic.async.task.SubscriptionAsyncTask;
import io.jalrivik.basic.rest.request.SubscriptionRequest;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.Property;

import java.util.ArrayList;

/**
 * Marked deprecated, but its layout, the banner and the dialog are still wired up in full each
 * time the view is created.
 */
@Deprecated
public class ProductListFragment extends Fragment {
    /**
     * The view fields below are reassigned every time onCreateView runs, so they refer to the most
     * recently inflated layout.
     */
    ListView listView;
    ProductListAdapter adapter;
    TextView adapterMsg;
    LinearLayout premiumFeatureArea;
    LinearLayout premiumFeatureCloseBtn;
    LinearLayout premiumFeatureMainButton;

    ItemAsyncTask itemAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ProductListFragment","OnCreateView ProductListFragment");

        //inflate the fragment's xml view
        final View rootView = inflater.inflate(R.layout.product_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.itemList);
        adapterMsg = (TextView) rootView.findViewById(R.id.adapterMsg);
        premiumFeatureArea = (LinearLayout) rootView.findViewById(R.id.premiumFeatureArea);
        premiumFeatureMainButton = (LinearLayout) rootView.findViewById(R.id.premiumFeatureAreaButton);
        premiumFeatureCloseBtn = (LinearLayout) rootView.findViewById(R.id.premiumFeatureCloseIcon);

        // The message text view starts hidden, and nothing in this class shows it again.
        adapterMsg.setVisibility(View.GONE);

        premiumFeatureCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only hides the banner for the current view; a new onCreateView inflates it
                // visible again.
                premiumFeatureArea.setVisibility(View.GONE);
            }
        });

        premiumFeatureMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder;
                //use alertdialog.builder to create dialogbox
                dialogBuilder = new AlertDialog.Builder(getActivity());
                //get the layout file for the dialogbox
                View dialogRootView = getActivity().getLayoutInflater().inflate(R.layout.premium_feature_dialog_box, null);
                //add dialogbox layout to the builder
                dialogBuilder.setView(dialogRootView);
                //create the dialogbox AlertDialog
                final AlertDialog dialogBox = dialogBuilder.create();

                //Set the dialogbox message appropriately
                TextView dialogMessage = (TextView) dialogRootView.findViewById(R.id.premiumFeatureDialogMessage);
                // The placeholder is the currency sign, amount and frequency joined by single
                // spaces, and it fills the format argument of the paid-plan message.
                String dialogMsgPlaceHolder = Property.CURRENCY_SIGN + " "
                        + getString(R.string.premium_feature_dialog_subscription_charge_amount)
                        + " "
                        + getString(R.string.premium_feature_dialog_subscription_charge_frequency);
                String dialogMsgStr;
                // The comparison is exact and case-sensitive, so only the string "free" selects
                // the free message; "Free" would be formatted as a paid charge.
                if(!getString(R.string.premium_feature_dialog_subscription_charge_amount).equals("free")){
                    dialogMsgStr = String.format(getString(R.string.premium_feature_dialog_message),dialogMsgPlaceHolder);
                }
                else{
                    dialogMsgStr = getString(R.string.premium_feature_free_dialog_message);
                }
                dialogMessage.setText(dialogMsgStr);

                //when the close button is pressed close the dialogbox
                ImageView dialogCloseButton = (ImageView) dialogRootView.findViewById(R.id.premiumFeatureDialogClose);
                dialogCloseButton .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBox.dismiss();
                    }
                });

                //When the activate button is pressed create a SubscriptionAsyncTask
                Button activateButton = (Button) dialogRootView.findViewById(R.id.activatePremiumFeatureButton);
                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubscriptionRequest subscriptionRequest = new SubscriptionRequest();
                        subscriptionRequest.setAppId(getString(R.string.internal_app_id));
                        // This chain calls getMobileNumber on whatever retrieveUserNumber returns,
                        // so a stored user number must exist before the user taps activate.
                        subscriptionRequest.setMsisdn(ContextHelper.
                                retrieveUserNumber(getActivity()).
                                getMobileNumber());
                        subscriptionRequest.setOs("Android");
                        // The task receives the dialog and the fragment's root view together with
                        // the request.
                        SubscriptionAsyncTask subscriptionAsyncTask =
                                new SubscriptionAsyncTask(subscriptionRequest,
                                        getActivity(),
                                        dialogBox,
                                        rootView);
                        // An AsyncTask instance can be executed only once, so each tap on activate
                        // creates a new task.
                        subscriptionAsyncTask.execute();
                    }
                });

                // The dialog is created anew on every banner tap, so no listener or text carries
                // over from an earlier dialog.
                dialogBox.show();
            }
        });

        //the ArrayList that holds the items put inside the adapter
        ArrayList<ProductListItem> data = new ArrayList<>();

        //populate itemList Using AsyncTask
        itemAsyncTask = new ItemAsyncTask(getActivity(), adapter, rootView);
        itemAsyncTask.execute("");

        // The adapter wraps the local data list, which is still empty here.
        adapter = new ProductListAdapter(getActivity(),data);

        //set the adapter to the listView
        listView.setAdapter(adapter);
        return rootView;
    }
}
