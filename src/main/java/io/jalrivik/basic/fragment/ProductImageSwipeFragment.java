/*
 * Shows one image of a swipeable gallery. newInstance stores a position in the fragment arguments,
 * and onCreateView uses it to pick URLs from the lists that ImageFragmentPagerAdapter holds
 * statically. If a thumbnail list exists, the thumbnail is requested first and then the full
 * image, both into the same ImageView through ImageLoadHelper; otherwise only the full image is
 * loaded.
 */
package io.jalrivik.basic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.widget.ImageFragmentPagerAdapter;

import java.util.ArrayList;

public class ProductImageSwipeFragment extends Fragment {

    ArrayList<String> imageUrlList;
    ArrayList<String> thumbImageUrlList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View swipeView = inflater.inflate(R.layout.fragment_image_viewer_swipe, container, false);
        ImageView imageView = (ImageView) swipeView.findViewById(R.id.imageView);
        // Must be a valid index into imageUrlList and, when it is present, into thumbImageUrlList;
        // position 2 needs at least three entries in each list.
        int position = getArguments().getInt("position");

        imageUrlList = ImageFragmentPagerAdapter.getImageUrlList();
        thumbImageUrlList = ImageFragmentPagerAdapter.getThumbImageUrlList();

        String uri = imageUrlList.get(position);
        // Without a thumbnail list only the full-size URL is requested.
        if (thumbImageUrlList != null) {
            String thumbUri = thumbImageUrlList.get(position);
            ImageLoadHelper.loadGlideImage(getContext(), thumbUri, imageView, true);

            ImageLoadHelper.loadGlideImage(getContext(), uri, imageView, true);
        } else {
            ImageLoadHelper.loadGlideImage(getContext(), uri, imageView, true);
        }
        return swipeView;
    }
    /**
     * The position is stored in the arguments Bundle, which the framework keeps when it re-creates
     * the fragment; a constructor parameter would not be kept.
     */
    public static ProductImageSwipeFragment newInstance(int position){
        ProductImageSwipeFragment productImageSwipeFragment = new ProductImageSwipeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        productImageSwipeFragment.setArguments(bundle);
        return productImageSwipeFragment;
    }

}
