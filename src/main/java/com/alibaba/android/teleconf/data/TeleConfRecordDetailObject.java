/*
 * One row of a call record's detail page: a date header, a call entry or the footer. A call
 * entry carries when it happened, how it went (outgoing or incoming, and whether it connected),
 * what kind of call it was and how long it took.
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class TeleConfRecordDetailObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum DetailInfoItemType {
        InfoHeader,
        DetailItemInfo,
        InfoFooter
    }

    /** Outgoing or incoming; the Ex variants are calls that never connected. */
    public enum CallStatus {
        Calling,
        CallingEx,
        Incoming,
        IncomingEx
    }

    public enum RecordType {
        PhoneCall,
        PstnCall,
        VoipCall,
        VideoCall,
        BizCall
    }

    public final DetailInfoItemType itemType;
    public CallStatus callStatus;
    public RecordType recordType;
    public String title;
    public String headerText;
    /** When the call began, in milliseconds. */
    public long timestamp;
    public String timeText;
    public String beginTime;
    public String duration;
    public String durationText;
    public boolean hasDuration;
    public boolean isSystemCallLog;

    public TeleConfRecordDetailObject(DetailInfoItemType itemType) {
        this.itemType = itemType;
    }
}
