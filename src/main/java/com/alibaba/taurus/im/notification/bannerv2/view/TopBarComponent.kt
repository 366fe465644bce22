/*
 * Builds the top bar's message window: the init block creates a MessageWindowView, hands it to a
 * TopBarPresenter, and attaches an adapter that starts with an empty list. Item clicks travel from
 * the adapter to this component and on to the presenter. The view property returns the same
 * MessageWindowView instance on every read.
 */
package com.alibaba.taurus.im.notification.bannerv2.view

import android.content.Context
import android.view.View
import com.alibaba.taurus.im.notification.banner.view.MessageBoxView
import com.alibaba.taurus.im.notification.banner.view.MessageWindowView
import com.alibaba.taurus.im.notification.banner.view.MessageWindowViewAdapter
import taurus.MessageBoxItem
import taurus.TopBarPresenter

/**
 * 整个topBar的View
 */
class TopBarComponent(context: Context) : MessageWindowViewAdapter.OnItemClickListener2 {
    private val messageView: MessageWindowView
    private val presenter: TopBarPresenter

    init {
        messageView = MessageWindowView(context)
        presenter = TopBarPresenter(messageView)
        val adapter = MessageWindowViewAdapter(context, ArrayList())
        adapter.setClickListener(this)
        messageView.setAdapter(adapter)
    }

    fun release() {
        presenter.start()
    }

    val view: View
        get() = messageView

    override fun onBannerItemClick(view: MessageBoxView?, item: MessageBoxItem?) {
        presenter.onItemClick(view, item)
    }
}
