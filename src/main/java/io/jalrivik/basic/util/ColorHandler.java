package io.jalrivik.basic.util;

import android.graphics.Color;

/**
 * Colour arithmetic on packed ARGB ints.
 */
public class ColorHandler {

    /**
     * Scales the alpha channel, e.g. factor 0.4f turns an opaque colour 40% opaque.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Scales the brightness (HSV value), e.g. factor 0.7f gives a colour 30% darker.
     */
    public static int setDarkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
