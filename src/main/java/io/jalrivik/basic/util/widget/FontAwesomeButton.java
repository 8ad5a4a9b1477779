/*
 * A Button whose two-argument setTypeface ignores both the requested typeface and style and
 * applies a font loaded from the app's assets instead.
 */
package io.jalrivik.basic.util.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FontAwesomeButton extends Button {

    public FontAwesomeButton(Context context) {
        super(context);
    }

    public FontAwesomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAwesomeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The path is relative to the assets folder, and the font is loaded from assets again on
        // each call.
        String fontPath = "fonts/fontawesome.ttf";
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(typeFace);
    }
}
