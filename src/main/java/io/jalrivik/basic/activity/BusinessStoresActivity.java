package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.GetBusinessStoresAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Store list of a multi-store business. GetBusinessStoresAsyncTask fills the list (or, for a
 * single store, picks it) and the chosen store's catalogue is cached before MainActivity opens.
 * Extras: "STORE_ACTIVITY_SIGN_IN_FRAG_INTENT" (from sign-in) is handed to the task as its sign-in
 * intent; "MAIN_ACTIVITY_FRAG_INTENT" and "MOBILE_VERIFICATION_PURCHASE_SEND" are passed on to
 * MainActivity. "STORE_ACTIVITY_FRAG_INTENT" (from the main screen) carries the current preferred
 * store; the list marks the preferred store from the server's answer, so it is not read here.
 */
public class BusinessStoresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task looks up its views in its constructor, so the layout is set first.
        setContentView(R.layout.activity_business_stores);

        RecyclerView businessStores = (RecyclerView) findViewById(R.id.businessStoresList);
        LinearLayout progressView = (LinearLayout) findViewById(R.id.progressCircleArea);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.businessStoresContentView);

        String signInIntent = getIntent().getStringExtra("STORE_ACTIVITY_SIGN_IN_FRAG_INTENT");

        GetBusinessStoresAsyncTask getBusinessStoresAsyncTask = new GetBusinessStoresAsyncTask(this, businessStores,
                progressView, signInIntent, contentView, getIntentExtraValues());
        getBusinessStoresAsyncTask.execute("");
    }

    /**
     * The extras meant for MainActivity, only those present.
     */
    private Map<String, String> getIntentExtraValues() {
        Map<String, String> intentExtraValues = new HashMap<>();
        String mainActivityFragIntent = getIntent().getStringExtra("MAIN_ACTIVITY_FRAG_INTENT");
        String mobileVerificationPurchaseSend = getIntent().getStringExtra("MOBILE_VERIFICATION_PURCHASE_SEND");
        if (mainActivityFragIntent != null) {
            intentExtraValues.put("MAIN_ACTIVITY_FRAG_INTENT", mainActivityFragIntent);
        }
        if (mobileVerificationPurchaseSend != null) {
            intentExtraValues.put("MOBILE_VERIFICATION_PURCHASE_SEND", mobileVerificationPurchaseSend);
        }
        return intentExtraValues;
    }
}
