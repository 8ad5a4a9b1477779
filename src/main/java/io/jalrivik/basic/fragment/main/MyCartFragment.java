/*
 * Shows the cart items stored through CartHelper in a list, with checkout and reset-cart actions.
 * The data list is shared with CartListAdapter and is refilled in place on resume, so the adapter
 * keeps the same list object. Checkout sends signed-out users to sign-in; otherwise it runs
 * BusinessInfoPreCheckoutAsyncTask with the adapter and root view. For stamp-cart businesses with
 * a signed-in user, a callback re-renders the cart after redeemable items are added. The options
 * menu offers a reset that, after a confirmation dialog, keeps only what
 * removeNonRedeemableCartItems returns.
 */
package io.jalrivik.basic.fragment.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.adapter.CartListAdapter;
import io.jalrivik.basic.async.task.BusinessInfoPreCheckoutAsyncTask;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.BusinessCacheHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.listener.CartFragmentListener;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class MyCartFragment extends Fragment {
    ArrayList<CartItem> data;
    CartListAdapter adapter;

    private static final String TAG = "MyCartFragment";

    private Realm realm;
    private BusinessCacheHelper businessCacheHelper;
    private View rootView;
    private LinearLayout checkoutBtnArea;
    private FrameLayout cartContent;
    private LinearLayout cartEmptyMsg;
    private ListView listView;
    private TextView taxView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        Log.d(TAG, "OnCreateView MyCartFragment");
        // Keeps the soft keyboard hidden while the cart is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        realm = RealmDbConfiguration.getRealm(getActivity());
        businessCacheHelper = new BusinessCacheHelper(realm);

        rootView = inflater.inflate(R.layout.cart_list_v2, container, false);
        listView = rootView.findViewById(R.id.cartItemList);
        taxView = rootView.findViewById(R.id.taxView);
        // Without this call the fragment would not receive the onCreateOptionsMenu and
        // onOptionsItemSelected callbacks below.
        setHasOptionsMenu(true);

        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getActivity());

        // The tax row is hidden only when the percentage is exactly 0.0; any other value, even a
        // tiny one, keeps it shown.
        if(businessInfo.getTaxPercentage() == 0.0) {
            taxView.setVisibility(View.GONE);
        }
        data = CartHelper.getItems(getActivity());

        CartHelper.renderCartView(getActivity(), rootView, data);

        adapter=new  CartListAdapter(getActivity(), data, rootView);
        listView.setAdapter(adapter);
        checkoutBtnArea = rootView.findViewById(R.id.checkoutBtnArea);

        // Clickability is set here and set again in every onResume.
        checkoutBtnArea.setClickable(true);
        checkoutBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For a signed-out user, the host activity is finished before sign-in starts, so
                // it is not left on the back stack. CART is passed as the extra.
                if (ContextHelper.getUserToken(getActivity()).isEmpty()) {
                    Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
                    signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", ContextHelper.MainActivityFragments.CART.toString());
                    getActivity().finish();
                    startActivity(signInIntent);
                }
                else {

                    BusinessInfoPreCheckoutAsyncTask preCheckoutBusinessInfoAsyncTask = new BusinessInfoPreCheckoutAsyncTask(getActivity(), businessCacheHelper, adapter, rootView);
                    preCheckoutBusinessInfoAsyncTask.execute("");
                }
            }
        });

        // Needs both a stamp-cart business and a signed-in user; otherwise the cart is rendered
        // only from data.
        if(BusinessHelper.isStampCartEnabledBusiness(getContext()) && !ContextHelper.getUserToken(getContext()).isEmpty()) {
            CartHelper.updateCartViewWithRedeemableItem(getContext(), rootView, data, new CartFragmentListener.OnCartItemChangeListener() {
                @Override
                public void onCartItemUpdated(ArrayList<CartItem> newCartItems) {
                    // The adapter is refreshed on its own list, while the rest of the cart view is
                    // rendered from the list the callback supplies.
                    adapter.notifyDataSetChanged();

                    CartHelper.renderCartView(getActivity(), rootView, newCartItems);
                }
            });
        }

        return rootView;
    }

    /**
     * Copies product ids in list order, e.g. items for p1 and p2 give {"p1", "p2"}. An empty list
     * gives an empty array.
     */
    private String[] getCartProductIdList(List<CartItem> newCartItems) {
        String[] products = new String[newCartItems.size()];
        for(int i = 0 ; i < newCartItems.size(); i++) {
            products[i] = newCartItems.get(i).getProductId();
        }
        return products;
    }

    @Override
    public void onResume() {

        getActivity().setTitle(R.string.title_pre_order);
        // clear then addAll refills the list the adapter already holds instead of replacing it, so
        // the adapter sees the new items.
        ArrayList<CartItem> newCartItems = CartHelper.getItems(getActivity());

        data.clear();
        data.addAll(newCartItems);

        CartHelper.renderCartView(getActivity(), rootView, newCartItems);

        adapter.notifyDataSetChanged();
        checkoutBtnArea.setClickable(true);

        // super.onResume is called only after the title, data and view have been refreshed.
        super.onResume();
    }

    public CartListAdapter getAdapter(){
        return adapter;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items put there by the activity or earlier inflations before adding the reset
        // action.
        menu.clear();
        inflater.inflate(R.menu.actionbar_actions_reset_cart, menu);

        // Reads the stored cart rather than data, and hides the reset action when it holds no
        // items.
        if(CartHelper.getItems(getActivity()).size() == 0) {
            MenuItem item = menu.findItem(R.id.action_reset_cart);

            if(item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.action_reset_cart:
                onResetCartActionSelect();
                result = true;
                break;

            default:
                // Any other item is left to the default handling, which decides the return value.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Builds a confirmation dialog from a custom layout. The close icon dismisses it without
     * changes. The primary button saves removeNonRedeemableCartItems(data) as the cart, then
     * renders the view from a second call on the same data and dismisses the dialog.
     */
    private void onResetCartActionSelect() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is given because the dialog supplies its own container when the view is set on
        // the builder.
        final View dialogView = inflater.inflate(R.layout.remove_from_cart_dialog_box, null);

        dialogBuilder.setView(dialogView);
        final AlertDialog resetCartDialogBox = dialogBuilder.create();

        ImageView dialogCloseButton = dialogView.findViewById(R.id.removeItemDialogClose);
        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        TextView removeItemMessage = dialogView.findViewById(R.id.removeItemMessage);
        Button primaryButton = dialogView.findViewById(R.id.removeItemButton);

        dialogTitle.setText(getString(R.string.cart_screen_reset_cart_title));
        removeItemMessage.setText(getString(R.string.cart_screen_reset_cart_message));


        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCartDialogBox.dismiss();
            }
        });

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartHelper.updateListOfCartItems(getContext(), CartHelper.removeNonRedeemableCartItems(data));
                adapter.notifyDataSetChanged();
                CartHelper.renderCartView(getActivity(), rootView, CartHelper.removeNonRedeemableCartItems(data));
                resetCartDialogBox.dismiss();
            }
        });
        resetCartDialogBox.show();
    }
    
}
