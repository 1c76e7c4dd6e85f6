/*
 * RecyclerView that lays stage cells out in a grid and owns their adapter and the item list. Every
 * constructor calls initAttributes, which reads an optional android:columnWidth and then wires a
 * StageGridAdapter to the view's own items list. setData refills that same list in place, so the
 * adapter always sees the current items. Progress changes go through updateLastPassedStage, which
 * only moves forward, or through resetProgress, which clears the stored value.
 */
package com.welravex.englishplay.stage.stagegrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.welravex.englishplay.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class StageGridView extends RecyclerView {
    
    private StageGridAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * -1 means no column width was given, and the grid then keeps the two columns set in
     * initAttributes.
     */
    private int columnWidth = -1;
    private List<StageGridItem> items = new ArrayList<>();
    
    public StageGridView(Context context) {
        super(context);
        initAttributes(null);
    }
    
    public StageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }
    
    public StageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Example: a 1080 px width with 300 px columns gives 3 spans, and a 200 px width gives
            // 0, which is raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            if (layoutManager != null) {
                layoutManager.setSpanCount(spanCount);
            }
        }
    }
    
    public void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth,
            };
            TypedArray arr = getContext().obtainStyledAttributes(attrs, attrsArray);
            columnWidth = arr.getDimensionPixelSize(0, -1);
            arr.recycle();
        }
        
        // The adapter keeps this exact list object, which is why setData and getData work on it
        // rather than replacing it.
        adapter = new StageGridAdapter(getContext(), items);
        layoutManager = new GridLayoutManager(getContext(), 2);
        setAdapter(adapter);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
    }
    
    public List<StageGridItem> getData() {
        // Returns the live list shared with the adapter, not a copy.
        return items;
    }
    
    public void setData(List<StageGridItem> data) {
        // The incoming list is copied first, as it may be this grid's own list from getData;
        // later changes to it do not reach the grid.
        List<StageGridItem> copy = new ArrayList<>(data);
        items.clear();
        items.addAll(copy);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    public void updateLastPassedStage() {
        if (adapter != null) {
            int lastPassedStage = PrefsManager.getInstance().getInt("last_stage_pass");
            // A stored value lower than the adapter's current one is ignored here, so only
            // resetProgress can lower it.
            if (lastPassedStage > adapter.lastPassedStage) {
                adapter.lastPassedStage = lastPassedStage;
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    public void resetProgress() {
        PrefsManager.getInstance().remove("last_stage_pass");
        // With the value at 0, only stage 1 stays open, since the adapter allows stages up to
        // lastPassedStage + 1.
        adapter.lastPassedStage = 0;
        adapter.notifyDataSetChanged();
    }
}
