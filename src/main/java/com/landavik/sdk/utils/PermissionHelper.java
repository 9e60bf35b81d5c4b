/*
 * Requests the single READ_SMS permission and calls grant.onPermissionGranted with the request
 * code once it is held. That happens at once when the permission is already granted, and otherwise
 * after the system dialog, once the activity passes its result to requestPermissionsResult. A
 * refusal calls nothing.
 */
package com.landavik.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 申请读取短信权限(读取本机号码需要), 授权后回调
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_SMS};

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // Only the first result is read, since one permission is asked. An empty array, given when
        // the request is cancelled, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        }
    }
}
