/*
 * Extends TextView and applies a Typeface loaded from an asset file in every constructor.
 */
package io.jalrivik.basic.util.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the Raleway font, loaded from assets/fonts/Raleway-Regular.ttf.
 */
public class RalewayTextView extends TextView {

    public RalewayTextView(Context context) {
        super(context);
        init();
    }

    public RalewayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RalewayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, after super has set up the context. A new constructor must
     * call init() too, or its view keeps the default font.
     */
    private void init() {
        String fontPath = "fonts/Raleway-Regular.ttf";
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(typeFace);
    }
}
