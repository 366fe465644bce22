/*
 * Runs one sync request as a queued task, refreshing participants, streams or both. Each kind
 * needs sync if its requested version is negative, which forces it, or higher than the version
 * held. The needed refreshes are started one after the other, each with the adder, updater,
 * remover, id and version mappers and version setter for its kind. Two AtomicBooleans track which
 * refreshes are still pending. done() is called when a refresh, successful or failed, clears the
 * last pending flag.
 */
package owt.conference;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.log.OwtLog;
import owt.base.thread.TaskQueue;

import taurus.AsyncJsonConsumer;
import taurus.AsyncOneConsumer;
import taurus.ParticipantIdFunction;
import taurus.ParticipantVersionFunction;
import taurus.RemoteStreamIdFunction2;
import taurus.ParticipantsVersionConsumer;
import taurus.StreamVersionFunction;
import taurus.StreamsVersionConsumerThree;

public class SyncTask extends TaskQueue.Task{
    final long participantsVersion;
    final long streamsVersion;
    final ConferenceInfoConsistencyProtectorAsync protector;
    SyncTask(ConferenceInfoConsistencyProtectorAsync protector, boolean urgent, long participantsVersion,
                      long streamsVersion) {
        super(urgent);
        this.protector = protector;
        this.participantsVersion = participantsVersion;
        this.streamsVersion = streamsVersion;
    }

    @Override
    public void done() {
        super.done();
        OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "finish sync " + this);
    }

    @Override
    public void run() {
        OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "start sync " + this);
        // For example, requested 5 with 3 held gives true, 3 with 3 held gives false, and -1
        // always gives true.
        final AtomicBoolean isParticipantsNeedSync = new AtomicBoolean(participantsVersion < 0 || participantsVersion > protector.conferenceInfo.getParticipantsVersion());
        final AtomicBoolean isStreamsNeedSync = new AtomicBoolean(streamsVersion < 0 || streamsVersion > protector.conferenceInfo.getStreamsVersion());
        // When neither kind needs sync, the task finishes at once without any query.
        if (!isParticipantsNeedSync.get() && !isStreamsNeedSync.get()) {
            this.done();
            return;
        }

        if (isParticipantsNeedSync.get()) {
            // Participants use AsyncOneConsumer for updates, ParticipantIdFunction and
            // ParticipantVersionFunction for ids and versions, and ParticipantsVersionConsumer to store the
            // new total version on conferenceInfo.
            ConferenceInfoConsistencyProtectorAsync.invokeRefreshConferenceInfo(protector,
                    ConferenceInfoConsistencyProtectorAsync.InfoType.Participants, protector.participantAdder,
                    AsyncOneConsumer.of(protector), protector.participantRemover,
                    protector.conferenceInfo.getParticipants(),
                    ParticipantIdFunction.getInstance(), ParticipantVersionFunction.getInstance(),
                    ParticipantsVersionConsumer.create(protector.conferenceInfo),
                    new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            refreshFinished(isParticipantsNeedSync, isStreamsNeedSync);
                        }

                        @Override
                        public void onFailure(OwtError error) {
                            OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "participants sync failed " + error);
                            refreshFinished(isParticipantsNeedSync, isStreamsNeedSync);
                        }
                    });
        }

        if (isStreamsNeedSync.get()) {
            // Streams use the stream adder and remover, AsyncJsonConsumer for updates,
            // RemoteStreamIdFunction2 and StreamVersionFunction for ids and versions, and
            // StreamsVersionConsumerThree for the total version.
            ConferenceInfoConsistencyProtectorAsync.invokeRefreshConferenceInfo(protector,
                    ConferenceInfoConsistencyProtectorAsync.InfoType.Streams, protector.streamAdder,
                    AsyncJsonConsumer.of(protector), protector.streamRemover,
                    protector.conferenceInfo.getStreams(),
                    RemoteStreamIdFunction2.getInstance(), StreamVersionFunction.getInstance(),
                    StreamsVersionConsumerThree.of(protector.conferenceInfo),
                    new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            refreshFinished(isStreamsNeedSync, isParticipantsNeedSync);
                        }

                        @Override
                        public void onFailure(OwtError error) {
                            OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "streams sync failed " + error);
                            refreshFinished(isStreamsNeedSync, isParticipantsNeedSync);
                        }
                    });
        }
    }

    /**
     * Clears the flag of a refresh that has finished, successful or failed, then checks the other
     * flag, so whichever refresh finishes last ends the task. If only one kind needed sync, the
     * other flag was already false.
     */
    private void refreshFinished(AtomicBoolean finished, AtomicBoolean other) {
        finished.set(false);
        if (!other.get()) {
            done();
        }
    }

    /**
     * Passes the info to ignore, which does nothing with it.
     */
    public static void ignoreUpdate(ConferenceInfoConsistencyProtectorAsync protector, Object info) {
        ConferenceInfoConsistencyProtectorAsync.invokeIgnore(protector, new Object[]{info});
    }

    /**
     * Forwards the info to cacheInfo, which stores it in infoStore keyed by its id.
     */
    public static void cacheUpdate(ConferenceInfoConsistencyProtectorAsync protector, JSONObject info) {
        ConferenceInfoConsistencyProtectorAsync.invokeCacheInfo(protector, info);
    }
}
