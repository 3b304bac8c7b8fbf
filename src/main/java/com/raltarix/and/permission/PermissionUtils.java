/*
 * Checks and requests groups of runtime permissions through an activity; the Context must be an
 * Activity, or the casts throw. Calls go in this order: checkAndRequestMorePermissions first, then
 * onRequestMorePermissionsResult from the activity's onRequestPermissionsResult.
 * checkAndRequestMorePermissions asks only for the permissions that are not granted yet.
 * onRequestMorePermissionsResult re-checks the same list instead of reading the grant results,
 * then sorts the refusals by whether the system would still show a rationale.
 */
package com.raltarix.and.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests for several permissions at once.
 */
public class PermissionUtils {

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Calls back at once when every permission is granted; otherwise asks the activity for the
     * missing ones, whose answer arrives in its onRequestPermissionsResult under requestCode.
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> missing = checkMorePermissions(context, permissions);
        if (missing.isEmpty()) {
            callBack.onHasPermission();
        } else {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Sorts the answer to a request: all granted; refused ones the system would still explain;
     * or refused with "don't ask again".
     */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        // The current grant state is read here rather than the result array, so a permission
        // granted by other means in the meantime counts as granted.
        List<String> refused = checkMorePermissions(context, permissions);
        if (refused.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        List<String> explainable = new ArrayList<>();
        for (String permission : refused) {
            if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                explainable.add(permission);
            }
        }
        // If no refused permission has a rationale, all refused ones are reported as don't ask
        // again. If even one has a rationale, only those are reported: refusing A with a rationale
        // and B without reports just A.
        if (explainable.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(refused.toArray(new String[0]));
        } else {
            callBack.onUserHasAlreadyTurnedDown(explainable.toArray(new String[0]));
        }
    }

    /** The permissions among these that are not granted yet. */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Duplicates in the input are returned duplicated. An empty array gives an empty list,
            // which both callers treat as all granted.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
