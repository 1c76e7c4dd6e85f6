/*
 * Holds one grid cell's one-based stage number, which the activity sets before the grid is filled.
 */
package com.welravex.englishplay.stage.stagegrid;

public class StageGridItem {
    
    private int stageNumber;
    
    public int getStageNumber() {
        return stageNumber;
    }
    
    public void setStageNumber(int stageNumber) {
        this.stageNumber = stageNumber;
    }
}
