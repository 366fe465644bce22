/*
 * Handles one stream event as a queued task. When it runs, it gives the event and its action to
 * runWithVersionCheck together with the streams version and list. Those values are read at run
 * time rather than at submit time, so changes made by earlier queued tasks are already reflected.
 * The callback it passes ends the task on either outcome, so that the queue moves on to the next
 * task; done() also adds a finish log line.
 */
package owt.conference;

import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.log.OwtLog;
import owt.base.thread.TaskQueue;

import taurus.AsyncJsonConsumerFive;
import taurus.RemoteStreamIdFunctionTwo;
import taurus.StreamsVersionConsumerTwo;
import taurus.StreamVersionFunctionTwo;

public class ConferenceInfoConsistencyProtectorAsync$5 extends TaskQueue.Task {
    final String eventName;
    final Runnable action;
    final JSONObject event;
    final ConferenceInfoConsistencyProtectorAsync protector;
    ConferenceInfoConsistencyProtectorAsync$5(ConferenceInfoConsistencyProtectorAsync protector, boolean urgent, String eventName, Runnable action, JSONObject event) {
        super(urgent);
        this.protector = protector;
        this.eventName = eventName;
        this.action = action;
        this.event = event;
    }

    @Override
    public void run() {
        OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "start protectForStreamEvent " + this.eventName + this);
        // Updates go through AsyncJsonConsumerFive, ids and versions through
        // RemoteStreamIdFunctionTwo and StreamVersionFunctionTwo, and a new total version is stored
        // through StreamsVersionConsumerTwo.
        ConferenceInfoConsistencyProtectorAsync.invokeRunWithVersionCheck(protector, this.action, this.eventName,
                this.event,
                ConferenceInfoConsistencyProtectorAsync.InfoType.Streams,
                protector.streamAdder, AsyncJsonConsumerFive.of(protector), protector.streamRemover,
                protector.conferenceInfo.getStreamsVersion(), protector.conferenceInfo.getStreams(), RemoteStreamIdFunctionTwo.getInstance(), StreamVersionFunctionTwo.getInstance(),
                StreamsVersionConsumerTwo.of(protector.conferenceInfo), new ActionCallback<Void>() {
                    public void onSuccess(Void result) {
                        done();
                    }

                    public void onFailure(OwtError error) {
                        done();
                    }
                });
    }

    /**
     * Forwards the info to cacheInfo, which stores it in infoStore keyed by its id.
     */
    public static void cacheUpdate(ConferenceInfoConsistencyProtectorAsync protector, JSONObject info) {
        ConferenceInfoConsistencyProtectorAsync.invokeCacheInfo(protector, info);
    }

    @Override
    public void done() {
        super.done();
        OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "finish protectForStreamEvent " + this.eventName + this);
    }
}
