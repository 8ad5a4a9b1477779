package io.jalrivik.basic.rest;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image downloader that ImageLoadHelper gives Universal Image Loader: the library's own
 * HTTP(S) download with the app's timeouts.
 */
public class SecureImageDownloader extends BaseImageDownloader {

    private static final int TIMEOUT = 30000;

    public SecureImageDownloader(Context context) {
        super(context, TIMEOUT, TIMEOUT);
    }
}
