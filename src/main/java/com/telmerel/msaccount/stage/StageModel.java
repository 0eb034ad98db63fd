/*
 * Plain holder for one stage row produced by StageParser.parserHTML; every value is a display or
 * lookup string.
 */
package com.telmerel.msaccount.stage;

public class StageModel {
    private String stageTime;
    private String stageInfo;
    /**
     * Full image URL built from monsterNumber.
     */
    private String monsterImg;
    /**
     * Short id cut from a link; parserMonsterInfo appends it to the info URL.
     */
    private String monsterNumber;

    public String getStageTime() {
        return stageTime;
    }

    public void setStageTime(String stageTime) {
        this.stageTime = stageTime;
    }

    public String getStageInfo() {
        return stageInfo;
    }

    public void setStageInfo(String stageInfo) {
        this.stageInfo = stageInfo;
    }

    public String getMonsterImg() {
        return monsterImg;
    }

    public void setMonsterImg(String monsterImg) {
        this.monsterImg = monsterImg;
    }

    public String getMonsterNumber() {
        return monsterNumber;
    }

    public void setMonsterNumber(String monsterNumber) {
        this.monsterNumber = monsterNumber;
    }
}
