/*
 * Static facade over Glide that covers cache-directory lookup, singleton access, test-time init
 * and teardown, and request managers for each kind of host. Every `with` overload casts Glide's
 * request manager to ImageRequests, so it works only when Glide is set up to produce that type.
 */
package com.pelsatra.reader.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class ImageLoader {

    /**
     * The private constructor stops instances from being made; the class holds only static
     * members.
     */
    private ImageLoader() {

    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull final Context context) {
        // Returns Glide's default photo cache directory, or null when Glide cannot find one on the
        // device.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull final Context context, @NonNull final String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(Glide glide) {
        // Installs an already built Glide instance as the process-wide singleton; pair it with
        // tearDownGlide so that each test starts from a fresh state.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        // Drops the Glide singleton, so the next getGlide or `with` call builds it again.
        Glide.tearDown();
    }

    @NonNull
    public static ImageRequests with(@NonNull Context context) {
        // The cast throws ClassCastException if the manager Glide returns is not an ImageRequests;
        // the same holds for each overload below.
        return (ImageRequests) Glide.with(context);
    }

    @NonNull
    public static ImageRequests with(@NonNull Activity activity) {
        return (ImageRequests) Glide.with(activity);
    }

    @NonNull
    public static ImageRequests with(@NonNull FragmentActivity activity) {
        return (ImageRequests) Glide.with(activity);
    }

    @NonNull
    public static ImageRequests with(@NonNull Fragment fragment) {
        return (ImageRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static ImageRequests with(@NonNull android.app.Fragment fragment) {
        return (ImageRequests) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequests with(@NonNull View view) {
        // Glide picks the request manager of whichever Fragment or Activity holds the view, so
        // requests follow that host's lifecycle.
        return (ImageRequests) Glide.with(view);
    }
}
