/*
 * Edit screen for the live stream's title. It loads the current title from the session's
 * LiveManager into a text field with the cursor at the end. Back leaves without saving, confirm
 * stores the text and closes, and clear only empties the field. The session comes from the engine
 * in onCreate, and onViewCreated binds the views only when that session exists.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import taurus.ConfEngine
import taurus.LiveManager
import taurus.R

/**
 * 修改直播标题
 */
class MoziVideoConfRunningLiveTitleFragment : AbstractMoziVideoConfRunningSettingFragment(), View.OnClickListener {

    /**
     * Read in onCreate. When it is null, the views are never bound.
     */
    private var session: IConfSession? = null

    private lateinit var backBtn: IconFontTextView
    private lateinit var titleEditConfirm: TextView
    private lateinit var titleEditText: EditText
    private lateinit var titleClear: IconFontTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ConfEngine.getInstance().currentSession
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_fragment_mozi_video_conf_running_live_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Without a session, no listeners are attached and the screen stays inert.
        if (session == null) {
            DDLog.d(LOG_TAG, "onViewCreated $session $view")
            return
        }

        backBtn = view.findViewById(R.id.conf_back_btn)
        titleEditConfirm = view.findViewById(R.id.conf_live_title_edit_confirm)
        titleEditText = view.findViewById(R.id.conf_live_title_edit_text)
        // Removes the field's default background.
        titleEditText.background = null
        // An empty string is used when the manager or its title is null.
        val liveTitle = LiveManager.getLiveManager(session)?.getLiveTitle() ?: ""
        titleEditText.setText(liveTitle)
        // Puts the cursor after the last character, so "abc" gives position 3.
        titleEditText.setSelection(liveTitle.length)
        titleClear = view.findViewById(R.id.conf_live_title_clear_text)
        backBtn.setOnClickListener(this)
        titleEditConfirm.setOnClickListener(this)
        titleClear.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        if (view == backBtn) {
            notifyParent()
        } else if (view == titleEditConfirm) {
            // The text is stored as typed. If the manager is null nothing is saved, but the screen
            // still closes.
            LiveManager.getLiveManager(session)?.setLiveTitle(titleEditText.text.toString())
            notifyParent()
        } else if (view == titleClear) {
            // Only clears the field; nothing is stored until confirm is pressed.
            titleEditText.setText("")
        }
    }

    companion object {
        const val LOG_TAG: String = "MoziVideoConfRunningLiveTitleFragment"
    }
}
