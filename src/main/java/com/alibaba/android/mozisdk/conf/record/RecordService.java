/*
 * Contract for cloud recording in a meeting: callers start or stop recording with a RecordRequest,
 * read the current RecordState and the recording members, and register listeners for state
 * transitions and for member joins and leaves. RecordState carries a CloudRecordState plus
 * optional identifiers and an error code, while RecordRequest bundles the conference id, password,
 * mode, auto-start flag and members that a start needs.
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
     * The first parameter, named callback, is the request itself; the outcome is delivered through
     * result.
     */
    void start(RecordRequest callback, Callback<RecordRequest> result);

    void stop(Callback<RecordRequest> result);

    void stopRecord();

    void abort();

    RecordState getRecordState();

    List<ConfMember> getRecordingMembers();

    void addStateListener(RecordStateListener listener);

    void removeStateListener(RecordStateListener listener);

    void addMemberListener(RecordMemberListener listener);

    void removeMemberListener(RecordMemberListener listener);

    interface RecordStateListener {
        /**
         * Receives both the previous and the new state, so a listener can react to one specific
         * transition, such as Starting to Recording.
         */
        void stateChanged(RecordState oldState, RecordState newState);
    }

    interface RecordMemberListener {
        void onJoin(ConfMember member);

        void onLeave(ConfMember member);
    }

    void addRecordMembers(String userAccountId, List<CloudRecordMember> members);

    /**
     * Immutable start request; members holds the list passed in, not a copy.
     */
    class RecordRequest {
        public final String confId;
        public final String password;
        public final int mode;
        public final boolean autoStart;
        public final List<CloudRecordMember> members;

        public RecordRequest(final String confId, final String password, final int mode, final boolean autoStart, final List<CloudRecordMember> members) {
            this.confId = confId;
            this.password = password;
            this.mode = mode;
            this.autoStart = autoStart;
            this.members = members;
        }
    }

    class RecordState {
        public final RecordService.CloudRecordState state;
        public final String recordId;
        public final String taskId;
        public final String channelId;
        public final String userId;
        public final String errorCode;

        /**
         * Builds a state with only the CloudRecordState; recordId, taskId, channelId, userId and
         * errorCode are all null.
         */
        public RecordState(final RecordService.CloudRecordState state) {
            this(state, null, null, null, null, null);
        }

        public RecordState(final RecordService.CloudRecordState state, final String recordId, final String taskId, final String channelId, final String userId, final String errorCode) {
            this.state = state;
            this.recordId = recordId;
            this.taskId = taskId;
            this.channelId = channelId;
            this.userId = userId;
            this.errorCode = errorCode;
        }
    }

    enum CloudRecordState {
        Stopped, Starting, Recording, Stopping, Aborted
    }
}
