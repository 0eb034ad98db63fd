/*
 * Static holder for the stage list and the last fetched material list, written by StageFragment's
 * background tasks and read by its adapter.
 */
package com.telmerel.msaccount.stage;

import java.util.ArrayList;

/**
 * 暫存關卡列表及怪物資訊
 */
public class StageCache {
    /**
     * Stays null until a stage load succeeds; StageAdapter.getCount checks for that.
     */
    private static ArrayList<StageModel> stageModels;
    private static ArrayList<String> monsterInfoList;

    public static ArrayList<StageModel> getStageModels() {
        return stageModels;
    }

    public static void setStageModels(ArrayList<StageModel> stageModels) {
        StageCache.stageModels = stageModels;
    }

    public static ArrayList<String> getMonsterInfoList() {
        return monsterInfoList;
    }

    public static void setMonsterInfoList(ArrayList<String> monsterInfoList) {
        StageCache.monsterInfoList = monsterInfoList;
    }
}
