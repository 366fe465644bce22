/*
 * Handles one participant event as a queued task. When it runs, it gives the event and its action
 * to runWithVersionCheck together with the participants version and list. Those values are read at
 * run time rather than at submit time, so changes made by earlier queued tasks are already
 * reflected. The callback it passes ends the task on either outcome, so that the queue moves on to
 * the next task; done() also adds a finish log line.
 */
package owt.conference;

import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.log.OwtLog;
import owt.base.thread.TaskQueue;

import taurus.AsyncJsonConsumerThree;
import taurus.ParticipantIdFunction;
import taurus.ParticipantVersionFunction;
import taurus.ParticipantsVersionConsumerTwo;

public class ConferenceInfoConsistencyProtectorAsync$3 extends TaskQueue.Task {
    final String eventName;
    final Runnable action;
    final JSONObject event;
    final ConferenceInfoConsistencyProtectorAsync protector;
    ConferenceInfoConsistencyProtectorAsync$3(ConferenceInfoConsistencyProtectorAsync protector, boolean urgent, String eventName, Runnable action, JSONObject event) {
        super(urgent);
        this.protector = protector;
        this.eventName = eventName;
        this.action = action;
        this.event = event;
    }

    @Override
    public void run() {
        OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "start protectForParticipantEvent " + this.eventName + this);
        // Updates go through AsyncJsonConsumerThree, ids and versions through ParticipantIdFunction
        // and ParticipantVersionFunction, and a new total version is stored through
        // ParticipantsVersionConsumerTwo.
        ConferenceInfoConsistencyProtectorAsync.invokeRunWithVersionCheck(protector, this.action, this.eventName,
                this.event,
                ConferenceInfoConsistencyProtectorAsync.InfoType.Participants,
                protector.participantAdder, AsyncJsonConsumerThree.of(protector), protector.participantRemover,
                protector.conferenceInfo.getParticipantsVersion(), protector.conferenceInfo.getParticipants(), ParticipantIdFunction.getInstance(), ParticipantVersionFunction.getInstance(),
                ParticipantsVersionConsumerTwo.of(protector.conferenceInfo),
                new ActionCallback<Void>() {
                    public void onSuccess(Void result) {
                        done();
                    }

                    public void onFailure(OwtError error) {
                        done();
                    }
                });
    }

    /**
     * Passes the info to ignore, which does nothing with it.
     */
    public static void ignoreUpdate(ConferenceInfoConsistencyProtectorAsync protector, Object info) {
        ConferenceInfoConsistencyProtectorAsync.invokeIgnore(protector, new Object[]{info});
    }

    @Override
    public void done() {
        super.done();
        OwtLog.i("ConferenceInfoConsistencyProtectorAsync", "finish protectForParticipantEvent " + this.eventName + this);
    }
}
