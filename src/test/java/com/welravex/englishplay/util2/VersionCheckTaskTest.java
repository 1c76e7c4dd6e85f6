package com.welravex.englishplay.util2;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

import storepage.StorePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTaskTest {

    private static final String ID = "com.welravex.englishplay";
    private final Map<String, String> storeVersions = new HashMap<>();
    private HttpServer store;
    private String defaultUrl;

    @Before
    public void startStorePage() throws Exception {
        store = StorePage.start(0, storeVersions);
        defaultUrl = System.setProperty("store.page.url",
                "http://127.0.0.1:" + store.getAddress().getPort() + "/store/apps/details");
        // the check runs within onCreate, its result is posted to the main thread
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopStorePage() {
        store.stop(0);
        System.setProperty("store.page.url", defaultUrl);
    }

    private static StageGridActivity launch() {
        StageGridActivity activity = Robolectric.buildActivity(StageGridActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void newerStoreVersionPromptsAndYesOpensTheMarketPage() {
        storeVersions.put(ID, "2.0");
        StageGridActivity activity = launch();
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.popup_update_new_version_title),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("market://details?id=" + ID,
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sameVersionOrUnreadablePageShowsNoPrompt() {
        storeVersions.put(ID, "1.0");
        launch();
        assertNull(shownDialog());

        storeVersions.clear();
        launch();
        assertNull(shownDialog());
    }
}
