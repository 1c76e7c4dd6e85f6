/*
 * Robolectric tests that play the stage screen the way a player does. Helpers launch it with a
 * stage_no extra, click the radio button whose label matches a word, press Check and run the main
 * looper so posted dialogs appear. The tests then read hearts, dialogs and stored progress.
 * Expected words and counts come from the bundled stage data; for example, stage 1's first answer
 * is "red". The idle, latestDialog and message helpers and the preferences reset are shared with
 * the grid tests.
 */
package com.welravex.englishplay.stage;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welravex.englishplay.App;
import com.welravex.englishplay.R;
import com.welravex.englishplay.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.welravex.englishplay.stage.StageGridActivityTest.idle;
import static com.welravex.englishplay.stage.StageGridActivityTest.latestDialog;
import static com.welravex.englishplay.stage.StageGridActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {

    /**
     * Clears the preferences singleton before each test, the same way the grid tests do, so
     * progress read here belongs to this test's App.
     */
    @Before
    public void resetPrefsManager() throws Exception {
        new StageGridActivityTest().resetPrefsManager();
    }

    /**
     * setup() runs create, start and resume, so the first question is on screen when this returns.
     */
    private static StageActivity play(int stageNo) {
        Intent intent = new Intent(App.context, StageActivity.class).putExtra("stage_no", stageNo);
        return Robolectric.buildActivity(StageActivity.class, intent).setup().get();
    }

    /**
     * A null or unknown word clicks nothing and leaves the activity's recorded choice unchanged.
     * Every button whose label matches is clicked.
     */
    private static void answer(StageActivity activity, String word) {
        RadioGroup words = (RadioGroup) activity.findViewById(R.id.rg_words);
        for (int i = 0; i < words.getChildCount(); i++) {
            RadioButton button = (RadioButton) words.getChildAt(i);
            if (button.getText().toString().equals(word)) {
                button.performClick();
            }
        }
        activity.findViewById(R.id.btn_check).performClick();
        // Runs posted main-thread work so any dialog opened by the check is already showing before
        // the asserts.
        idle();
    }

    /**
     * Takes the answers from App.stages, so it follows the shipped data. It assumes the activity
     * is on the stage's first question.
     */
    private static void answerAllRight(StageActivity activity, int stageNo) {
        for (StageQuestion question : App.stages.get(stageNo)) {
            answer(activity, question.getCorrectWord());
        }
    }

    private static String hearts(StageActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_hearts)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Goes through the grid instead of play(). The started intent is replayed into a new
     * StageActivity, and the grid is paused and resumed around it so it reloads progress.
     */
    @Test
    public void stagePlayedFromTheGridIsPassedAndTheGridOpensTheNext() {
        ActivityController<StageGridActivity> grid =
                Robolectric.buildActivity(StageGridActivity.class).setup();
        RecyclerView cells = (RecyclerView) grid.get().findViewById(R.id.rv_stage_grid);
        // Adapter position 0 is stage 1, and position 1 is stage 2.
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(grid.get()).getNextStartedActivity();
        grid.pause();
        StageActivity activity = Robolectric.buildActivity(StageActivity.class, started).setup().get();

        answerAllRight(activity, 1);
        assertEquals(1, PrefsManager.getInstance().getInt("last_stage_pass"));
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.congratulation_pass_stage), title(dialog));
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());

        grid.resume();
        idle();
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, shadowOf(grid.get()).getNextStartedActivity().getIntExtra("stage_no", 0));
    }

    /**
     * Registers a launcher activity for the Facebook package in Robolectric's package manager, so
     * a lookup for that app finds it installed.
     */
    static void installFacebook() {
        ComponentName main = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(App.context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(App.context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Native graphics make the captured screen a real bitmap. The test checks that the chooser
     * wraps a send intent for that package, and that its stream decodes as an image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareFromThePassDialogSendsAScreenshotToFacebook() {
        installFacebook();
        shadowOf((android.app.Application) App.context).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        StageActivity activity = play(1);
        answerAllRight(activity, 1);
        latestDialog().findViewById(R.id.btn_negative).performClick();
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeFile(screenshot.getPath()));
    }

    /**
     * Stage 3 is the last of the 3 shipped stages.
     */
    @Test
    public void passingTheLastStageShowsAllCompleteAndReplayNeverLowersProgress() {
        StageActivity last = play(3);
        answerAllRight(last, 3);
        assertEquals(3, PrefsManager.getInstance().getInt("last_stage_pass"));
        Dialog dialog = latestDialog();
        assertEquals(last.getString(R.string.pass_all_stage_praise),
                ((TextView) dialog.findViewById(R.id.tv_sub_message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(last.isFinishing());

        // Passing stage 1 afterwards must keep the value at 3, because passStage only ever raises
        // it.
        answerAllRight(play(1), 1);
        assertEquals(3, PrefsManager.getInstance().getInt("last_stage_pass"));
    }

    /**
     * A null word clicks no button, so the check sees no choice and no heart is lost.
     */
    @Test
    public void checkingWithNoChoiceAsksForAnAnswer() {
        StageActivity activity = play(1);
        answer(activity, null);
        assertEquals(activity.getString(R.string.request_choose_an_answer), message(latestDialog()));
        assertEquals("3", hearts(activity));
    }

    /**
     * Fires the shadow TTS init listener with SUCCESS before answering; the test then expects the
     * clicked word to be spoken.
     */
    @Test
    public void chosenWordIsSpokenAndAWrongOneCostsAHeart() {
        StageActivity activity = play(1);
        shadowOf(App.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // "blue" is wrong for the first question, so hearts drop from 3 to 2 and the heart-loss
        // title shows the lost count 1.
        answer(activity, "blue");
        assertEquals("blue", shadowOf(App.tts).getLastSpokenText());
        assertEquals("2", hearts(activity));
        assertEquals(" 1", title(latestDialog()));
        // "red" is right, so the stage moves to its second question, whose first word is "yellow",
        // and no progress is stored.
        answer(activity, "red");
        assertEquals(0, PrefsManager.getInstance().getInt("last_stage_pass"));
        assertEquals("yellow", ((RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_words))
                .getChildAt(0)).getText().toString());
    }

    /**
     * "red" clears question one. Then three wrong answers on question two take hearts from 3 to 0
     * and open the fail dialog.
     */
    @Test
    public void stageFailedWhenHeartsRunOutAndTryAgainStartsOver() {
        StageActivity activity = play(1);
        answer(activity, "red");
        for (int i = 0; i < StageActivity.MAX_HEARTS; i++) {
            answer(activity, "black");
        }
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.condolence_not_pass_stage), title(dialog));
        // Try again restarts in the same activity, so hearts read "3" and answerAllRight can start
        // from the first question.
        dialog.findViewById(R.id.btn_positive).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("3", hearts(activity));

        answerAllRight(activity, 1);
        assertEquals(1, PrefsManager.getInstance().getInt("last_stage_pass"));
    }

    /**
     * Yes on the exit dialog must finish the stage without starting any other activity.
     */
    @Test
    public void backAsksAndYesLeavesTheStage() {
        StageActivity activity = play(2);
        activity.onBackPressed();
        idle();
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.confirm_exit_playing_play), message(dialog));
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
