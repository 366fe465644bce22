/*
 * A subclass of TeleVideoConfActivity whose only change is to answer true for every configuration
 * change passed to shouldHandleConfigChange.
 */
package com.alibaba.android.teleconf.mozi.activity

import android.content.res.Configuration

class TeleVideoConfEasygoActivity : TeleVideoConfActivity() {

    override fun shouldHandleConfigChange(newConfig: Configuration) = true
}
