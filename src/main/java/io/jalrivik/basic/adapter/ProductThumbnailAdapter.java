/*
 * Shows a product's images as RecyclerView thumbnails and, on tap, opens ImageViewerActivity with
 * both URL lists and the tapped position. The item count follows imageURLList, and
 * thumbImageURLList is read at the same position, so it must be at least as long.
 */
package io.jalrivik.basic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.ImageViewerActivity;
import io.jalrivik.basic.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductThumbnailAdapter extends RecyclerView.Adapter<ProductThumbnailAdapter.ProductThumbnailViewHolder> {

    private List<String> imageURLList;
    private List<String> thumbImageURLList;
    Context context;
    Activity activity;

    public class ProductThumbnailViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbNailImage;

        public ProductThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbNailImage = (ImageView) itemView.findViewById(R.id.productThumbNailImageView);
        }
    }

    /**
     * The activity starts the viewer and the context is used for Glide loads; the two URL lists
     * are paired by index.
     */
    public ProductThumbnailAdapter(Activity activity, Context context, List<String> imageURLList, List<String> thumbImageUrlList) {
        this.imageURLList = imageURLList;
        this.context = context;
        this.activity = activity;
        this.thumbImageURLList = thumbImageUrlList;
    }

    @Override
    public ProductThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_screen_tumbnail_image_view, null);
        return new ProductThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductThumbnailViewHolder holder, final int position) {
        // The thumbnail and the full image at this position are both loaded into the same
        // ImageView, thumbnail first.
        ImageLoadHelper.loadGlideImage(context, thumbImageURLList.get(position), holder.thumbNailImage);
        ImageLoadHelper.loadGlideImage(context, imageURLList.get(position), holder.thumbNailImage);

        holder.thumbNailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageViewerActivity.class);
                // The casts require both lists to be ArrayLists, since putStringArrayListExtra
                // accepts only that type.
                intent.putStringArrayListExtra("IMAGE_VIEWER_URL_INTENT",(ArrayList)imageURLList);
                intent.putStringArrayListExtra("IMAGE_VIEWER_THUMB_URL_INTENT",(ArrayList)thumbImageURLList);
                // position is final and captured on each bind, so the viewer opens at the image
                // this cell shows.
                intent.putExtra("IMAGE_VIEWER_CLICK_POSITION_INTENT", position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no bind reads either list.
        return imageURLList != null ? imageURLList.size() : 0;
    }
}
