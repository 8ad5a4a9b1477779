/*
 * Renders product list rows with an id, name, description, optional price and a KenBurnsView
 * banner. A tap on a row opens a dialog with the product's name and description. Boolean
 * resources, not the item, decide which action buttons appear and whether a price is shown. The
 * view fields are reassigned on each getView call, so they always refer to the most recently bound
 * row rather than holding per-row state.
 */
package io.jalrivik.basic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ColorHandler;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

    public static final String TAG = "ProductListAdapter";
    Context ctx;
    LayoutInflater lInflater;
    /**
     * Stored and returned through its getter and setter; getView does not read it.
     */
    int selectedItem;

    ArrayList<ProductListItem> items;
    Drawable itemBannerResId;

    LinearLayout itemArea;
    TextView itemId;
    TextView itemName;

    TextView itemDesc;
    TextView itemPrice;
    KenBurnsView itemBanner;

    public ProductListAdapter(Context context, ArrayList<ProductListItem> items) {
        ctx =  context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.product_list_item, parent, false);
        }

        final ProductListItem item = getItem(position);

        itemArea = (LinearLayout)convertView.findViewById(R.id.itemArea);

        itemId = (TextView)convertView.findViewById(R.id.itemId);
        itemName = (TextView)convertView.findViewById(R.id.itemName);
        itemDesc = (TextView)convertView.findViewById(R.id.itemDesc);
        itemPrice = (TextView)convertView.findViewById(R.id.itemPrice);
        itemBanner = (KenBurnsView)convertView.findViewById(R.id.itemBanner);

        // A null item and a null poster URL both take the else branch, which clears the banner.
        if (item != null && item.getItemPosterUrl() != null) {
            Log.d("ProductList", "Loading Image for URL [" + item.getItemPosterUrl() + "]");
            ImageLoadHelper.loadImage(item.getItemPosterUrl(), itemBanner);
        } else {
            Log.d("ProductList", "Invalid Image for URL [null]");
            // A null URL cancels the banner's earlier load and shows the placeholder.
            ImageLoadHelper.loadImage(null, itemBanner);
        }

        // Each button is hidden when its resource flag is false. The flags are the same for every
        // row, so a recycled row hides the same buttons it hid before.
        initActionButtons(convertView.getResources().getBoolean(R.bool.facebook_sharing_required),
                (Button) convertView.findViewById(R.id.share_button), convertView );
        initActionButtons(convertView.getResources().getBoolean(R.bool.voting_required),
                (Button) convertView.findViewById(R.id.vote_button), convertView );
        initActionButtons(convertView.getResources().getBoolean(R.bool.rating_required),
                (Button) convertView.findViewById(R.id.rate_button), convertView );
        initActionButtons(convertView.getResources().getBoolean(R.bool.pre_order_required),
                (Button) convertView.findViewById(R.id.pre_order_button), convertView );

        // A null item hides the whole item area. The other branch sets it VISIBLE again, which
        // matters when a recycled row last held a null item.
        if (item == null) {
            itemArea.setVisibility(View.GONE);
        } else {
            itemId.setText(item.itemId);
            itemName.setText(item.itemName);
            itemDesc.setText(item.itemDescription);

            // With pre-order enabled, a null or empty price shows the free-type label. With it
            // disabled the price text is cleared, so a recycled row shows no old price.
            if (convertView.getResources().getBoolean(R.bool.pre_order_required)) {
                if (item.itemPrice != null && !item.itemPrice.isEmpty()) {
                    itemPrice.setText(ContextHelper.formatCurrency(item.itemPrice));
                } else {
                    itemPrice.setText(ctx.getString(R.string.product_list_free_type));
                }
            }else {
                itemPrice.setText("");
            }

            itemArea.setVisibility(View.VISIBLE);
        }

        // The listener captures this row's item, so a tap opens the dialog for the item now bound,
        // even in a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProductDescriptionDialogBox(item);
            }
        });

        return convertView;
    }

    /**
     * Changes only disabled buttons; enabled ones stay as the layout defines them.
     */
    private void initActionButtons(boolean isEnable, Button button, View view) {
        if(!isEnable) {
            button.setBackgroundColor(ColorHandler.setDarkerColor(view.getResources().getColor(R.color.theme_main_color), 0.7f));
            button.setVisibility(View.GONE);

        }
    }

    /**
     * Builds a fresh dialog on every tap from its own inflated layout. The close icon dismisses
     * that same dialog instance, and the item's name fills both the title and the name field.
     */
    private void showProductDescriptionDialogBox(ProductListItem item) {
        final AlertDialog.Builder productDescriptionDialogBuilder = new AlertDialog.Builder(ctx);

        View rootView = lInflater.inflate(R.layout.product_description_dialog_box, null);

        productDescriptionDialogBuilder.setView(rootView);

        final AlertDialog productDescriptionDialogBox = productDescriptionDialogBuilder.create();

        ImageView dialogCloseButton = (ImageView) rootView.findViewById(R.id.productDescriptionDialogClose);
        TextView dialogTitle = (TextView) rootView.findViewById(R.id.productDescriptionDialogTitle);
        TextView productDescription = (TextView) rootView.findViewById(R.id.productDescriptionDialogText);
        TextView productName = (TextView) rootView.findViewById(R.id.productNameDialogText);

        dialogTitle.setText(item.itemName);
        productDescription.setText(item.itemDescription);
        productName.setText(item.itemName);

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productDescriptionDialogBox.dismiss();
            }
        });

        productDescriptionDialogBox.show();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
