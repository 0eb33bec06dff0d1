package com.pelsatra.reader.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's Glide request manager, the one ImageLoader.with hands out; Glide makes it through
 * GeneratedAppGlideModuleImpl.
 */
public class ImageRequests extends RequestManager {

    /**
     * Glide calls this constructor; the arguments go to RequestManager unchanged, and the class
     * adds no behavior of its own.
     */
    public ImageRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
