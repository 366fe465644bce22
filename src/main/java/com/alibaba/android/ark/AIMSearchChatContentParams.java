/*
 * Part of the stand-in for the IM engine (AIM): a message search: the keyword, paging, the time
 * range, order, and the message types, sub types, business tags, conversations, senders and
 * mentioned users it is limited to.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public class AIMSearchChatContentParams {
    public String keyword;
    public int offset;
    public int maxNum;
    public long startTime;
    public long endTime;
    public boolean isAsc;
    public boolean isAccurate;
    public ArrayList<AIMMsgContentType> supportMsgTypes;
    public ArrayList<Integer> supportSubTypes;
    public ArrayList<String> bizTags;
    public ArrayList<String> cids;
    public ArrayList<AIMUserId> senderIds;
    public ArrayList<AIMUserId> atUserIds;

    public AIMSearchChatContentParams(String keyword, int offset, int maxNum, long startTime, long endTime,
                                      boolean isAsc, boolean isAccurate, ArrayList<AIMMsgContentType> supportMsgTypes,
                                      ArrayList<Integer> supportSubTypes, ArrayList<String> bizTags,
                                      ArrayList<String> cids, ArrayList<AIMUserId> senderIds,
                                      ArrayList<AIMUserId> atUserIds) {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAsc = isAsc;
        this.isAccurate = isAccurate;
        this.supportMsgTypes = supportMsgTypes;
        this.supportSubTypes = supportSubTypes;
        this.bizTags = bizTags;
        this.cids = cids;
        this.senderIds = senderIds;
        this.atUserIds = atUserIds;
    }
}
