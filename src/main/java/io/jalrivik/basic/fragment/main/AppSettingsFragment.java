/*
 * Builds the app settings screen from one layout. onCreateView fills the account section from the
 * stored session and shows the app version from the package manager. It also wires click handlers
 * for the address book, terms and conditions, issue reporting and the Facebook link. A tap on the
 * Facebook row goes to showFacebookPage, which uses isPackageInstalled to choose between the app
 * intent from newFacebookIntent and a plain view intent on the URL. onResume sets the activity
 * title each time the fragment comes back to the foreground.
 */
package io.jalrivik.basic.fragment.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.AddressBookActivity;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.domain.SocialMediaLink;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.TermAndConditionDialogHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.List;

public class AppSettingsFragment extends Fragment {

    /**
     * Log tag used on the Facebook path in showFacebookPage.
     */
    private static String TAG ="AppSettingsFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_settings_layout,container,false);

        // A null or empty token is treated below as logged out, which hides the whole account
        // section.
        final String userToken = ContextHelper.getUserToken(getActivity());

        final BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getContext());

        final LinearLayout accountSettingsView = (LinearLayout) rootView.findViewById(R.id.accountSettingsLayout);
        final TextView emailAddress = (TextView) rootView.findViewById(R.id.emailAddress);
        // The account details are fetched unconditionally but dereferenced only inside the
        // non-empty-token branch, so a logged-out user never reaches their getters.
        final SessionAccount userAccountDetails = ContextHelper.getUserAccountDetails(getContext());
        final TextView contactNumber = (TextView) rootView.findViewById(R.id.contactNumber);
        final TextView appVersionNumber = (TextView) rootView.findViewById(R.id.appVersionNumber);
        final LinearLayout likeUsFaceBookLayout = (LinearLayout) rootView.findViewById(R.id.settingsLikeUsFaceBook);
        LinearLayout settingReportIssue = (LinearLayout) rootView.findViewById(R.id.settingReportIssue);
        LinearLayout facebookHeader = (LinearLayout) rootView.findViewById(R.id.likeFacebookHeader);
        LinearLayout manageDelivery = (LinearLayout) rootView.findViewById(R.id.manageDeliveryAddress);
        LinearLayout termConditionsView = (LinearLayout) rootView.findViewById(R.id.termConditionsView);

        if (userToken!=null && !userToken.equals("")){
            contactNumber.setText(userAccountDetails.getMsisdn());
            // Falls back to the username when no email is stored, so the field still shows an
            // account identifier.
            if (userAccountDetails.getEmail() == null) {
                emailAddress.setText(userAccountDetails.getUsername());
            }else{
                emailAddress.setText(userAccountDetails.getEmail());
            }
        }else{
            accountSettingsView.setVisibility(View.GONE);
        }

        // The version name comes from this app's own package info; if the lookup fails, the label
        // keeps whatever text the layout gave it.
        try {
            String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            // The label is the localized prefix string, one space, then the raw versionName
            // exactly as the package reports it.
            appVersionNumber.setText(getContext().getResources().getString(R.string.app_settings_screen_version) + " "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With a null or empty link list, no handler is attached and both the Facebook row and its
        // section header are hidden.
        if (businessInfo.getSocialMediaLinks()!=null && businessInfo.getSocialMediaLinks().size() > 0){
            likeUsFaceBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is checked again when tapped; if it is empty by then, only the row
                    // is hidden and no page opens.
                    if (businessInfo.getSocialMediaLinks()!=null && businessInfo.getSocialMediaLinks().size() > 0){
                        String facebookPageUrl = null;
                        List<SocialMediaLink> links = businessInfo.getSocialMediaLinks();
                        // Scans every link without stopping early, so if several carry the id
                        // FACEBOOK the last one wins; if none match, the tap does nothing.
                        for (SocialMediaLink socialMediaLink : links) {
                            if (socialMediaLink.getId().equals("FACEBOOK")) {
                                facebookPageUrl = socialMediaLink.getLink();
                            }
                        }
                        if (facebookPageUrl!=null){
                            showFacebookPage(facebookPageUrl);
                        }
                    }else{
                    likeUsFaceBookLayout.setVisibility(View.GONE);
                    }
                }
            });
        }else{
                likeUsFaceBookLayout.setVisibility(View.GONE);
                facebookHeader.setVisibility(View.GONE);
            }

        // Opens the address book as a separate activity; no result is read back here.
        manageDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddressBookActivity.class);
                startActivity(intent);
            }
        });

        termConditionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the tapped view and the hosting activity to the helper, creating a new
                // helper on every tap.
                TermAndConditionDialogHelper termAndConditionDialogHelper = new TermAndConditionDialogHelper();
                termAndConditionDialogHelper.termsAndConditionsPageView(view,getActivity());
            }
        });

        settingReportIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIssueReportDialog();
            }
        });
        return rootView;
    }

    /**
     * Builds and shows the report-issue dialog; the send button and the close icon both just
     * dismiss it.
     */
    private void showIssueReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own window, so root layout
        // params from the XML are not applied.
        final View dialogView = inflater.inflate(R.layout.app_settings_report_issue_dialog_box, null);
        Button sendButton = (Button) dialogView.findViewById(R.id.sendIssueReport);
        ImageView closeDialog = (ImageView) dialogView.findViewById(R.id.customTimeDialogClose);
        final AlertDialog dialogBox = builder.create();
        // The custom view is set on the created dialog before show, so it is in place when the
        // dialog first appears.
        dialogBox.setView(dialogView);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });

        dialogBox.show();
    }

    /**
     * If the Facebook package is present, the page opens through newFacebookIntent, and a missing
     * handler is swallowed so the tap does nothing. Otherwise a plain ACTION_VIEW on the URL lets
     * the system pick a browser.
     */
    private void showFacebookPage(String facebookBageUrl) {
        PackageManager pm = getContext().getPackageManager();
        boolean fbInstalled = isPackageInstalled("com.facebook.katana",getContext());
        if(fbInstalled) {
            Log.d(TAG,"User Have Facebook app Installed");
            try {
                Intent intent = newFacebookIntent(pm, facebookBageUrl);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
        }else{
            Intent browserOpenUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookBageUrl));
            startActivity(browserOpenUrl);
        }
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                // Open the page inside the Facebook app
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Returns true when the lookup succeeds and false when it throws NameNotFoundException; the
     * GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once at creation, so the settings title is reapplied
        // whenever the fragment returns to the foreground, including after the address book
        // activity closes.
        getActivity().setTitle(R.string.drawer_item_settings);
    }

}
