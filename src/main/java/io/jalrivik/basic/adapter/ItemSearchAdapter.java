package io.jalrivik.basic.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ImageView;

import io.jalrivik.basic.util.ImageLoadHelper;

/**
 * Suggestions of the product search. CategoryListFragment builds the cursor (_id, productName,
 * productImage, productID) and maps the name and the image columns to the row's views; the image
 * column holds a URL, so it is loaded instead of being read as a resource id or a URI.
 */
public class ItemSearchAdapter extends SimpleCursorAdapter {

    public ItemSearchAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        ImageLoadHelper.loadImage(value, v);
    }
}
