/*
 * Collects the permissions the app's manifest requests that are not yet granted. If any remain on
 * Android 6.0 or later, it asks for all of them through a view-less RequestFragment added to the
 * host activity. The fragment issues the system request in onCreate and removes itself when the
 * answer comes. It then reports to the PermissionCallback: onClose on the first refused result,
 * otherwise onFinish.
 */
package com.library.hipermission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks for the app's runtime permissions: those its manifest requests that are not granted (the system
 * grants the others at install).
 */
public class HiPermission {

    private final FragmentActivity activity;

    private HiPermission(Context context) {
        // The context must be a FragmentActivity; any other context fails this cast in create.
        activity = (FragmentActivity) context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        // True only when the permission is granted to this context right now.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for every missing permission at once and reports onFinish when all are granted, else onClose.
     */
    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests nothing, which leaves the
            // list empty.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (!checkPermission(activity, permission)) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always there
        }
        // Below API 23 (M) permissions are granted at install. So with an old system, or with
        // nothing missing, the callback finishes at once.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onFinish();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Both fields are set before the commit, so they are in place when the fragment's onCreate
        // runs.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // The commit runs asynchronously, so the request itself starts later, in the fragment's
        // onCreate; allowing state loss lets the add go through even after the activity has saved
        // its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "HiPermission").commitAllowingStateLoss();
    }

    /**
     * A fragment without a view that makes the request and receives its result.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The two fields are plain fields that are not saved. A fragment the system re-creates
            // therefore has none and only removes itself without asking.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1; the answer comes back to onRequestPermissionsResult below.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A single refused result is enough to report onClose and stop.
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    callback.onClose();
                    return;
                }
            }
            callback.onFinish();
        }
    }
}
