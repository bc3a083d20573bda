/*
 * Covers the first launch and the microphone permission. A launch shows the card view in sticky
 * immersive mode, plus a dialog that explains the request before anything is asked; only its
 * positive button requests RECORD_AUDIO. A grant then toasts granted, finishes the activity and
 * starts RadioActivity again. A grant that arrives while the permission is already held only
 * toasts. An empty or denied result toasts denied and leaves the activity running.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start and the microphone permission. */
public class StartTest extends RadioTestBase {
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    @Test
    public void startExplainsAsksAndRestartsOnceOnTheFirstGrant() throws Exception {
        launch();
        assertNotNull(activity.findViewById(R.id.cardView));
        // Both flags must be set; the mask ignores any other system UI bits.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);

        AlertDialog dialog = shownDialog(activity.getString(R.string.permissionrequest));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertArrayEquals(MIC, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The shadow application is granted the permission first, so any permission check inside
        // the callback agrees with the result passed in.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        activity.onRequestPermissionsResult(1, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(RadioActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This launch starts with the permission already held, so the same grant result must not
        // restart the activity a second time.
        launch();
        activity.onRequestPermissionsResult(1, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void denialToastsDenied() throws Exception {
        launch();
        // Empty arrays, which Android passes when a request is interrupted, also count as a
        // denial.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
