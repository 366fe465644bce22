/*
 * The preference keys under which one sync topic's cursor is kept (pts, seq, time, high pts and
 * too-long-2 tag); each manager appends a per-user suffix so that accounts never share a cursor.
 */
package com.alibaba.wukong.sync;

public class SharedPrefKey {
    public String SYNC_PTS = "sync_pts";
    public String SYNC_SEQ = "sync_seq";
    public String SYNC_TIME = "sync_time";
    public String SYNC_H_PTS = "sync_h_pts";
    public String SYNC_TOOLONG2_TAG = "sync_toolong2_tag";
    public long openId;
}
