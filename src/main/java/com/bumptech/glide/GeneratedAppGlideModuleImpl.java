/*
 * Connects Glide's startup to the app's own GlobalGlideModule. Glide's option and component hooks
 * are forwarded to that module unchanged, and manifest module parsing is turned off. No modules
 * are excluded, and the factory returned here builds ImageRequests as the request manager type.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.pelsatra.reader.common.GlobalGlideModule;
import com.pelsatra.reader.common.ImageRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide looks up by this name at start (its annotation processor would write it): it hands Glide the app's
 * GlobalGlideModule and makes ImageRequests its request managers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * One app module instance, created with this class and shared by both forwarding hooks.
     */
    private final GlobalGlideModule appGlideModule = new GlobalGlideModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide does not look for modules declared in the manifest, so configuration
        // comes only through this class.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no discovered module is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each call builds a new ImageRequests from the same four arguments, so the app's
                // request manager type takes the default one's place.
                return new ImageRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
