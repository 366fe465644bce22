/*
 * Contract for cloud recording in a meeting: callers start or stop recording with a RecordRequest,
 * read the current RecordState and the recording members, and register listeners for state
 * transitions and for member joins and leaves. RecordState carries a CloudRecordState plus
 * optional identifiers and an error code, while RecordRequest is the recording layout: mode,
 * small-window position, grid count, VAD-box flag and panel members (CloudRecordLayoutMapper
 * converts it to and from the server's MoziConfRecordLayoutSettingModel).
 */
package com.alibaba.android.mozisdk.conf.record;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.List;

import taurus.Callback;
import taurus.CloudRecordMember;
import taurus.MeetingComponent;

/**
 * 云端录制service
 */

public interface RecordService extends MeetingComponent {

    /**
     * Starts recording with the given layout (null: none); the callback receives the layout sent.
     */
    void start(RecordRequest request, Callback<RecordRequest> callback);

    /**
     * Asks the server for the running recording's layout.
     */
    void queryRecordInfo(Callback<RecordRequest> result);

    void stopRecord();

    void abort();

    RecordState getRecordState();

    List<ConfMember> getRecordingMembers();

    /** The members recording on their own devices, as the alert readers name them. */
    default List<ConfMember> getLocalRecordMembers() {
        return getRecordingMembers();
    }

    void addStateListener(RecordStateListener listener);

    void removeStateListener(RecordStateListener listener);

    void addMemberListener(RecordMemberListener listener);

    void removeMemberListener(RecordMemberListener listener);

    interface RecordStateListener {
        /**
         * Receives both the previous and the new state, so a listener can react to one specific
         * transition, such as Starting to Recording.
         */
        void onStateChanged(RecordState oldState, RecordState newState);
    }

    interface RecordMemberListener {
        void onMemberAdded(ConfMember member);

        void onMemberRemoved(ConfMember member);
    }

    void addRecordMembers(String mode, List<CloudRecordMember> panelList);

    /**
     * Immutable recording layout; members (the panel members) holds the list passed in, not a copy.
     */
    class RecordRequest {
        public final String mode;
        public final String smallWindowPosition;
        public final int gridCount;
        public final boolean enableVadBox;
        public final List<CloudRecordMember> members;

        public RecordRequest(final String mode, final String smallWindowPosition, final int gridCount, final boolean enableVadBox, final List<CloudRecordMember> members) {
            this.mode = mode;
            this.smallWindowPosition = smallWindowPosition;
            this.gridCount = gridCount;
            this.enableVadBox = enableVadBox;
            this.members = members;
        }
    }

    class RecordState {
        public final RecordService.CloudRecordState state;
        /** Who started the recording, and the name shown for them. */
        public final String recorderUid;
        public final String starterName;
        /** Who owns the recording, and the name shown for them. */
        public final String ownerUid;
        public final String ownerName;
        public final String errorCode;

        /**
         * Builds a state with only the CloudRecordState; starter, owner and errorCode are all
         * null.
         */
        public RecordState(final RecordService.CloudRecordState state) {
            this(state, null, null, null, null, null);
        }

        public RecordState(final RecordService.CloudRecordState state, final String recorderUid, final String starterName, final String ownerUid, final String ownerName, final String errorCode) {
            this.state = state;
            this.recorderUid = recorderUid;
            this.starterName = starterName;
            this.ownerUid = ownerUid;
            this.ownerName = ownerName;
            this.errorCode = errorCode;
        }

        // Readers also name the recorder's uid starterUid or uid, and the owner's name ownerNick.
        public String getStarterUid() { return recorderUid; }

        public String getUid() { return recorderUid; }

        public String getOwnerNick() { return ownerName; }
    }

    enum CloudRecordState {
        Stopped, Starting, Recording, Stopping, Aborted
    }
}
