/*
 * Shows a merchant settings page in a WebView, taking its URL and screen title from the fragment
 * arguments. A loading view stays in place until the page finishes, and the title is applied on
 * each resume.
 */
package io.jalrivik.basic.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import io.jalrivik.basic.R;

public class MerchantSettingsFragment extends Fragment {
    String url = "";
    String title = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_main_merchant_view, container, false);

        // Without arguments, url and title keep their initial values.
        if (getArguments() != null) {
            url = getArguments().getString("MERCHANT_SETTING_URL");
            title = getArguments().getString("MERCHANT_SETTING_TITLE");
        }

        final WebView webView = rootView.findViewById(R.id.merchatView);
        final LinearLayout loadingView = rootView.findViewById(R.id.loadingView);

        webView.loadUrl(url);

        // When a page finishes loading, the loading view is hidden and the WebView is shown.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume, so it is restored after another screen has changed it.
        getActivity().setTitle(title);
    }
}
