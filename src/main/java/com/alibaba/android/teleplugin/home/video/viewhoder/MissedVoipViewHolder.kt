/*
 * Row that hosts the missed-VoIP tip view and feeds it the presenter's conversation and
 * already-loaded records.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import com.alibaba.android.teleconf.home.voip.missed.TeleVoipMissedTipView
import taurus.AppResources
import taurus.TeleConfVideoHomePresenter

class MissedVoipViewHolder(itemView: View): HomeBaseViewHolder<TeleConfVideoHomePresenter>(itemView) {


    private val missedView = itemView.findViewById<TeleVoipMissedTipView>(AppResources.AppViewIds.viop_missed_view)

    /**
     * The base bind is not called, so this row sets no row-level click handlers and stores no
     * data.
     */
    override fun bind(presenter: TeleConfVideoHomePresenter) {
        missedView.bindConversation(presenter.conversation, presenter.loadedRecords)
    }


}
