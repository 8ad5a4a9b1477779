package io.jalrivik.basic.util.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change animation: the page leaving to the left slides out as usual, while the page leaving
 * to the right stays in place, fades out and shrinks to MIN_SCALE, as if falling back.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // [-Infinity,-1): way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // [-1,0]: the default slide transition.
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // (0,1]: fade out, and counteract the default slide so the page stays in place.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // (1,+Infinity]: way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
