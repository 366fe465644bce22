/*
 * Row model for a conference record list: itemType tells the list which kind of row to draw, and
 * the public fields are filled by whichever code builds that row. Running conferences are built
 * from an appointment record or a conference info model; the nested navigator subclass adds text,
 * icon resources and a click handler.
 */
package com.alibaba.android.teleconf.data;

import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;

import java.util.List;

import taurus.ConfRecordBuilder;
import taurus.ReservedConfRecord;
import taurus.ConfInfoConverter;

public class TeleConfRecordObject {
    public Boolean isPinned;
    public Boolean isFavorite;
    public Boolean isDeleted;
    public ConfRecordItem recordItem;
    public List<TeleCodeNumberObject> dialCodes;
    public List<UserIconObject> userIcons;

    public String title;
    public String subtitle;
    public int duration;

    public InfoItemType itemType;

    public MoziConfInfoObject confInfo;
    public ReservedConfRecord reservedConfRecord;
    public RecordCounts counts;

    public String topic;
    public String organizerName;
    public String confId;
    public Boolean isRecording;
    public String roomNumber;

    /**
     * Counters start at zero and are never changed in this class.
     */
    public static class RecordCounts {
        public int totalCount;
        public int joinedCount;
        public int pendingCount;

        public RecordCounts() {
            totalCount = 0;
            joinedCount = 0;
            pendingCount = 0;
        }
    }

    ;

    public enum InfoItemType {
        InfoHeader,
        InfoItem,
        InfoItemLocal,
        InfoItemVirtual,
        InfoItemContact,
        InfoItemFunctions,

        InfoEmpty,
        InfoEmptyGrant,
        InfoItemRunning,
        InfoItemRobot,
        InfoItemNavigator,
        InfoReservedConf,
        InfoReservedMoreInfo,
    }

    /**
     * Always typed InfoItemNavigator; setClickListener returns the item so it can be chained after
     * the constructor.
     */
    public static class NavigatorItem2 extends TeleConfRecordObject {
        public String text;
        public int iconResId;
        public int textResId;

        public View.OnClickListener clickListener;

        public NavigatorItem2(String text, int icon, int textId) {
            super(InfoItemType.InfoItemNavigator);
            this.text = text;
            this.iconResId = icon;
            this.textResId = textId;
        }

        public NavigatorItem2 setClickListener(View.OnClickListener ls) {
            this.clickListener = ls;
            return this;
        }
    }

    public TeleConfRecordObject(InfoItemType type) {
        this.itemType = type;
    }

    /**
     * Always marks the row as running; a null record leaves recordItem null and duration 0.
     * duration holds the record's calleeCount.
     */
    public TeleConfRecordObject(ApmtConfRecordItem recordItem) {
        this.itemType = InfoItemType.InfoItemRunning;

        if (recordItem != null) {
            this.recordItem = new ConfRecordItem(recordItem);
            this.duration = recordItem.calleeCount;
        }
    }

    /**
     * The model is first turned into an appointment record by ConfRecordBuilder and passed through
     * the constructor above, then also converted into confInfo.
     */
    public TeleConfRecordObject(MoziConfInfoModel recordItem) {
        this(ConfRecordBuilder.buildRunningRecordItem(recordItem));
        this.confInfo = ConfInfoConverter.toConfInfoObject(recordItem);
    }

    /**
     * False when no record is attached, so rows made with the type-only constructor count as false
     * unless recordItem is assigned afterwards.
     */
    public boolean isSystemCallRecord() {
        return this.recordItem != null && this.recordItem.isSystemCallLog();
    }
}
