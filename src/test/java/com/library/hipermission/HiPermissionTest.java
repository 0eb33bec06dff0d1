/*
 * Drives HiPermission.checkMutiPermission against the permissions Robolectric reports as granted.
 * The callback appends "finish" or "close" to a shared buffer, so the final string shows which
 * callbacks ran and how often. For example, "finish" alone means one finish and no close. The
 * tests differ only in whether READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted.
 */
package com.library.hipermission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.pelsatra.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HiPermissionTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * buffer.
     */
    private final StringBuilder result = new StringBuilder();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onClose() {
            result.append("close");
        }

        @Override
        public void onFinish() {
            result.append("finish");
        }
    };

    /**
     * Each call builds a fresh activity with the app theme. It grants INTERNET and
     * ACCESS_NETWORK_STATE so that only the permissions each test grants itself vary.
     */
    private FragmentActivity activity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // granted at install on a device
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        return activity;
    }

    @Test
    public void grantedPermissionsFinishAtOnce() {
        FragmentActivity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With everything granted, finish must already have run when the call returns, since no
        // looper time is given.
        HiPermission.create(activity).checkMutiPermission(callback);
        assertEquals("finish", result.toString());
    }

    @Test
    public void aRefusedPermissionCloses() {
        FragmentActivity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HiPermission.create(activity).checkMutiPermission(callback);
        // The looper is run so the request started by the check takes place. The only ungranted
        // permission, READ_PHONE_STATE, should then be the first one requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        HiPermission.RequestFragment fragment = (HiPermission.RequestFragment) activity.getSupportFragmentManager().findFragmentByTag("HiPermission");
        // This stands in for the system's reply by delivering a denial straight to the fragment
        // tagged "HiPermission", with request code 1. That alone must turn the result into
        // "close".
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("close", result.toString());
    }
}
