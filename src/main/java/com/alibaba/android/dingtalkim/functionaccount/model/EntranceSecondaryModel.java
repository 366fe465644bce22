/*
 * Which conversations a secondary entrance of the conversation list collects: the single chats
 * with the users on the white list, the conversations carrying one of the tags, minus the single
 * chats with the users on the black list. Any list may be missing (null).
 */
package com.alibaba.android.dingtalkim.functionaccount.model;

import java.util.List;

public class EntranceSecondaryModel {

    private String title;
    private List<Long> whiteUidList;
    private List<Long> blackUidList;
    private List<Long> tagList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Long> getWhiteUidList() {
        return whiteUidList;
    }

    public void setWhiteUidList(List<Long> whiteUidList) {
        this.whiteUidList = whiteUidList;
    }

    public List<Long> getBlackUidList() {
        return blackUidList;
    }

    public void setBlackUidList(List<Long> blackUidList) {
        this.blackUidList = blackUidList;
    }

    /** Conversation tags whose conversations are collected. */
    public List<Long> getTagList() {
        return tagList;
    }

    public void setTagList(List<Long> tagList) {
        this.tagList = tagList;
    }
}
