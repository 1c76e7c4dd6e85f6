/*
 * Runs one stage as a quiz. onCreate reads the stage number from the intent, takes that stage's
 * question list from App.stages and wires the Check button; startStage then resets hearts and the
 * index and shows the first question. Clicking a word only records it and speaks it. checkAnswer
 * judges the word: it moves to the next question, ends the stage once the index passes the last
 * question, or costs a heart and fails the stage at zero. On a pass, progress goes to the
 * "last_stage_pass" preference, and dialogs then choose between leaving, restarting and sharing.
 */
package com.welravex.englishplay.stage;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welravex.englishplay.App;
import com.welravex.englishplay.AppConstants;
import com.welravex.englishplay.R;
import com.welravex.englishplay.dialog.DialogCallback;
import com.welravex.englishplay.prefs.PrefsManager;
import com.welravex.englishplay.util2.DialogHelper;
import com.welravex.englishplay.util2.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Plays the stage given by the 1-based "stage_no" extra: its questions in order, each a picture
 * and word choices, with a few hearts that wrong answers cost.
 */
public class StageActivity extends BaseActivity {

    /**
     * Hearts at each start or restart, and the base for the lost-heart count given to the
     * heart-loss dialog.
     */
    public static final int MAX_HEARTS = 3;

    private int stageNo;
    private String stageName;
    private List<StageQuestion> questions;
    /**
     * 0-based position in questions. It stays below questions.size() while a question is on
     * screen, because reaching the size ends the stage.
     */
    private int questionIndex;
    private int hearts;
    /**
     * Null until a word is clicked for the current question; showQuestion clears it.
     */
    private String chosenWord;

    private TextView heartsView;
    private ImageView questionImage;
    private RadioGroup wordGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage_activity);

        // A missing extra falls back to stage 1.
        stageNo = getIntent().getIntExtra("stage_no", 1);
        stageName = getString(R.string.stage_name, stageNo);
        questions = App.stages.get(stageNo);

        ((TextView) findViewById(R.id.tv_stage_title)).setText(stageName);
        heartsView = (TextView) findViewById(R.id.tv_hearts);
        questionImage = (ImageView) findViewById(R.id.iv_question);
        wordGroup = (RadioGroup) findViewById(R.id.rg_words);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer();
            }
        });

        startStage();
    }

    private void startStage() {
        hearts = MAX_HEARTS;
        questionIndex = 0;
        showQuestion();
    }

    private void showQuestion() {
        // The stage must have at least one question, since get(0) on an empty list throws.
        StageQuestion question = questions.get(questionIndex);
        chosenWord = null;
        heartsView.setText(String.valueOf(hearts));
        // The image is an asset path taken from the question. If opening it fails, the error is
        // printed and the previous picture stays.
        try {
            InputStream in = getAssets().open(question.getImage());
            questionImage.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Drops the previous question's buttons before adding this question's words in their
        // listed order.
        wordGroup.removeAllViews();
        for (final String word : question.getWords()) {
            RadioButton button = new RadioButton(this);
            button.setText(word);
            button.setTextSize(20);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener captures its own word, so a click records exactly the label
                    // that button shows.
                    chosenWord = word;
                    // Speech is skipped until TTS is ready; QUEUE_FLUSH cuts off any word still
                    // being spoken.
                    if (App.ttsReady) {
                        App.tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });
            wordGroup.addView(button);
        }
    }

    private void checkAnswer() {
        if (chosenWord == null) {
            DialogHelper.showRequestAnswerDialog(this);
        } else if (chosenWord.equals(questions.get(questionIndex).getCorrectWord())) {
            // The index is advanced before the bounds check. With 4 questions, a right answer on
            // index 3 makes it 4, which is not below 4, so the stage passes instead of showing
            // another question. The right-answer sound plays only between questions.
            questionIndex++;
            if (questionIndex < questions.size()) {
                SoundPlayer.playAsset(this, AppConstants.SoundFiles.chooseRightSound);
                showQuestion();
            } else {
                passStage();
            }
        } else {
            // chosenWord is not cleared here, so pressing Check again without a new choice judges
            // the same word and costs another heart.
            hearts--;
            heartsView.setText(String.valueOf(hearts));
            if (hearts > 0) {
                // Passes the number of hearts lost so far: going from 3 down to 2 gives 1.
                DialogHelper.showHeartLossDialog(this, MAX_HEARTS - hearts);
            } else {
                failStage();
            }
        }
    }

    private void passStage() {
        // Progress is never lowered: replaying an earlier stage keeps the stored value.
        if (stageNo > PrefsManager.getInstance().getInt("last_stage_pass")) {
            PrefsManager.getInstance().setInt("last_stage_pass", stageNo);
        }
        // Progress is saved before this check, so the final stage is recorded too. With 3 stages,
        // stage 3 gets the all-complete dialog instead of the pass dialog.
        if (stageNo >= App.stages.size()) {
            DialogHelper.showAllStagesCompleteDialog(this);
            return;
        }
        DialogHelper.showPassStageDialog(this, stageName, new DialogCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
                finish();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                // This callback does not dismiss the dialog itself; it only starts the screenshot
                // share.
                DialogHelper.captureAndShareInBackground(StageActivity.this);
            }
        });
    }

    private void failStage() {
        DialogHelper.showFailStageDialog(this, stageName, new DialogCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
                // Restarts in this same activity: hearts go back to MAX_HEARTS and the first
                // question shows again.
                startStage();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                DialogHelper.captureAndShareInBackground(StageActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DialogHelper.showExitPlayingConfirmDialog(this, new DialogCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
                finish();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                // Cancelling keeps the stage exactly as it was.
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }
}
