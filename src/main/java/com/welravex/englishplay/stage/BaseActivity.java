package com.welravex.englishplay.stage;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Builds the screen again from the current state.
     */
    public void refresh() {
        // recreate destroys and rebuilds this activity, so onCreate runs again.
        recreate();
    }
}
