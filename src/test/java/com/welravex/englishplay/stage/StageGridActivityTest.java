/*
 * Robolectric tests for the stage grid, using the three shipped stages. Each test launches the
 * activity and runs the main looper so posted work and dialogs settle. It then reads cells by
 * stage number: the stage icon's drawable resource, the visibility of the nearest-stage marker,
 * and the latest dialog still showing. Progress is set through the "last_stage_pass" preference,
 * either before launch or between pause and resume. The static idle, latestDialog and message
 * helpers are also used by the stage tests.
 */
package com.welravex.englishplay.stage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravex.englishplay.App;
import com.welravex.englishplay.R;
import com.welravex.englishplay.prefs.PrefsManager;
import com.welravex.englishplay.stage.stagegrid.StageGridItem;
import com.welravex.englishplay.stage.stagegrid.StageGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StageGridActivityTest {

    /** The singleton keeps the preferences of the App that created it; each test has a new App. */
    @Before
    public void resetPrefsManager() throws Exception {
        // Field.set on a static field ignores its target argument, so null is passed as the target
        // and null as the new value.
        Field instance = PrefsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Idles after setup so work posted during launch, such as a start-up dialog, has already run.
     */
    private ActivityController<StageGridActivity> launch() {
        ActivityController<StageGridActivity> controller =
                Robolectric.buildActivity(StageGridActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adapter positions are 0-based and stage numbers 1-based, so stage 2 is position 1.
     */
    private static View cell(StageGridActivity activity, int stageNo) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_stage_grid);
        return grid.findViewHolderForAdapterPosition(stageNo - 1).itemView;
    }

    /**
     * Robolectric's drawable shadow returns the resource id the drawable was created from, so it
     * can be compared with R.drawable ids.
     */
    private static int icon(StageGridActivity activity, int stageNo) {
        ImageView image = (ImageView) cell(activity, stageNo).findViewById(R.id.tiv_stage_item_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static boolean marked(StageGridActivity activity, int stageNo) {
        return cell(activity, stageNo).findViewById(R.id.tiv_mark_nearest_stage).getVisibility()
                == View.VISIBLE;
    }

    /**
     * Returns null when no dialog was ever shown or the latest one has already closed, so tests
     * can assert that none is open.
     */
    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Expects 3 stages, with "red" as stage 1's first answer, and no dialog on a fresh start.
     */
    @Test
    public void appStartLoadsStagesAndShowsOneCellPerStage() {
        StageGridActivity activity = launch().get();
        assertEquals(3, App.stages.size());
        assertEquals("red", App.stages.get(1).get(0).getCorrectWord());
        assertEquals("English Play",
                ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_stage_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNull(latestDialog());
    }

    /**
     * Edits the list the grid returns and sets it back. The adapter count must follow the edit,
     * from 3 to 2, which checks that setData handles being given its own list.
     */
    @Test
    public void gridKeepsItsCellsWhenItsOwnEditedListIsSetBack() {
        StageGridView grid = (StageGridView) launch().get().findViewById(R.id.rv_stage_grid);
        List<StageGridItem> items = grid.getData();
        items.remove(2);
        grid.setData(items);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /**
     * With progress 1, stage 1 shows the unlock icon, while stage 2 shows the lock icon and the
     * marker.
     */
    @Test
    public void progressShowsIconsAndMarkerAndMovesOnlyForward() {
        PrefsManager.getInstance().setInt("last_stage_pass", 1);
        ActivityController<StageGridActivity> controller = launch();
        StageGridActivity activity = controller.get();
        assertEquals(R.drawable.icon_unlock, icon(activity, 1));
        assertEquals(R.drawable.icon_lock, icon(activity, 2));
        assertTrue(marked(activity, 2));
        assertFalse(marked(activity, 1));

        // a stage passed while away is picked up on resume; a lower value is not
        PrefsManager.getInstance().setInt("last_stage_pass", 2);
        // Pause then resume makes the activity read progress again: 2 unlocks stage 2 and moves
        // the marker to stage 3.
        controller.pause().resume();
        idle();
        assertEquals(R.drawable.icon_unlock, icon(activity, 2));
        assertTrue(marked(activity, 3));
        // Lowering progress to 0 still leaves stage 2 unlocked, so the grid only moves forward.
        PrefsManager.getInstance().setInt("last_stage_pass", 0);
        controller.pause().resume();
        idle();
        assertEquals(R.drawable.icon_unlock, icon(activity, 2));
    }

    /**
     * The stage 1 cell starts StageActivity with stage_no 1. The locked stage 2 cell starts
     * nothing and opens the cannot-choose dialog instead.
     */
    @Test
    public void openCellStartsStageAndLockedCellSaysItCannotBeChosen() {
        StageGridActivity activity = launch().get();
        cell(activity, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("stage_no", 0));

        cell(activity, 2).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cannot_choose), message(latestDialog()));
    }

    /**
     * Negative keeps the activity open; a second back press followed by positive finishes it.
     */
    @Test
    public void backAsksBeforeClosingTheApp() {
        StageGridActivity activity = launch().get();
        activity.onBackPressed();
        idle();
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.confirm_exit_app), message(dialog));
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        latestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * With all 3 stages passed, a dialog shows at launch. Its positive button resets progress to
     * 0, after which stage 1 shows the lock icon and the marker.
     */
    @Test
    public void allStagesPassedOffersRestartWhichResetsProgress() {
        PrefsManager.getInstance().setInt("last_stage_pass", 3);
        StageGridActivity activity = launch().get();
        Dialog dialog = latestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(0, PrefsManager.getInstance().getInt("last_stage_pass"));
        assertEquals(R.drawable.icon_lock, icon(activity, 1));
        assertTrue(marked(activity, 1));
    }
}
