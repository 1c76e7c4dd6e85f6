/*
 * Builds the home screen's stage grid and handles progress resets and exit. onCreate fills the
 * grid with one numbered item per loaded stage, then reads the saved "last_stage_pass" value. When
 * that value has reached the stage count, it offers a restart that clears progress through the
 * grid. onResume asks the grid to pick up progress saved while a stage was open.
 */
package com.welravex.englishplay.stage;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.welravex.englishplay.App;
import com.welravex.englishplay.R;
import com.welravex.englishplay.prefs.PrefsManager;
import com.welravex.englishplay.dialog.DialogCallback;
import com.welravex.englishplay.stage.stagegrid.StageGridItem;
import com.welravex.englishplay.stage.stagegrid.StageGridView;
import com.welravex.englishplay.util2.DialogHelper;
import com.welravex.englishplay.util2.VersionCheckTask;

import java.util.ArrayList;
import java.util.List;

public class StageGridActivity extends BaseActivity {
    
    private StageGridView stageGridView;
    private TextView titleView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage_grid_activity);
        
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.app_name);
        
        stageGridView = (StageGridView) findViewById(R.id.rv_stage_grid);
        List<StageGridItem> items = new ArrayList<>();
        // Stages are numbered from 1 to stageCount, so the adapter can compare them directly
        // against the saved last passed stage number.
        int stageCount = App.stages != null ? App.stages.size() : 0;
        for (int i = 1; i <= stageCount; i++) {
            StageGridItem item = new StageGridItem();
            item.setStageNumber(i);
            items.add(item);
        }
        stageGridView.setData(items);
        
        final int lastPassedStage = PrefsManager.getInstance().getInt("last_stage_pass");
        // all stages passed: offer to start over
        if (lastPassedStage >= stageCount) {
            DialogHelper.showRestartConfirmDialog(StageGridActivity.this, new DialogCallback() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    // reset user progress
                    if (stageGridView != null) {
                        // resetProgress removes the stored value and sets the adapter back to 0,
                        // which leaves only stage 1 open.
                        stageGridView.resetProgress();
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }
                @Override
                public void onNegativeClick(Dialog dialog) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
        
        // A new check is started on every onCreate, so it runs again whenever the activity is
        // recreated.
        new VersionCheckTask(this).execute();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (stageGridView != null) {
            // Returning from a stage may have saved a higher pass value, and the grid redraws only
            // when it has risen.
            stageGridView.updateLastPassedStage();
        }
    }
    
    @Override
    public void refresh() {
        super.refresh();
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back only opens this dialog, and the activity
        // closes only through the positive button.
        DialogHelper.showExitConfirmDialog(this, new DialogCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
                finish();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }
}
