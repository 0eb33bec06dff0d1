/*
 * Static wrappers around Glide that start a request for a URL, Uri, resource id or Bitmap and put
 * the result into an ImageView, or only warm the cache. The URL and Uri variants use one int or
 * Drawable both as placeholder and as error image and cache the decoded resource on disk. Every
 * method catches any exception thrown while the request is built and logs it through Logger.info.
 */
package com.pelsatra.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {


    /**
     * An empty URL returns before any request, so the view keeps whatever image or pending request
     * it had, which in a recycled list can be the previous row's picture.
     */
    public static void loadUrlWithPlaceholder(Context context, String url, int placeholder, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    public static void loadBitmap(Context context, Bitmap bitmap, ImageView view) {
        try {
            Glide.with(context).load(bitmap).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    public static void loadUrlWithDrawable(Context context, String url, Drawable placeholder, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    public static void loadUrlWithTransform(Context context, String url, int placeholder, ImageView view, BitmapTransformation transform) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {

            Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(transform)).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    /**
     * Zero is never a valid Android resource id, so it is treated as no image and the view is left
     * unchanged.
     */
    public static void loadResource(Context context, int id, ImageView view) {
        if (id == 0) {
            return;
        }
        try {
            Glide.with(context).load(Integer.valueOf(id)).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    /**
     * Unlike the URL variants there is no empty check; the Uri is handed to Glide as is.
     */
    public static void loadUri(Context context, Uri uri, int placeholder, ImageView view) {
        try {
            Glide.with(context).load(uri).apply(RequestOptions.placeholderOf(placeholder).error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    /**
     * Fetches and caches the image without a target view; there is no empty-URL check here.
     */
    public static void preloadImage(Context context, String url, int placeholder) {
        try {
            Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).preload();
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }


    /**
     * Going through Glide instead of setting the drawable directly makes Glide replace any request
     * still pending for this view, so a late load cannot overwrite the cleared image.
     */
    public static void clearImage(Context context, ImageView view) {
        try {
            Glide.with(context).load(new ColorDrawable(Color.TRANSPARENT)).into(view);
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }
}
