/*
 * Shows a list of stock items, each row with a product image, name and price text, using the list
 * given to the constructor.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.ImageLoadHelper;
import io.jalrivik.basic.util.helper.dao.CartStockItem;

import java.util.List;

public class CartStockItemAdapter extends RecyclerView.Adapter<CartStockItemAdapter.CartStockItemHolder> {
    /**
     * Held by reference and never replaced, so a caller that changes it must notify the adapter.
     */
    private List<CartStockItem> stockItems;
    private Context ctx;

    public CartStockItemAdapter(List<CartStockItem> stockItems, Context ctx) {
        this.stockItems = stockItems;
        this.ctx = ctx;
    }

    @Override
    public CartStockItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_stock_item, null);
        return new CartStockItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CartStockItemHolder holder, int position) {
        CartStockItem cartStockItem = stockItems.get(position);
        String image = cartStockItem.getImageUrl();
        // A null or empty URL skips image loading; the loader then only cancels the row's earlier
        // load and shows its placeholder.
        if(image!=null && !image.equals("")){
            ImageLoadHelper.loadImage(image,holder.productImage);
        }else {
            ImageLoadHelper.loadImage(null,holder.productImage);
        }
        // Name and price are set on every bind so a recycled row never keeps the previous item's
        // text.
        holder.productName.setText(cartStockItem.getProductName());
        holder.productPrice.setText(cartStockItem.getPrice());
    }

    @Override
    public int getItemCount() {
        // Row count follows the list's size; an empty list shows no rows.
        return stockItems.size();
    }

    /**
     * Looks up the image, name and price views once per row view.
     */
    public class CartStockItemHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productPrice;

        public CartStockItemHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.cartStockImage);
            productName = (TextView) itemView.findViewById(R.id.productName);
            productPrice = (TextView) itemView.findViewById(R.id.stockPrice);
        }
    }

}
