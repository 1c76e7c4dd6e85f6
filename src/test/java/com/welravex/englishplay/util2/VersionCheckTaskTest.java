/*
 * Robolectric tests of the update check that StageGridActivity runs on create. A local StorePage
 * server stands in for the store, and the store.page.url property points the check at it. Each
 * test fills storeVersions before launching. A newer served version gives the update dialog; "1.0"
 * or a 404 gives none.
 */
package com.welravex.englishplay.util2;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;
import com.welravex.englishplay.R;
import com.welravex.englishplay.stage.StageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

import storepage.StorePage;

import static com.welravex.englishplay.stage.StageGridActivityTest.idle;
import static com.welravex.englishplay.stage.StageGridActivityTest.latestDialog;
import static com.welravex.englishplay.stage.StageGridActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTaskTest {

    private static final String ID = "com.welravex.englishplay";
    /**
     * Passed to the server by reference and read on each request, so what a test puts here is what
     * the next request gets.
     */
    private final Map<String, String> storeVersions = new HashMap<>();
    private HttpServer store;
    private String defaultUrl;

    @Before
    public void startStorePage() throws Exception {
        // Port 0 takes a free port, read back through getAddress().
        store = StorePage.start(0, storeVersions);
        // setProperty returns the previous value, which stopStorePage puts back.
        defaultUrl = System.setProperty("store.page.url",
                "http://127.0.0.1:" + store.getAddress().getPort() + "/store/apps/details");
        // the check runs within onCreate, its result is posted to the main thread
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopStorePage() {
        // stop(0) closes at once, without waiting for open exchanges.
        store.stop(0);
        System.setProperty("store.page.url", defaultUrl);
    }

    private static StageGridActivity launch() {
        StageGridActivity activity = Robolectric.buildActivity(StageGridActivity.class).setup().get();
        // Runs the posted result, so its dialog exists before the test looks for it.
        idle();
        return activity;
    }

    @Test
    public void newerStoreVersionPromptsAndYesOpensTheMarketPage() {
        storeVersions.put(ID, "2.0");
        StageGridActivity activity = launch();
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.popup_update_new_version_title), message(dialog));
        // btn_positive is a view in the dialog's own layout, so it is found by id.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("market://details?id=" + ID,
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sameVersionOrUnreadablePageShowsNoPrompt() {
        storeVersions.put(ID, "1.0");
        launch();
        assertNull(latestDialog());

        // An empty map makes the server answer 404 with no body, which is the unreadable-page
        // case.
        storeVersions.clear();
        launch();
        assertNull(latestDialog());
    }
}
