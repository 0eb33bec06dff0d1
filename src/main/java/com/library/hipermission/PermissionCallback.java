package com.library.hipermission;

/**
 * The outcome of HiPermission.checkMutiPermission.
 */
public interface PermissionCallback {

    /** Some permission was refused. */
    void onClose();

    /** Every permission is granted. */
    void onFinish();
}
