/*
 * Runs the app's main screen: a toolbar with a drawer toggle, a navigation drawer whose items swap
 * fragments into the main content container, and an options menu for choosing a store. onCreate
 * reads the intent extras, and redirectIntents uses them to pick the first fragment. onCreate then
 * fills the drawer header and menu, and handleMenuItems shows or hides entries from business info,
 * the user token and boolean resources. Connectivity callbacks and onResume show or hide a network
 * error banner, and they may open the incomplete payments screen once.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.R;
import io.jalrivik.basic.fragment.main.AppSettingsFragment;
import io.jalrivik.basic.fragment.main.CategoryListFragment;
import io.jalrivik.basic.fragment.main.ContactUsFragment;
import io.jalrivik.basic.fragment.main.FavouritesFragment;
import io.jalrivik.basic.fragment.main.GroupOrderingFragment;
import io.jalrivik.basic.fragment.main.MerchantSettingsFragment;
import io.jalrivik.basic.fragment.main.MyCartFragment;
import io.jalrivik.basic.fragment.main.MyRewardsFragment;
import io.jalrivik.basic.fragment.main.NotificationsFragment;
import io.jalrivik.basic.fragment.main.PurchaseHistoryFragment;
import io.jalrivik.basic.rest.domain.MerchantConfiguration;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.List;

public class MainActivity extends BaseAppCompactActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    public static final String TAG = "MainActivity";
    /**
     * Menu id shared by every merchant configuration drawer entry. selectDrawerItem matches it
     * with the literal case 111, so the two values must stay equal. Because all such entries share
     * this id, only the clicked item's title tells them apart.
     */
    private static int MERCHANT_SETTINGS_MENU_ITEM = 111;
    private LinearLayout networkErrorLayout;
    /**
     * Holds the fragment chosen by redirectIntents. selectDrawerItem works with its own local
     * variable and never updates this field.
     */
    public Fragment fragment;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Set after the first redirect in showNetworkErroView, so InCompletePaymentsActivity is
     * started at most once for each instance of this activity.
     */
    private boolean isPaymentTryPageRedirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);

        // Every extra is optional; a missing string extra is null, and each later check tests for
        // null before comparing.
        String correlationId = getIntent().getStringExtra("ORDER_TRX_ID_INTENT");
        String mFragIntentExtra = getIntent().getStringExtra("MAIN_ACTIVITY_FRAG_INTENT");
        String mobileVerifiedIntentExtra = getIntent().getStringExtra("MOBILE_VERIFICATION_PURCHASE_SEND");
        String showNotifications = getIntent().getStringExtra("SHOW_NOTIFICATIONS");
        String showMyCart = getIntent().getStringExtra("SHOW_MY_CART");


        // -1 is the default that means no push message id was passed; redirectIntents tests for
        // exactly this value.
        long messageId = getIntent().getLongExtra("GCM_MESSAGE_ID", -1);
        Log.d(TAG, String.valueOf(messageId));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // updateInitialFragment must run first because it also looks up networkErrorLayout, which
        // onResume needs. Each later replace overrides the previous one, so the last commit
        // decides what is shown.
        updateInitialFragment();
        redirectIntents(correlationId, mFragIntentExtra, mobileVerifiedIntentExtra, messageId);


        // If both SHOW_MY_CART and SHOW_NOTIFICATIONS are set, the cart is committed first and the
        // notifications fragment replaces it, so notifications end up visible.
        if (showMyCart != null && showMyCart.equals("SHOW_MY_CART")) {
            openPreOrderFragment();
        }

        if (showNotifications != null && showNotifications.equals("SHOW_NOTIFICATIONS")) {
            openNotificationFragement();
        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        ImageView navigationBackgroundImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.navigation_header_image);

        ImageView navigationAppIcon = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.navigation_app_icon);

        TextView navigationUserHeaderText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.userNameText);

        TextView navigationBarAppNameHeaderText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.appNameText);

        // Uses the stored account's first name, or the guest caption when no account details are
        // saved.
        String name = ContextHelper.getUserAccountDetails(MainActivity.this) !=null ?ContextHelper.getUserAccountDetails(MainActivity.this).getFirstName() : getString(R.string.sidenav_guest_caption);
        navigationUserHeaderText.setText(String.format(getString(R.string.sidenav_top_user_name), name));
        navigationBarAppNameHeaderText.setText(String.format(getString(R.string.sidenav_top_app_name), this.getString(R.string.app_name)));
        ImageLoadHelper.loadGlideImage(MainActivity.this, R.drawable.starter_screen_bg, navigationBackgroundImage);

        Menu menuNav = navigationView.getMenu();
        // Entries are hidden, retitled and appended here, before the selection listener is
        // attached.
        handleMenuItems(menuNav);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Chooses the starting fragment in a fixed order of precedence. The fragment extra is checked
     * first, then the mobile verification extra, then the category list fallback. After that a
     * correlation id overrides all of these, and a message id overrides everything. Example:
     * correlationId "A1" and messageId 7 together give a NotificationsFragment with GCM_MESSAGE_ID
     * 7.
     */
    private void redirectIntents(String correlationId, String mFragIntentExtra, String mobileVerifiedIntentExtra, long messageId) {

        // Tinted to the app bar text color and used as the home indicator for every destination
        // except the two cart cases, which keep the default up arrow.
        Drawable drawerIcon = getResources().getDrawable(R.drawable.ic_drawer);
        drawerIcon.setColorFilter(getResources().getColor(R.color.app_bar_text_color), PorterDuff.Mode.SRC_ATOP);

        if (mFragIntentExtra != null && mFragIntentExtra.equals(ContextHelper.MainActivityFragments.CART.toString())) {
            fragment = new MyCartFragment();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (mFragIntentExtra != null && mFragIntentExtra.equals(ContextHelper.MainActivityFragments.PURCHASE_HISTORY.toString())) {
            fragment = new PurchaseHistoryFragment();

            getSupportActionBar().setHomeAsUpIndicator(drawerIcon);
        } else if (mFragIntentExtra != null && mFragIntentExtra.equals(ContextHelper.MainActivityFragments.GROUP_ORDERING.toString())) {
            fragment = new GroupOrderingFragment();
            getSupportActionBar().setHomeAsUpIndicator(drawerIcon);
        } else if (mFragIntentExtra != null && mFragIntentExtra.equals(ContextHelper.MainActivityFragments.MY_REWARDS.toString())) {
            fragment = new MyRewardsFragment();
            getSupportActionBar().setHomeAsUpIndicator(drawerIcon);
        } else if (mobileVerifiedIntentExtra != null && mobileVerifiedIntentExtra.equals("MOBILE_VERIFICATION_PURCHASE_SEND")) {
            fragment = new MyCartFragment();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(drawerIcon);
            fragment = new CategoryListFragment();
        }

        if (correlationId != null) {
            fragment = new PurchaseHistoryFragment();
            getSupportActionBar().setHomeAsUpIndicator(drawerIcon);
            Bundle bundle = new Bundle();
            bundle.putString("ORDER_TRX_ID_INTENT", correlationId);
            // The purchase history fragment receives the transaction id under the same key the
            // intent used.
            fragment.setArguments(bundle);
        }


        if (messageId != -1) {
            fragment = new NotificationsFragment();
            getSupportActionBar().setHomeAsUpIndicator(drawerIcon);
            Bundle bundle = new Bundle();
            bundle.putLong("GCM_MESSAGE_ID", messageId);
            fragment.setArguments(bundle);
        }


        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committed without a back stack entry, so Back does not return to the category list
        // placed by updateInitialFragment.
        fragmentManager.beginTransaction().replace(R.id.main_content_layout, fragment).commit();

    }

    /**
     * Creates a CategoryListFragment by reflection, shows it as a placeholder first screen, and
     * binds networkErrorLayout, which showNetworkErroView requires.
     */
    private void updateInitialFragment() {
        Fragment fragment = null;
        Class fragmentClass = CategoryListFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get Fragment");
        }
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main_content_layout, fragment).commit();
        networkErrorLayout = (LinearLayout) findViewById(R.id.networkErrorView);
    }

    /**
     * Maps the clicked drawer item to a fragment class, instantiates it, and shows it. Unknown ids
     * fall back to the category list. The sign-out entry calls signOut and sets no fragment class.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        // Pick the fragment to show based on the selected drawer item
        Fragment fragment = null;

        Class fragmentClass = null;
        String merchantSettingTitle = "";
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                fragmentClass = CategoryListFragment.class;
                break;
            case R.id.nav_my_cart:
                fragmentClass = MyCartFragment.class;
                break;
            case R.id.nav_my_purchases:
                fragmentClass = PurchaseHistoryFragment.class;
                break;
            case R.id.nav_my_rewards:
                fragmentClass = MyRewardsFragment.class;
                break;
            case R.id.action_notification:
                fragmentClass = NotificationsFragment.class;
                break;
            case R.id.nav_favourites:
                fragmentClass = FavouritesFragment.class;
                break;
            case R.id.nav_group_ordering:
                fragmentClass = GroupOrderingFragment.class;
                break;
            case R.id.nav_contact_us:
                fragmentClass = ContactUsFragment.class;
                break;
            case R.id.nav_app_settings:
                fragmentClass = AppSettingsFragment.class;
                break;
            // Switch cases need constant expressions, and MERCHANT_SETTINGS_MENU_ITEM is not
            // final, so its value is repeated here. The item title is kept so getRedirectUrl can
            // find the matching URL.
            case 111: // MERCHANT_SETTINGS_MENU_ITEM
                fragmentClass = MerchantSettingsFragment.class;
                menuItem.setChecked(true);
                merchantSettingTitle = menuItem.getTitle().toString();
                break;
            case R.id.nav_sign_out:
                signOut();
                break;
            default:
                fragmentClass = CategoryListFragment.class;
        }

        try {

            fragment = (Fragment) fragmentClass.newInstance();
            // Only merchant settings need arguments: the URL looked up from the title, and the
            // title itself.
            if (fragmentClass.equals(MerchantSettingsFragment.class)) {
                Bundle bundle = new Bundle();
                bundle.putString("MERCHANT_SETTING_URL", getRedirectUrl(merchantSettingTitle));
                bundle.putString("MERCHANT_SETTING_TITLE", merchantSettingTitle);
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get Fragment");
        }
        if (fragment != null) {
            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Other screens are pushed onto the back stack so Back returns to the previous screen.
            // Merchant settings pages replace the content without a back stack entry.
            if (!fragmentClass.equals(MerchantSettingsFragment.class)) {
                fragmentManager.beginTransaction().replace(R.id.main_content_layout, fragment).addToBackStack("").commit();
            } else {
                fragmentManager.beginTransaction().replace(R.id.main_content_layout, fragment).commit();
            }
            // Set action bar title
            setTitle(menuItem.getTitle());
        }
        // Highlight the selected item
        menuItem.setChecked(true);
        // Close the navigation drawer
        drawer.closeDrawers();
    }

    /**
     * Scans every merchant configuration, and the last one whose side nav label equals the title
     * wins. Returns an empty string when none match. Example: two entries labelled "Offers" give
     * the second entry's URL.
     */
    private String getRedirectUrl(String title) {
        String url = "";
        List<MerchantConfiguration> merchantConfigurationsList = ContextHelper.getMerchantConfigurationsList(getApplicationContext());
        for (MerchantConfiguration merchantConfiguration : merchantConfigurationsList) {
            if (merchantConfiguration.getSideNavLabel().equals(title)) {
                url = merchantConfiguration.getUrl();
            }
        }
        return url;
    }

    /**
     * Sets drawer entry visibility. Group ordering, rewards and purchases need both a non-empty
     * user token and a business flag. The cart only needs purchasing to be allowed. App settings
     * and contact us come only from boolean resources. A null businessInfo hides those four
     * business entries and leaves sign out visible.
     */
    private void handleMenuItems(Menu menuNav) {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(MainActivity.this);
        boolean isContactUsRequired = getResources().getBoolean(R.bool.contact_us_required);
        boolean appSettingsRequired = getResources().getBoolean(R.bool.app_settings_required);

        // Merchant entries are appended before the visibility rules run; none of the rules below
        // touch them.
        addMerchantConfigMenus(menuNav);

        MenuItem appSettingsItem = menuNav.findItem(R.id.nav_app_settings);
        MenuItem myCartItem = menuNav.findItem(R.id.nav_my_cart);
        MenuItem myPurchasesItem = menuNav.findItem(R.id.nav_my_purchases);
        MenuItem myRewardsItem = menuNav.findItem(R.id.nav_my_rewards);
        MenuItem groupOrderingItem = menuNav.findItem(R.id.nav_group_ordering);
        MenuItem contactUsItem = menuNav.findItem(R.id.nav_contact_us);
        MenuItem signOutItem = menuNav.findItem(R.id.nav_sign_out);

        if (businessInfo != null && businessInfo.isGroupOrderingEnabled() && !ContextHelper.getUserToken(MainActivity.this).isEmpty()) {
            groupOrderingItem.setVisible(true);
        } else {
            groupOrderingItem.setVisible(false);
        }


        if (businessInfo != null && BusinessHelper.isStampCartEnabledBusiness(MainActivity.this) && !ContextHelper.getUserToken(MainActivity.this).isEmpty()) {
            myRewardsItem.setVisible(true);
        } else {
            myRewardsItem.setVisible(false);
        }

        if (businessInfo != null && businessInfo.isPurchasingAllowed() && !ContextHelper.getUserToken(MainActivity.this).isEmpty()) {
            myPurchasesItem.setVisible(true);
        } else {
            myPurchasesItem.setVisible(false);
        }

        if (appSettingsRequired) {
            appSettingsItem.setVisible(true);
        } else {
            appSettingsItem.setVisible(false);
        }

        if (businessInfo != null && businessInfo.isPurchasingAllowed()) {
            myCartItem.setVisible(true);
        } else {
            myCartItem.setVisible(false);
        }

        // Sign out is hidden when consumer accounts are created automatically. Otherwise it is
        // shown, and retitled as a guest logout when no user token is stored.
        if (businessInfo != null && businessInfo.isAutoConsumerAccountCreationEnabled()) {
            signOutItem.setVisible(false);
        } else {
            signOutItem.setVisible(true);

            if (ContextHelper.getUserToken(MainActivity.this).isEmpty()) {
                signOutItem.setTitle(R.string.title_guest_logout);
            }
        }


        if (isContactUsRequired) {
            contactUsItem.setVisible(true);
        } else {
            contactUsItem.setVisible(false);
        }

    }

    /**
     * Appends one checkable drawer entry per merchant configuration. The icon is resolved by name
     * among drawable resources, and getIdentifier returns 0 when no resource has that name.
     */
    private void addMerchantConfigMenus(Menu menuNav) {
        List<MerchantConfiguration> merchantConfigurationsList = ContextHelper.getMerchantConfigurationsList(getApplicationContext());
        // Entries get increasing orders starting at 5. For example, three configurations get 5, 6
        // and 7, which places them among the XML-defined items by their order values.
        int menuOrder = 5;
        if (merchantConfigurationsList != null && merchantConfigurationsList.size() > 0) {
            for (MerchantConfiguration merchantConfiguration : merchantConfigurationsList) {
                int drawable = getApplicationContext().getResources().getIdentifier(merchantConfiguration.getIconName(), "drawable", getApplicationContext().getPackageName());
                menuNav.add(Menu.NONE, MERCHANT_SETTINGS_MENU_ITEM, menuOrder++, merchantConfiguration.getSideNavLabel())
                        .setIcon(drawable)
                        .setCheckable(true)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    /**
     * Clears the user token, cart, account details and PayPal email before leaving. NEW_TASK with
     * CLEAR_TASK starts StarterActivity in a fresh task, so Back cannot return to this screen.
     */
    private void signOut() {
        ContextHelper.saveUserToken(getBaseContext(), "");
        CartHelper.resetCart(getBaseContext());
        ContextHelper.saveUserAccountDetails(getBaseContext(), null);
        ContextHelper.clearPayPalEmail(getBaseContext());
        Intent mainIntent = new Intent(getBaseContext(), StarterActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(mainIntent);
    }

    public void openNotificationFragement() {
        Log.d(TAG, "Onclick Notification Fragment >> ");
        Fragment notificationFragment = new NotificationsFragment();
        notificationFragment.onAttach(getParent());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces the content without a back stack entry. openPreOrderFragment, by contrast, adds
        // its cart fragment to the back stack.
        fragmentManager.beginTransaction().
                replace(R.id.main_content_layout, notificationFragment)
                .commit();
    }

    public void openStoreActivity() {
        Log.d(TAG, "Open Store Activity >>");
        Intent storeIntent = new Intent(this, BusinessStoresActivity.class);
        // Passes the stored preferred store so the store screen can open on it.
        storeIntent.putExtra("STORE_ACTIVITY_FRAG_INTENT", ContextHelper.getBusinessPreferredStore(getApplicationContext()));
        startActivity(storeIntent);
    }

    public void openPreOrderFragment() {
        Log.d(TAG, "Onclick openPreOrderFragment >> ");
        Fragment preOrderFragment = new MyCartFragment();
        preOrderFragment.onAttach(getParent());
        Log.d(TAG, "Begin preOrderFragment >> ");
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().addToBackStack("").
                replace(R.id.main_content_layout, preOrderFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_multistore_main, menu);
        // The store item stays visible only for multi-store businesses; otherwise it is hidden
        // after inflation.
        multiStoreMenuHandle(menu);
        return super.onCreateOptionsMenu(menu);

    }

    private void multiStoreMenuHandle(Menu menu) {
        boolean isBusinessMultiStoreSupport = ContextHelper.isMultiStoreBusiness(getApplicationContext());
        MenuItem item = menu.findItem(R.id.storeHint);

        if (!isBusinessMultiStoreSupport) {
            item.setVisible(false);
        } else {
            multiStoreMenuActionHandle(item);
        }
    }

    /**
     * Shows the preferred store name in the store menu item and opens the store list on click.
     *
     * @param item the store menu item
     */
    private void multiStoreMenuActionHandle(MenuItem item) {
        if (item != null) {
            LinearLayout menuItemContent = (LinearLayout) item.getActionView().findViewById(R.id.storeMenu);
            TextView storeName = (TextView) item.getActionView().findViewById(R.id.storeName);
            String businessPreferredStoreName = ContextHelper.getBusinessPreferredStoreName(getApplicationContext());
            storeName.setText(businessPreferredStoreName);

            // The item uses a custom action view, so its clicks are handled by this listener
            // rather than by onOptionsItemSelected.
            menuItemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreActivity();
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // Home presses are reported as handled and do nothing else here.
            case android.R.id.home:
                status = true;
                break;
            case R.id.storeHint:
                openStoreActivity();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        JalrivikApp.getInstance().setConnectivityListener(this);
        showNetworkErroView(ConnectivityReceiver.isConnected());
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showNetworkErroView(isConnected);
    }

    /**
     * Hides or shows the network error banner. When the device is connected and stored retryable
     * payment types exist, it also opens the incomplete payments screen, guarded by
     * isPaymentTryPageRedirected.
     */
    private void showNetworkErroView(boolean isConnected) {
        if (isConnected == true) {
            networkErrorLayout.setVisibility(View.GONE);


            if (ContextHelper.getRetryablePaymentTypes(getApplicationContext()).size() > 0 && !isPaymentTryPageRedirected) {
                Intent intent = new Intent(this, InCompletePaymentsActivity.class);
                startActivity(intent);
                isPaymentTryPageRedirected = true;
            }

        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

}
