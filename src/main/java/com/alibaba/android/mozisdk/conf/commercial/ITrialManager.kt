/*
 * Keeps the trials of paid conference functions (such as translation) for one conference: a trial
 * is started with its remaining time, ticks down, and ends on time, on a server push or when
 * stopped. Listeners hear each tick and each change; a trial's Callback is asked to resend its
 * state to the conference when the session needs it again.
 */
package com.alibaba.android.mozisdk.conf.commercial

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziTrialFunctionMessageModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUserTrialFunctionStatusChangeModel

interface ITrialManager {

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun startTrial(functionId: String, timeLeftMs: Long, model: MoziTrialFunctionMessageModel?, trialCallback: Callback?)

    fun getTrialingState(functionId: String): TrialingState

    /**
     * Seconds left of the function's trial, or null when it has no running trial.
     */
    fun getRemainingTime(functionId: String): Long?

    fun getTrialModel(functionId: String): MoziTrialFunctionMessageModel?

    fun endTrial(functionId: String, model: MoziTrialFunctionMessageModel?)

    fun stopTrial(functionId: String)

    fun resendAllStates()

    fun handleStatusPush(pushModel: MoziUserTrialFunctionStatusChangeModel)

    enum class TrialingState {
        Idle,
        Trialing,
        End
    }

    interface Listener {
        fun onTrialTick(functionId: String)

        fun onTrialChanged(functionId: String, isTeamDowngrade: Boolean)
    }

    interface Callback {
        fun onResend(confSession: IConfSession)
    }
}
