/*
 * Adapter that draws each stage as a locked or unlocked cell and opens a stage when its cell is
 * tapped. Both the icons and tap handling depend on lastPassedStage, which is read from
 * preferences at construction and later changed by StageGridView. A stage is open when its number
 * is at most lastPassedStage + 1. Open stages start StageActivity with the stage number in the
 * "stage_no" extra, and other stages play an error sound and show a refusal.
 */
package com.welravex.englishplay.stage.stagegrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welravex.englishplay.AppConstants;
import com.welravex.englishplay.R;
import com.welravex.englishplay.customview.TImageView;
import com.welravex.englishplay.prefs.PrefsManager;
import com.welravex.englishplay.stage.StageActivity;
import com.welravex.englishplay.util2.DialogHelper;
import com.welravex.englishplay.util2.SoundPlayer;

import java.util.List;

public class StageGridAdapter extends RecyclerView.Adapter {
    
    private List<StageGridItem> items;
    private Context context;
    /**
     * Public so StageGridView can raise it or reset it to 0 before calling notifyDataSetChanged.
     */
    public int lastPassedStage;
    
    public StageGridAdapter(Context context, List<StageGridItem> items) {
        this.context = context;
        this.items = items;
        lastPassedStage = PrefsManager.getInstance().getInt("last_stage_pass");
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStageView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStage((StageItemViewHolder) holder, position);
    }
    
    /**
     * There is only one cell layout, so viewType is ignored.
     */
    public StageItemViewHolder createStageView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.stage_grid_item, null);
        return new StageItemViewHolder(v);
    }
    
    public void bindStage(StageItemViewHolder holder, final int position) {
        // Out-of-range or missing data leaves the holder as it was and attaches no click listener.
        if (holder == null || items == null || items.isEmpty() || position < 0 || position >= items.size())
            return;
        
        TImageView tivItem = (TImageView) holder.itemView.findViewById(R.id.tiv_stage_item_image);
        TImageView tivMarkNearestStage = (TImageView) holder.itemView.findViewById(R.id.tiv_mark_nearest_stage);
        
        // Example: with lastPassedStage 3, stages 1 to 3 show the unlock icon and stages 4 and
        // above show the lock icon.
        if (items.get(position).getStageNumber() <= lastPassedStage) {// already unlocked
            tivItem.setImageResource(R.drawable.icon_unlock);
        } else {// locked
            tivItem.setImageResource(R.drawable.icon_lock);
        }
        
        // Continuing the example, only stage 4 shows the animated marker, and every other cell
        // hides it with GONE so that recycled views do not keep it.
        if (items.get(position).getStageNumber() == lastPassedStage + 1) {// the nearest locked Stage
            tivMarkNearestStage.setVisibility(View.VISIBLE);
            tivMarkNearestStage.setGifImageDrawable(R.drawable.icon_butterfly);
        } else {
            tivMarkNearestStage.setVisibility(View.GONE);
        }
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastPassedStage is read when the cell is tapped, not when it is bound, so a
                // raised value applies to taps at once. With value 3, stages 1 to 4 open and stage
                // 5 is refused.
                if (items.get(position).getStageNumber() <= lastPassedStage + 1) {
                    SoundPlayer.playAsset(context, AppConstants.SoundFiles.touchSound);
                    Intent intent = new Intent(context, StageActivity.class);
                    intent.putExtra("stage_no", items.get(position).getStageNumber());
                    context.startActivity(intent);
                } else {
                    SoundPlayer.playAsset(context, AppConstants.SoundFiles.touchWrongSound);
                    // The dialog needs an Activity. For any other context, a centered short Toast
                    // is shown instead.
                    if (context instanceof Activity) {
                        DialogHelper.showCannotChooseDialog((Activity) context);
                    } else {
                        Toast toast = Toast.makeText(context, R.string.cannot_choose, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });
    }
    
    public class StageItemViewHolder extends RecyclerView.ViewHolder {

        public StageItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
