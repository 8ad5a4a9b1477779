/*
 * Shows categories in a RecyclerView using one of two row layouts, picked by
 * categoryProViewEnabled at construction. The same flag decides which views the holder looks up
 * and which branch binding takes, so inflation, lookup and binding always agree. Binding loads the
 * category image through Glide or falls back to a default drawable. It also sets the name and, in
 * the plain layout, the id and item count. A click opens ProductsActivity with the category id and
 * name as extras, unless isClickable is false at that moment.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.ArrayList;

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryGridViewHolder> {

    private Context ctx;
    private ArrayList<CategoryCache> categories;
    /**
     * Set only in the constructor, so the layout chosen and the views the holder looks up never go
     * out of step.
     */
    private boolean categoryProViewEnabled;
    /**
     * Checked when a click happens, not at bind time, so changing it affects rows that are already
     * bound.
     */
    public boolean isClickable = true;

    public CategoryGridAdapter(Context ctx, boolean categoryProViewEnabled) {
        this.ctx = ctx;
        this.categoryProViewEnabled = categoryProViewEnabled;
    }

    @Override
    public CategoryGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.category_list_item;
        if (categoryProViewEnabled) {
            layoutId = R.layout.category_list_v2_item;
        }
        View view = LayoutInflater.from(
                parent.getContext()
        ).inflate(layoutId, null);

        return new CategoryGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryGridViewHolder holder, int position) {
        // setCategories must have supplied the list before rows are bound.
        final CategoryCache category = categories.get(position);
        // Null or invalid categories are skipped, so nothing is bound for that row.
        if (category != null && category.isValid()) {
            if (category.getImage() != null) {
                Log.d("CategoryList", "Loading Image for URL [" + category.getImage() + "]");
                if (categoryProViewEnabled) {
                    ImageLoadHelper.loadGlideImage(ctx, category.getImage(), holder.categoryImageV2);
                } else {
                    ImageLoadHelper.loadGlideImage(ctx, category.getImage(), holder.categoryImage);
                }

            } else {
                // With no image URL the default drawable is set, so a recycled row does not show
                // another category's image.
                if (categoryProViewEnabled) {
                    holder.categoryImageV2.setImageResource(R.drawable.default_image);
                } else {
                    holder.categoryImage.setImageResource(R.drawable.default_image);
                }
                Log.d("CategoryList", "Invalid Image for URL [" + category.getImage() + "]");
            }
            if (category != null) {
                holder.categoryName.setText(category.getName());
                // Only the plain layout has id and count views. A count of 12 shows "12"; zero or
                // less hides the whole count area.
                if (!categoryProViewEnabled) {
                    holder.categoryId.setText(category.getId());
                    if (category.getItemCount() > 0) {
                        holder.itemCountArea.setVisibility(View.VISIBLE);
                        holder.categoryItemCount.setText(String.valueOf(category.getItemCount()));
                    } else {
                        holder.itemCountArea.setVisibility(View.GONE);
                    }
                }
            }
            // In the second layout both the parent view and the image get the same click action.
            if (categoryProViewEnabled) {
                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startProductActivity(category);
                    }
                });
                holder.categoryImageV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startProductActivity(category);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startProductActivity(category);
                    }
                });
            }
        }
    }

    /**
     * The intent is always built but started only while isClickable is true.
     */
    private void startProductActivity(CategoryCache category) {
        Intent intent = new Intent(ctx, ProductsActivity.class);
        intent.putExtra("CATEGORY_ID_INTENT", category.getId());
        intent.putExtra("CATEGORY_NAME_INTENT", category.getName());
        if (isClickable) {
            this.ctx.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setCategories supplies a list, so the adapter can be attached
        // first.
        return categories != null ? categories.size() : 0;
    }

    /**
     * Stores the list only; the caller must notify the adapter to redraw.
     */
    public void setCategories(ArrayList<CategoryCache> categories) {
        this.categories = categories;
    }

    public class CategoryGridViewHolder extends RecyclerView.ViewHolder {
        TextView categoryId;
        TextView categoryName;
        KenBurnsView categoryImage;
        LinearLayout itemCountArea;
        TextView categoryItemCount;
        ImageView categoryImageV2;
        View parentView;

        /**
         * Both layouts use R.id.categoryImage, so the same id is cast to a KenBurnsView in the
         * plain layout and to an ImageView in the other.
         */
        public CategoryGridViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.categoryName);

            if (categoryProViewEnabled) {
                parentView = view.findViewById(R.id.parentView);
                categoryImageV2 = (ImageView) view.findViewById(R.id.categoryImage);

            } else {
                categoryId = (TextView) view.findViewById(R.id.categoryId);
                categoryImage = (KenBurnsView) view.findViewById(R.id.categoryImage);
                itemCountArea = (LinearLayout) view.findViewById(R.id.categoryItemCountArea);
                categoryItemCount = (TextView) view.findViewById(R.id.categoryItemCount);
            }
        }
    }
}
