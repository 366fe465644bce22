/*
 * Contract for publishing local media streams by id: it covers publishing, unpublishing and
 * replacing streams, muting them, toggling single tracks, querying publish state, capping bitrate,
 * and notifying listeners registered through addListener.
 */
package com.alibaba.android.mozisdk.conf.service;

import com.alibaba.android.mozisdk.TrackType;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;

import owt.base.MediaConstraints;

import taurus.Callback3;
import taurus.MeetingComponent;
import taurus.StringCallback;

public interface PublishService extends MeetingComponent {
    int INVALID_ID = -1;

    void publish(PublishOptions2 publishOptions, Callback3 result);

    void unpublish(final String id);

    enum AudioStreamRole {
        COMMUNICATION, MULTIMEDIA
    }

    /**
     * Options for one publish call: the target stream id, with autoMute defaulting to true and
     * forceRelay to false.
     */
    class PublishOptions2 {
        public String streamId;
        public boolean autoMute = true;
        public boolean forceRelay = false;

        public PublishOptions2(String streamId) {
            this.streamId = streamId;
        }
    }

    void muteStream(String streamId);

    int getStreamState(String streamId);

    boolean isPublishing(String streamId);

    boolean isTrackPublished(String streamId, TrackType track);

    void replaceStream(String oldStreamId, String newStreamId);

    @Deprecated
    void unpublishAll(Callback3<Boolean> result);

    void setTrackEnabled(String streamId, MediaConstraints.TrackKind kind, boolean enabled, Callback3 result);

    void addListener(StringCallback listener);

    void removeListener(StringCallback listener);

    void queryPublishState(String streamId, Callback3<MoziConfCommonResult> callback);

    /**
     * 设置推流码率
     */
    boolean setMaxBitrate(String streamId, Integer maxBitrate);
}
