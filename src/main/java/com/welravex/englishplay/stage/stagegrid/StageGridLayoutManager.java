/*
 * Grid layout manager that only passes through the XML inflation constructor, so it takes its
 * settings, such as span count, from layout attributes.
 */
package com.welravex.englishplay.stage.stagegrid;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class StageGridLayoutManager extends GridLayoutManager {

    public StageGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
}
