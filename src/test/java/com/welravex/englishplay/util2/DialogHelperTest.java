/*
 * Robolectric tests of DialogHelper that launch StageGridActivity, call its share or store-link
 * methods, and check the toast, permission request or started activity that the shadows record.
 * Each test first sets the granted permissions or the package manager's handlers, because
 * DialogHelper chooses its path from them. idle() from StageGridActivityTest runs the queued work
 * before the assertions read the results.
 */
package com.welravex.englishplay.util2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;

import com.welravex.englishplay.App;
import com.welravex.englishplay.R;
import com.welravex.englishplay.stage.StageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.welravex.englishplay.stage.StageGridActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * The one permission the share path asks for; assertArrayEquals compares it whole, so its
     * length and order must match the request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static Activity launch() {
        // setup() takes the activity through create, start and resume, so it is showing when a
        // dialog or toast appears.
        return Robolectric.buildActivity(StageGridActivity.class).setup().get();
    }

    private static void share(Activity activity) {
        DialogHelper.captureAndShareInBackground(activity);
        idle();
    }

    @Test
    public void shareWithoutFacebookAsksToInstallItFirst() {
        // With storage granted, the permission step is passed and the Facebook check is reached;
        // no package here handles it, so a toast is expected and nothing starts.
        shadowOf((Application) App.context).grantPermissions(STORAGE);
        Activity activity = launch();
        share(activity);
        assertEquals(activity.getString(R.string.facebook_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWithoutPermissionRequestsItAfterTheRationaleWhenOneIsDue() {
        // First launch: the permission is missing and no rationale is due, so the request goes out
        // at once with request code 123.
        Activity activity = launch();
        share(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // A fresh activity, so the request recorded on the first one cannot affect the null check
        // below.
        Activity again = launch();
        // Once a rationale is due, share shows a dialog instead of requesting; only its positive
        // button sends the request.
        shadowOf(App.context.getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        share(again);
        assertNull(shadowOf(again).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(123, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    private static void handle(String scheme) {
        // Registers a fake app whose activity takes VIEW intents for the scheme; for "market" that
        // is app.market/app.market.Main.
        ComponentName handler = new ComponentName("app." + scheme, "app." + scheme + ".Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme(scheme);
        shadowOf(App.context.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(App.context.getPackageManager()).addIntentFilterForActivity(handler, view);
    }

    private static String opened(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees only the latest
        // start; if nothing started, getData() throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void storeLinksOpenTheStoreAppOrElseTheWeb() {
        // checkActivities(true) makes startActivity throw for intents that no registered activity
        // resolves, so the handlers added below decide which link is used.
        shadowOf((Application) App.context).checkActivities(true);
        handle("https");
        Activity activity = launch();
        DialogHelper.openMarketPage(activity);
        assertEquals("https://play.google.com/store/apps/details?id=com.welravex.englishplay",
                opened(activity));
        DialogHelper.openDeveloperPage(activity);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                opened(activity));

        // Before this only https resolved, so the web URLs were used; once market: is handled, the
        // market link is preferred.
        handle("market");
        DialogHelper.openMarketPage(activity);
        assertEquals("market://details?id=com.welravex.englishplay", opened(activity));
    }
}
