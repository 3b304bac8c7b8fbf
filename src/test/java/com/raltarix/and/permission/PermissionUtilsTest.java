/*
 * Checks how onRequestMorePermissionsResult sorts an answer by moving one activity through three
 * states: one permission refused without a rationale, then with a rationale, then both granted.
 * The answer helper records the callback's name and its arguments as one string to compare.
 */
package com.raltarix.and.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /** Records which callback the answer reached, and with what. */
    private static String answer(Activity activity) {
        // A one-element array lets the anonymous callback store a value the method can return; the
        // callbacks run synchronously inside onRequestMorePermissionsResult.
        final String[] seen = new String[1];
        PermissionUtils.onRequestMorePermissionsResult(activity, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                seen[0] = "granted";
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                seen[0] = "turnedDown " + Arrays.toString(permission);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                seen[0] = "dontAsk " + Arrays.toString(permission);
            }
        });
        return seen[0];
    }

    @Test
    public void answerIsSortedByGrantAndRationale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // WRITE_EXTERNAL_STORAGE is granted and READ_PHONE_STATE is refused with no rationale, so
        // only the refused one is reported, under dontAsk.
        assertEquals("dontAsk [" + Manifest.permission.READ_PHONE_STATE + "]", answer(activity));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_PHONE_STATE, true);
        // With a rationale, the same refusal moves to turnedDown.
        assertEquals("turnedDown [" + Manifest.permission.READ_PHONE_STATE + "]", answer(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Both are now granted, so neither refusal branch is reached.
        assertEquals("granted", answer(activity));
    }
}
