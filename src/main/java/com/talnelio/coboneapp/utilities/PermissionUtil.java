package com.talnelio.coboneapp.utilities;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    /**
     * Checks to see if app has all permission
     *
     * @param grantResults result if permission is denied or not
     * @return true of permission is granted, false if not
     */
    public static boolean verifyPermissions(int[] grantResults) {
// At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as not granted.
            return false;
        }

// Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // A single denial fails the whole request.
                return false;
            }
        }
        return true;
    }
}
