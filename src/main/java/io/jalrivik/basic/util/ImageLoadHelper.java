/*
 * Loads images into views through several libraries: Picasso, Universal Image Loader, Fresco and
 * Glide. The loadImage overloads pick between Picasso and Universal Image Loader using a static
 * flag. The other public methods call one library directly. Picasso work goes through a static
 * instance that is built on first use and registered as the library singleton. The two-URL
 * variants show a thumbnail first and then load the full image into the same view.
 */
package io.jalrivik.basic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import io.jalrivik.basic.R;
import io.jalrivik.basic.rest.SecureImageDownloader;

public class ImageLoadHelper {

    /**
     * Created lazily by getSingleton the first time any Picasso method runs, and then shared by
     * every later Picasso call.
     */
    private static Picasso picasso;
    /**
     * Chooses the library used by the loadImage overloads. It is true here, so they go to Picasso.
     */
    private static boolean isPicassoLibraryUse = true;

    /**
     * Shared Glide options: center crop, the default image as placeholder and error image, and
     * disk caching of the decoded resource.
     */
    private static RequestOptions requestOptions =
            new RequestOptions().centerCrop()
             .error(R.drawable.default_image)
            .placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Like requestOptions, but with the brand logo as placeholder and error image, and a circle
     * crop for round images.
     */
    private static RequestOptions roundImageRequestOptions =
            new RequestOptions().centerCrop()
                    .error(R.drawable.brand_logo)
                    .placeholder(R.drawable.brand_logo).circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    public static void loadImage(String appImgUrl, final ImageView imgView) {

        if (isPicassoLibraryUse) {
            loadPicassoImage(appImgUrl, imgView);
        } else {
            loadUniversalImage(appImgUrl, imgView);
        }
    }

    /**
     * Only a Picasso path exists for resource ids, so nothing is loaded when isPicassoLibraryUse
     * is false.
     */
    public static void loadImage(int resourceId, final ImageView imgView) {

        if (isPicassoLibraryUse) {
            loadPicassoImage(resourceId, imgView);
        }
    }


    public static void loadImage(String thumbnailUrl, String fullImageUrl, ImageView imgView) {

        if (isPicassoLibraryUse) {
            loadPicassoImage(thumbnailUrl, fullImageUrl, imgView);
        } else {
            loadUniversalImage(thumbnailUrl, fullImageUrl, imgView);
        }
    }

    /**
     * Builds display options and a new loader configuration on every call, then initialises the
     * shared ImageLoader and displays the image. Failed or pending loads show the default image.
     * The memory cache is limited to 10 MB.
     */
    public static void loadUniversalImage(String appImgUrl, ImageView imgView) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Resolves the cache directory for the view's context; the returned value is not stored.
        StorageUtils.getCacheDirectory(imgView.getContext());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .displayer(new FadeInBitmapDisplayer(1000, true, false,false))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(imgView.getContext())
                .memoryCacheExtraOptions(1000, 1000)
                .threadPoolSize(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
                .imageDownloader(new SecureImageDownloader(imgView.getContext()))
                .defaultDisplayImageOptions(options)
                .build();

        imageLoader.init(config);
        imageLoader.displayImage(appImgUrl, imgView, options);

    }

    /**
     * Shows the thumbnail first. When the thumbnail finishes loading, or fails to load, the full
     * image is loaded into the same view. The full image therefore follows in both cases and
     * replaces the thumbnail. No loading or fail images are set here, and the memory cache is 50
     * MB.
     */
    public static void loadUniversalImage(final String thumbnailUrl, final String fullImageUrl, final ImageView imgView) {

        final ImageLoader imageLoader = ImageLoader.getInstance();
        StorageUtils.getCacheDirectory(imgView.getContext());

        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(1000, true, false,false))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(imgView.getContext())
                .memoryCacheExtraOptions(1000, 1000)
                .threadPoolSize(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(50 * 1024 * 1024))
                .imageDownloader(new BaseImageDownloader(imgView.getContext()))
                .defaultDisplayImageOptions(options)
                .build();

        imageLoader.init(config);
        imageLoader.displayImage(thumbnailUrl, imgView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.d("IMAGE LOADER","IMAGE Loading Failed");
                imageLoader.displayImage(fullImageUrl, imgView, options);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.d("IMAGE LOADER","IMAGE Loading Complete");
                imageLoader.displayImage(fullImageUrl, imgView, options);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }


    /**
     * The placeholder and error image are both the default image. The image request goes through
     * Picasso.with on the view's context, not through the picasso field directly.
     */
    public static void loadPicassoImage(String appImgUrl, final ImageView imgView) {

        if (picasso == null) {
            picasso = getSingleton(imgView.getContext());
        }


        picasso.with(imgView.getContext()).load(appImgUrl)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imgView);
    }



    public static void loadPicassoImage(int resourceId, final ImageView imgView) {

        if (picasso == null) {
           picasso = getSingleton(imgView.getContext());
        }

        picasso.with(imgView.getContext()).load(resourceId)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imgView);
    }

    /**
     * Builds a Picasso instance with a 50 MB in-memory LRU cache and registers it as the
     * library-wide singleton, so later Picasso.with calls use it.
     */
    private static Picasso getSingleton(Context context) {
        Picasso instance = new Picasso.Builder(context)
                .memoryCache(new LruCache(50 * 1024 * 1024)).build();
        Picasso.setSingletonInstance(instance);
        return instance;
    }

    /**
     * Gives the Fresco view a hierarchy that center-crops the actual, progress and failure images.
     * It uses the default image while loading and on failure, then hands the view the parsed URI.
     */
    public static void showFrescoImage(String imageUrl, Context context, SimpleDraweeView syncImage) {
        Uri uri = Uri.parse(imageUrl);

        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setProgressBarImage(R.drawable.default_image)
                .setProgressBarImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(R.drawable.default_image)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        syncImage.setHierarchy(hierarchy);

        // use a control which was inflated previously
        syncImage.setImageURI(uri);
    }

    /**
     * Loads the thumbnail and then, from the callback, the full image. This happens on success and
     * on error alike, so the full image is always requested after the thumbnail attempt.
     */
    public static void loadPicassoImage(final String thumbnailUrl, final String fullImageUrl, final ImageView imgView) {

        if (picasso == null) {
            picasso = getSingleton(imgView.getContext());
        }


        picasso.with(imgView.getContext()).load(thumbnailUrl)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        picasso.with(imgView.getContext()).load(fullImageUrl)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image)
                                .into(imgView);
                    }

                    @Override
                    public void onError() {
                        picasso.with(imgView.getContext()).load(fullImageUrl)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image)
                                .into(imgView);
                    }
                });
    }


    /**
     * set image via Glide library
     * @param context
     * @param resId
     * @param imageView
     */
    public static void loadGlideImage(Context context, int resId, ImageView imageView){
        Glide.with(context).load(resId).apply(requestOptions).into(imageView);
    }

    /**
     * set image via Glide library
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadGlideImage(Context context, String url, ImageView imageView){
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * set image via Glide library
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadGlideImage(Context context, String url, ImageView imageView, boolean isCenterInside){

        // The shared options are cloned before centerInside is applied, so the static
        // requestOptions keeps its center crop for other callers.
        RequestOptions options = requestOptions;
        if (isCenterInside) {
            options = requestOptions.clone().centerInside();
        }

        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * set Round(Circle) image via Glide library
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView){
        Glide.with(context).load(url).apply(roundImageRequestOptions).into(imageView);
    }
}
