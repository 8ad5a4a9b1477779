/*
 * Lists the variant types of one product. On a tap it writes that type's name and sku into the
 * CartItemVariant given by the caller, then hands that object to the listener. Callers set the
 * label beforehand and close their dialog inside the listener.
 */
package io.jalrivik.basic.adapter.rewards;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.domain.ProductVariantType;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

import java.util.List;

public class RedeemSelectionVariantAdapter extends RecyclerView.Adapter<RedeemSelectionVariantAdapter.RedeemSelectionVariantViewHolder> {
    private List<ProductVariantType> variantTypes;
    /**
     * Every tap writes into this one instance and passes it back, so a listener that keeps it sees
     * the values of the latest tap.
     */
    private CartItemVariant cartItemVariant;
    private ListItemCallback.VariantSelectionListener variantSelectionListener;

    public RedeemSelectionVariantAdapter(List<ProductVariantType> variantTypes, CartItemVariant cartItemVariant, ListItemCallback.VariantSelectionListener variantSelectionListener) {
        this.variantTypes = variantTypes;
        this.cartItemVariant = cartItemVariant;
        this.variantSelectionListener = variantSelectionListener;
    }

    class RedeemSelectionVariantViewHolder extends RecyclerView.ViewHolder
    {
        TextView typeName;
        LinearLayout rootView;
        RedeemSelectionVariantViewHolder(View itemView) {
            super(itemView);
            typeName = (TextView) itemView.findViewById(R.id.variantTypeName);
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
        }
    }

    @Override
    public RedeemSelectionVariantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_rewards_redeem_selection_variant_item, parent, false);
        return new RedeemSelectionVariantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RedeemSelectionVariantViewHolder holder, int position) {
        // Each row is one variant type, taken by position, and its name is the row text.
        final ProductVariantType productVariantType = variantTypes.get(position);
        holder.typeName.setText(productVariantType.getName());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sku and name are written before the listener runs, so the listener receives
                // the filled object.
                cartItemVariant.setTypeSku(productVariantType.getSku());
                cartItemVariant.setTypeName(productVariantType.getName());
                variantSelectionListener.onVariantSelected(cartItemVariant);
            }
        });

    }

    @Override
    public int getItemCount() {
        // There is one row per variant type, so an empty type list gives an empty dialog.
        return variantTypes.size();
    }

}
