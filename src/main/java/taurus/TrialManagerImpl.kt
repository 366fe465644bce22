/*
 * Tracks time-limited trials of functions for one conference session, keyed by function id, each
 * with a state, an optional model and an optional callback. startTrial starts a one-second
 * countdown; its ticks and its finish are passed on to the registered listeners. A trial leaves
 * the running state when the countdown ends, when stopTrial is called, or when an end-status push
 * arrives. Timers and states sit in two maps keyed by the same id, so the lifecycle methods update
 * both together.
 */
package taurus

import android.os.CountDownTimer
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.commercial.ITrialManager
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziTrialFunctionMessageModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUserTrialFunctionStatusChangeModel
import java.util.concurrent.CopyOnWriteArraySet

class TrialManagerImpl(private val confSession: IConfSession) : ITrialManager {

    companion object {
        private const val TAG = "TrialManager"

        private const val TRIAL_END_STATUS = 3
    }

    /**
     * Version of the last end push that was applied. It is null until one is applied, and later
     * pushes at or below it are ignored.
     */
    private var lastVersion: Long? = null

    /**
     * For each function id this holds the state, the model and the callback used by
     * resendAllStates. Ending a trial keeps the entry but clears the callback.
     */
    private val trialStates = LinkedHashMap<String, Triple<ITrialManager.TrialingState, MoziTrialFunctionMessageModel?, ITrialManager.Callback?>>()

    private val timers = LinkedHashMap<String, TrialCountDownTimer>()

    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop is running.
     * Adding the same listener twice keeps only one copy.
     */
    private val listeners = CopyOnWriteArraySet<ITrialManager.Listener>()

    override fun addListener(listener: ITrialManager.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ITrialManager.Listener) {
        listeners.remove(listener)
    }

    override fun startTrial(
        functionId: String,
        timeLeftMs: Long,
        model: MoziTrialFunctionMessageModel?,
        trialCallback: ITrialManager.Callback?
    ) {
        DebugLog.logDebug(TAG, "onTrialStart: functionId = [$functionId], timeLeftMs = [$timeLeftMs]")
        // A repeated start is only logged; the code below still replaces the timer and the state.
        if (trialStates[functionId]?.first == ITrialManager.TrialingState.Trialing) {
            DebugLog.logDebug(TAG, "onTrialStart: duplicated entry, now state = ${trialStates[functionId]}")
        }
        // The earlier timer is cancelled first so that two countdowns for the same id never both
        // fire onFinish.
        timers[functionId]?.cancel()
        timers[functionId] = TrialCountDownTimer(
            timeLeftMs, 1000,
            onTickCallback = {
                listeners.forEach { listener ->
                    listener.onTrialTick(functionId)
                }
            },
            onFinishCallback = {
                endTrial(functionId, model)
            }
        ).apply { start() }
        trialStates[functionId] = Triple(ITrialManager.TrialingState.Trialing, model, trialCallback)
        // The flag is false here and for ends driven by the timer, and true for stopTrial and for
        // ends pushed by the server.
        listeners.forEach { listener ->
            listener.onTrialChanged(functionId, false)
        }
    }

    /**
     * Ids never started or already stopped report Idle; ended trials report End until stopTrial
     * removes them.
     */
    override fun getTrialingState(functionId: String): ITrialManager.TrialingState = trialStates[functionId]?.first ?: ITrialManager.TrialingState.Idle

    /**
     * Whole seconds from the last tick, truncated, so 4500 ms left gives 4. It is null before the
     * first tick or when there is no timer.
     */
    override fun getRemainingTime(functionId: String): Long? = timers[functionId]?.secondsLeft

    override fun getTrialModel(functionId: String) = trialStates[functionId]?.second

    override fun endTrial(functionId: String, model: MoziTrialFunctionMessageModel?) {
        endTrial(functionId, model, false)
    }

    /**
     * Unlike endTrial, this removes the entry completely, so the state falls back to Idle.
     */
    override fun stopTrial(functionId: String) {
        timers[functionId]?.cancel()
        timers.remove(functionId)
        trialStates.remove(functionId)
        listeners.forEach { listener ->
            listener.onTrialChanged(functionId, true)
        }
    }

    /**
     * Ended trials hold a null callback, so only trials still running get onResend.
     */
    override fun resendAllStates() {
        trialStates.values.forEach {
            it.third?.onResend(confSession)
        }
    }

    /**
     * With no timer for the id this only logs; the state is still set to End and listeners are
     * still notified.
     */
    private fun endTrial(functionId: String, model: MoziTrialFunctionMessageModel?, isTeamDowngrade: Boolean) {
        (timers[functionId] ?: {
            DebugLog.logDebug(TAG, "onTrialEnd: duplicated entry")
            null
        }()
            )?.cancel()
        trialStates[functionId] = Triple(
            ITrialManager.TrialingState.End,
            model,
            null
        )
        listeners.forEach { listener ->
            listener.onTrialChanged(functionId, isTeamDowngrade)
        }
    }

    override fun handleStatusPush(pushModel: MoziUserTrialFunctionStatusChangeModel) {
        if (confSession.localUserId != pushModel.conferenceId) {
            DebugLog.logDebug(
                TAG,
                "handleTrialFunctionStatusChangePush: wrong conf = [${confSession.localUserId}, ${pushModel.conferenceId}]"
            )
            return
        }

        if (confSession.self.uid != pushModel.userId) {
            DebugLog.logDebug(
                TAG,
                "handleTrialFunctionStatusChangePush: wrong user = [${confSession.self.uid}, ${pushModel.userId}]"
            )
            return
        }

        val version = pushModel.version
        // Only strictly newer versions pass: with lastVersion 5, a push with version 5 is dropped
        // and version 6 passes. A null version is always dropped.
        if (version == null || lastVersion != null && version <= lastVersion!!) {
            DebugLog.logDebug(
                TAG,
                "handleTrialFunctionStatusChangePush: too late = [$lastVersion, ${pushModel.version}]"
            )
            return
        }

        val functionId = pushModel.functionId
        if (functionId.isNullOrEmpty()) {
            DebugLog.logDebug(TAG, "handleTrialFunctionStatusChangePush: empty functionId")
            return
        }

        // Only the end status acts. Other statuses are ignored and do not advance lastVersion.
        when (pushModel.status) {
            TRIAL_END_STATUS -> {
                endTrial(functionId, pushModel.trialFunctionMessageModel, true)
                lastVersion = version
            }
            else -> {

            }
        }
    }

    /**
     * Records the remaining whole seconds on each tick and hands tick and finish events to the
     * manager's lambdas.
     */
    private class TrialCountDownTimer(
        millis: Long,
        interval: Long,
        private val onTickCallback: () -> Unit,
        private val onFinishCallback: () -> Unit
    ) : CountDownTimer(millis, interval) {

        /**
         * Volatile so that a read from another thread sees the latest tick value.
         */
        @Volatile
        var secondsLeft: Long? = null

        public override fun onTick(millisUntilFinished: Long) {
            secondsLeft = millisUntilFinished / 1000
            onTickCallback.invoke()
        }

        public override fun onFinish() {
            onFinishCallback.invoke()
        }
    }
}
