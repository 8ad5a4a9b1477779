/*
 * Shows the contact screen: a cart button, a link to a web page, social media icons built from the
 * stored business info, and contact details that ContactInfoAsyncTask loads into the inflated
 * view. The Facebook icon opens the Facebook app when it is installed and otherwise the browser,
 * while the Twitter icon always opens the browser. onResume refreshes the cart button from the
 * current item count.
 */
package io.jalrivik.basic.fragment.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.async.task.ContactInfoAsyncTask;
import io.jalrivik.basic.rest.domain.SocialMediaLink;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends Fragment {

    private FloatingActionButton cartFab ;
    private TextView itemCountText;

    private static String TAG = ContactUsFragment.class.getName();

    /**
     * Started from onCreateView with the root view and an empty address list, so each newly
     * created view starts its own load.
     */
    ContactInfoAsyncTask contactInfoAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("ContactUsFragment","OnCreateView ContactUsFragment");

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.contact_us_layout, container, false);

        cartFab = (FloatingActionButton) rootView.findViewById(R.id.cartActionFab);
        itemCountText = (TextView)rootView.findViewById(R.id.cartItemCount);

        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openPreOrderFragment();
            }
        });

        LinearLayout jalrivikBrandText = (LinearLayout) rootView.findViewById(R.id.jalrivikBrandText);
        jalrivikBrandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the web address held in a string resource in whichever app handles it.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.jalrivik_web_link)));
                startActivity(myIntent);
            }
        });

        handleSocialMenu(rootView);

        List<String> addressList = new ArrayList<>();

        contactInfoAsyncTask =  new ContactInfoAsyncTask(getActivity(),rootView,addressList);
        contactInfoAsyncTask.execute("");

        return rootView;
    }

    private void handleSocialMenu(View rootView){
        final BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getContext());

        LinearLayout findUsView = (LinearLayout) rootView.findViewById(R.id.findUsView);
        ImageView facebookView = (ImageView)rootView.findViewById(R.id.findUsFacebook);
        ImageView findUsTwitterView = (ImageView)rootView.findViewById(R.id.findUsTwitter);

        // The section is shown only when there is at least one link. Within it, each icon is
        // hidden when no link with its id is found.
        if(businessInfo.getSocialMediaLinks() != null && businessInfo.getSocialMediaLinks().size() > 0){
            findUsView.setVisibility(View.VISIBLE);

            final String facebookUrl = getFacebookUrl(businessInfo);
            final String twitterUrl = getTwitterUrl(businessInfo);

            if(facebookUrl == null){
                facebookView.setVisibility(View.GONE);
            }

            if(twitterUrl == null){
                findUsTwitterView.setVisibility(View.GONE);
            }

            // Listeners are set even on hidden icons, but a view that is gone cannot be tapped, so
            // a null URL does not reach showFacebookPage or showTwitterPage from here.
            facebookView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    showFacebookPage(facebookUrl);

                }
            });

            findUsTwitterView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    showTwitterPage(twitterUrl);
                }
            });

        }else {
            findUsView.setVisibility(View.GONE);
        }

    }

    /**
     * Scans every link and keeps the last one whose id is exactly "FACEBOOK", case-sensitive, and
     * returns null when none matches.
     */
    private String getFacebookUrl(BusinessInfo businessInfo){
        String facebookPageUrl = null;

        List<SocialMediaLink> links = businessInfo.getSocialMediaLinks();

        for(SocialMediaLink socialMediaLink : links){
            if(socialMediaLink.getId().equals("FACEBOOK")){
                facebookPageUrl = socialMediaLink.getLink();
            }
        }

        return facebookPageUrl;
    }

    /**
     * Same scan as getFacebookUrl, matching the id "TWITTER".
     */
    private String getTwitterUrl(BusinessInfo businessInfo){
        String twitterPageUrl = null;

        List<SocialMediaLink> links = businessInfo.getSocialMediaLinks();

        for(SocialMediaLink socialMediaLink : links){
            if(socialMediaLink.getId().equals("TWITTER")){
                twitterPageUrl = socialMediaLink.getLink();
            }
        }

        return twitterPageUrl;
    }

    private void showFacebookPage(String facebookBageUrl){
        PackageManager pm = getContext().getPackageManager();
        // If the app is present but no activity accepts the built intent, the exception is
        // swallowed and the tap does nothing.
        boolean fbInstalled = isPackageInstalled("com.facebook.katana",getContext());

        if (fbInstalled) {

            Log.d(TAG,"User Have Facebook app Installed");

            try {
                Intent intent = newFacebookIntent(pm, facebookBageUrl);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
            }
        } else {

            Intent browserOpenUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookBageUrl));
            startActivity(browserOpenUrl);

        }

    }

    private void showTwitterPage(String twitterUrl){

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
        startActivity(browserIntent);
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);

        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);

            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Whether the package is present depends only on getPackageInfo throwing
     * NameNotFoundException; the returned info itself is not used.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        boolean installed;

        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_contact_us);

        if (cartFab != null) {
            int cartItemCount = CartHelper.getItemCount(getContext());
            // With an empty cart, both the button and the count text are removed from the layout.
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
