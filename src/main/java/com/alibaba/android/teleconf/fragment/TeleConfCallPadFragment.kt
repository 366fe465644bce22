/*
 * A call pad screen that shows a dial panel and a VoIP call record list side by side as child
 * fragments. The conversation values given to newInstance are passed on to the record fragment
 * when the view is created. Business-number info that arrives at this fragment is forwarded to the
 * record fragment, provided it implements the same listener.
 */
package com.alibaba.android.teleconf.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleconf.home.voip.record.TeleVoipHomeRecordFragment
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo
import com.alibaba.wukong.im.Conversation
import taurus.ResourceIds4
import taurus.TeleConfRecordContract

class TeleConfCallPadFragment : DingtalkBaseFragment(), TeleConfRecordContract.BizNumInfoListener {

    private var conversationId: String? = null
    private var conversation: Conversation? = null

    override fun getLayoutId(): Int {
        return ResourceIds4.layout.layout_conf_call_pad
    }

    /**
     * Both children are added when the view is created and no children are present yet.
     * commitAllowingStateLoss avoids an exception if the state has already been saved.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (childFragmentManager.findFragmentById(ResourceIds4.id.conf_call_pad_left_layout) != null ||
            childFragmentManager.findFragmentById(ResourceIds4.id.conf_call_pad_right_layout) != null) {
            return
        }
        childFragmentManager.beginTransaction()
            .add(ResourceIds4.id.conf_call_pad_left_layout, TeleDialPanelFragment.newInstance(true) as Fragment)
            .add(ResourceIds4.id.conf_call_pad_right_layout, TeleVoipHomeRecordFragment.newInstance(conversationId, conversation, true) as Fragment)
            .commitAllowingStateLoss()
    }

    override fun onBizNumInfo(isBiz: Boolean, bizNumInfo: TelBizNumInfo?) {
        // The child is looked up by its container id, so this reaches whatever fragment currently
        // fills the right pane.
        val fragment = childFragmentManager.findFragmentById(ResourceIds4.id.conf_call_pad_right_layout)
        // If that fragment is missing or does not implement the listener, the info is dropped.
        if (fragment is TeleConfRecordContract.BizNumInfoListener) {
            fragment.onBizNumInfo(isBiz, bizNumInfo)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(conversationId: String?, conversation: Conversation?): TeleConfCallPadFragment {
            val fragment = TeleConfCallPadFragment()
            // These are plain fields set before attach, and onViewCreated reads them when it
            // builds the record fragment.
            fragment.conversationId = conversationId
            fragment.conversation = conversation
            return fragment
        }
    }
}
