/*
 * Base for views that show who is being called in a conference and open the member management
 * dialog when tapped. create picks the concrete subclass from OnCallingShowType. After inflate
 * obtains the CallingMemberSession for the conference, onDismissEvent subscribes and draws the
 * current members, and onClickEvent unsubscribes. The state field gates both session events and
 * member callbacks, so showMembers runs only while subscribed.
 */
package com.alibaba.android.teleconf.mozi.confnotice

import android.os.Bundle

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfManageDialogFragmentV4

import kotlin.jvm.JvmStatic

import taurus.AttachEvent
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.BaseInflatedView.InitContext
import taurus.CallingButtonView
import taurus.CallingMemberSession
import taurus.CallingMemberSession.CallingMembersListener
import taurus.ConfEventAware
import taurus.ExpandCallingNoticeView
import taurus.ItemMarker
import taurus.ViewStateMarker

abstract class CallingNoticeView: BaseInflatedView(),AttachLifecycle,ConfEventAware,CallingMembersListener {
    companion object{
        const val TAG="OnCallingNoticeView"

        const val STATE_INITIAL = 0
        const val STATE_DETACHED = 1
        const val STATE_ATTACHED = 2

        @JvmStatic
        fun create(showType: OnCallingShowType = OnCallingShowType.NORMAL):CallingNoticeView{
            return  when(showType){
                OnCallingShowType.NORMAL->{
                    CallingButtonView()
                }
                OnCallingShowType.EXPAND->{
                    ExpandCallingNoticeView()
                }
            }
        }


    }

    enum class OnCallingShowType {
        NORMAL,
        EXPAND
    }

    private var container: CallingMemberSession? = null
    /**
     * STATE_INITIAL until onDismissEvent sets STATE_ATTACHED, and onClickEvent sets
     * STATE_DETACHED; updates are drawn only in STATE_ATTACHED.
     */
    private var state: Int = STATE_INITIAL


    abstract override fun getLayoutId(): Int

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        // Taken from the init context's conference session; it stays null until inflate runs, so
        // the later safe calls do nothing before then.
        container = initContext.confSession?.let { CallingMemberSession.getInstance(it) }
        rootView.setOnClickListener{
            openMemberDialog(initContext)
        }
        state = STATE_INITIAL
    }

    override fun onDismissEvent(event: AttachEvent?) {

        container?.addListener(this)
        showMembers(container?.callingMembers)
        state = STATE_ATTACHED
    }

    override fun onClickEvent(event: ViewStateMarker?) {
        container?.removeListener(this)
        state = STATE_DETACHED
    }

    override fun onSessionEvent(event: ItemMarker?) {
        // Before attach or after detach, events are ignored, so a detached view is not redrawn.
        if(state == STATE_ATTACHED){
            showMembers(container?.callingMembers)
        }
    }

    private fun openMemberDialog(initContext: InitContext) {
        val args = Bundle()
        // Asks the dialog to open without the attendee list.
        args.putBoolean("show_attend_member_list", false)
        TeleConfManageDialogFragmentV4.showDialog(initContext.fragmentManager, TAG, args)
    }

    override fun onCallingMembersChanged(memberList: List<ConfMember>) {
        if(state == STATE_ATTACHED){
            showMembers(memberList)
        }
    }

    abstract fun showMembers(memberList: List<ConfMember>?)
}
