/*
 * Binds a list of CategoryCache entries to grid cells that show each category's id, name and a
 * KenBurnsView image. Tapping a cell opens ProductsActivity for that category. The caller supplies
 * the list through setCategories, and until then getItemCount reports zero, so nothing is bound.
 * Each bind loads the image from its URL through ImageLoadHelper, or falls back to a bundled
 * default drawable when there is no URL.
 */
package io.jalrivik.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.ArrayList;

public class SubCategoryGridViewAdapter extends RecyclerView.Adapter<SubCategoryGridViewAdapter.CategoryGridViewHolder> {

    /**
     * Null until setCategories is called; it is read on every bind and every count.
     */
    private ArrayList<CategoryCache> categories;
    private Context context;

    public SubCategoryGridViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SubCategoryGridViewAdapter.CategoryGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_list_item, null);
        return new CategoryGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryGridViewAdapter.CategoryGridViewHolder holder, int position) {
        final CategoryCache category = categories.get(position);
        // A null image URL leaves nothing to load, so the default drawable is set instead; setting
        // some image on every bind also replaces the image left by a recycled cell.
        if (category.getImage() != null) {
            Log.d("CategoryList", "Loading Image for URL [" + category.getImage() + "]");
            ImageLoadHelper.loadGlideImage(context, category.getImage(), holder.categoryImage);
        } else {
            holder.categoryImage.setImageResource(R.drawable.default_image);
            Log.d("CategoryList", "Invalid Image for URL [" + category.getImage() + "]");
        }
        if (category != null) {
            holder.categoryId.setText(category.getId());
            holder.categoryName.setText(category.getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and name travel as extras under the keys the products screen is started
                // with; the new-task flag lets startActivity run from a context that is not an
                // Activity.
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("CATEGORY_ID_INTENT", category.getId());
                intent.putExtra("CATEGORY_NAME_INTENT", category.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Only swaps the reference; nothing here notifies the adapter, so the caller must trigger the
     * rebind after changing the list.
     */
    public void setCategories(ArrayList<CategoryCache> categories) {
        this.categories = categories;
    }

    public class CategoryGridViewHolder extends RecyclerView.ViewHolder {
        TextView categoryId;
        TextView categoryName;
        KenBurnsView categoryImage;

        public CategoryGridViewHolder(View view) {
            super(view);
            categoryId = (TextView) view.findViewById(R.id.categoryId);
            categoryName = (TextView) view.findViewById(R.id.categoryName);
            categoryImage = (KenBurnsView) view.findViewById(R.id.categoryImage);
        }
    }
}
