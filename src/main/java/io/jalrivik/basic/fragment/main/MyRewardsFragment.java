/*
 * Shows the signed-in user's rewards campaigns and a cart button for the host MainActivity. On
 * view creation it reads the stored user token. With a token it loads rewards through
 * RewardsAsyncTask, and the task's callback picks one of three states: list, empty or error.
 * Without a token it opens the sign-in screen. The cart button's visibility and count go through
 * updateCartCount, which runs in onResume and whenever a stamp card is reserved or cancelled from
 * the rewards list.
 */
package io.jalrivik.basic.fragment.main;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.adapter.rewards.ListItemCallback;
import io.jalrivik.basic.adapter.rewards.RewardsViewPagerListAdapter;
import io.jalrivik.basic.async.task.AsyncTaskCallBack;
import io.jalrivik.basic.async.task.rewards.RewardsAsyncTask;
import io.jalrivik.basic.databinding.MyRewardsMainViewBinding;
import io.jalrivik.basic.rest.response.RewardsResponse;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.Rewards.RewardsHelper;

public class MyRewardsFragment extends Fragment {
    private static final String TAG = "MyRewardsFragment";
    MyRewardsMainViewBinding myRewardsMainViewBinding;
    String userToken;
    /**
     * Fallback symbol. onCreateView replaces it with the business currency from ContextHelper
     * before the list adapter receives it.
     */
    String businessCurrency = "$";

    /**
     * These are static, so every instance of the fragment shares them and they hold whatever views
     * the latest onCreateView found.
     */
    private static FloatingActionButton cartFab;
    private static TextView itemCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        businessCurrency = ContextHelper.getBusinessCurrencySymbol(getContext());

        myRewardsMainViewBinding = DataBindingUtil.inflate(inflater,
                R.layout.my_rewards_main_view, container, false);
        userToken = ContextHelper.getUserToken(getActivity());
        // The token is expected to be non-null. An empty token means no user is signed in.
        if (!userToken.isEmpty()) {
            // Hide the content and show the loading layout until the task's callback decides what
            // to display.
            myRewardsMainViewBinding.contentLayout.setVisibility(View.GONE);
            myRewardsMainViewBinding.fetchingRewardsLayout.setVisibility(View.VISIBLE);
            new RewardsAsyncTask(getActivity(), ContextHelper.getBusinessPreferredStore(getActivity()), userToken, new AsyncTaskCallBack() {
                @Override
                public void onTaskCompleted(Object response) {
                    // The callback runs when the task finishes. A RewardsResponse with at least
                    // one campaign shows the list, and one with zero campaigns shows the empty
                    // layout instead.
                    if (response instanceof RewardsResponse) {
                        RewardsResponse rewardsResponse = (RewardsResponse) response;
                        if (rewardsResponse.getCampaigns().size() > 0) {
                            myRewardsMainViewBinding.contentLayout.setVisibility(View.VISIBLE);
                            myRewardsMainViewBinding.fetchingRewardsLayout.setVisibility(View.GONE);
                            setUpViewPagerListView(myRewardsMainViewBinding.rewardsViewpagerRecylerView, rewardsResponse);
                        } else {
                            myRewardsMainViewBinding.emptyRewardsLayout.setVisibility(View.VISIBLE);
                            myRewardsMainViewBinding.fetchingRewardsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other result, null included, leaves the loading layout visible. It
                        // becomes an error notice by hiding the spinner, showing the message image
                        // and replacing both texts.
                        myRewardsMainViewBinding.progressCircle.setVisibility(View.GONE);
                        myRewardsMainViewBinding.messageImage.setVisibility(View.VISIBLE);
                        myRewardsMainViewBinding.messageMainText.setText("Oops! There was a problem while fetching your rewards.");
                        myRewardsMainViewBinding.messageSubText.setText("Please try again in while");
                    }
                }
            }).execute("");

        } else {
            // The code below still runs after redirecting, so the cart button is wired even
            // without a token.
            redirectToLogin();
        }
        cartFab = (FloatingActionButton) myRewardsMainViewBinding.getRoot().findViewById(R.id.cartActionFab);
        itemCountText = (TextView) myRewardsMainViewBinding.getRoot().findViewById(R.id.cartItemCount);

        // The cast assumes the host activity is MainActivity.
        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).openPreOrderFragment();
            }
        });
        return myRewardsMainViewBinding.getRoot();
    }

    /**
     * RewardsHelper reshapes the response into the items the view-pager list adapter takes. The
     * listener lets the list refresh the cart badge held by this fragment.
     */
    private void setUpViewPagerListView(RecyclerView rewardsViewpagerRecylerView, RewardsResponse rewards) {
        rewardsViewpagerRecylerView.setAdapter(new RewardsViewPagerListAdapter(
                (new RewardsHelper(getActivity())).prepRewardsResponseForViewPagerList(rewards),
                getActivity(), businessCurrency, new ListItemCallback.StampCardReserveListener() {
            @Override
            public void onStampCardReservedOrCancelled() {
                //When a user reserves a stamp card order, notify him the stamp card order basket count
                updateCartCount();
            }
        }));

    }


    private void redirectToLogin() {
        Intent signInIntent = new Intent(getActivity(),
                SignInActivity.class);
        // The extra carries the MY_REWARDS fragment name to SignInActivity.
        signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", ContextHelper.MainActivityFragments.MY_REWARDS.toString());
        startActivity(signInIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_my_rewards);
        // The cart count is re-read on every resume so the badge matches what CartHelper holds
        // now.
        updateCartCount();
    }

    private void updateCartCount() {
        // Skipped until onCreateView has found the views. A count of 0 hides both the button and
        // its badge; a count of 3 shows the button with the text "3".
        if (cartFab != null) {
            int cartItemCount = CartHelper.getItemCount(getContext());
            if (cartItemCount == 0) {
                cartFab.setVisibility(View.GONE);
                itemCountText.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                itemCountText.setText(String.valueOf(cartItemCount));
                itemCountText.setVisibility(View.VISIBLE);
            }
        }
    }

}
