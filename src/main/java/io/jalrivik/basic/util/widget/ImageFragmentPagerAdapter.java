/*
 * Feeds a fragment pager one ProductImageSwipeFragment per full-size image URL, keeping both URL
 * lists in static fields that the static getters expose to other code.
 */
package io.jalrivik.basic.util.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.jalrivik.basic.fragment.ProductImageSwipeFragment;

import java.util.ArrayList;

public class ImageFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so every adapter shares one pair of lists, and each newly constructed adapter
     * replaces the lists of any earlier one.
     */
    static ArrayList<String> imageUrlList;
    static ArrayList<String> thumbImageUrlList;

    public ImageFragmentPagerAdapter(FragmentManager fm,ArrayList<String> imageUrlListP,ArrayList<String> thumbImageUrlListP) {
        super(fm);
        imageUrlList = imageUrlListP;
        thumbImageUrlList = thumbImageUrlListP;
    }

    @Override
    public int getCount() {
        // The page count follows only the full-size list, which must be non-null by now; the
        // thumbnail list's length is not consulted.
        return imageUrlList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ProductImageSwipeFragment.newInstance(position);
    }

    public static ArrayList<String> getImageUrlList(){
        return  imageUrlList;
    }

    public static ArrayList<String> getThumbImageUrlList(){
        return  thumbImageUrlList;
    }

}
