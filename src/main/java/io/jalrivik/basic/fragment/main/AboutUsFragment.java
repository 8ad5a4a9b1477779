/*
 * Shows the static about-us screen by inflating one layout resource. The fragment fills in no
 * views from code, so everything it shows comes from that layout.
 */
package io.jalrivik.basic.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.adapter.ProductListAdapter;

public class AboutUsFragment extends Fragment {

    ProductListAdapter adapter;

    TextView adapterMsg;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ProductListFragment", "OnCreateView ProductListFragment");

        // Passing false for attachToRoot leaves attaching the view to the fragment manager, which
        // adds the returned view to the container itself.
        return inflater.inflate(R.layout.about_us_layout, container, false);
    }
}
