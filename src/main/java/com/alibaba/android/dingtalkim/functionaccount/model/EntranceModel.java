/*
 * The function-account entrance configuration as stored in the config service (JSON): the
 * secondary entrance that collects some conversations under one row of the conversation list.
 * A configuration without "entrance" has nothing to collect.
 */
package com.alibaba.android.dingtalkim.functionaccount.model;

public class EntranceModel {

    private EntranceSecondaryModel entrance;

    public EntranceSecondaryModel getEntrance() {
        return entrance;
    }

    public void setEntrance(EntranceSecondaryModel entrance) {
        this.entrance = entrance;
    }
}
