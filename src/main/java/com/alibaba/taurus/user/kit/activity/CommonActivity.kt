/*
 * Shows a common settings screen whose title comes from a string resource. onCreate builds a
 * CommonSettingContainer, hands it with the activity to a SettingGroupRenderer, and renders the
 * groups into the ll_root LinearLayout. onDestroy later calls refresh on that same renderer.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.AppResources13
import taurus.CommonSettingContainer
import taurus.Presenter
import taurus.SettingGroupRenderer

class CommonActivity : BaseActionBarActivity<Presenter>() {

    private lateinit var groupContainer: CommonSettingContainer
    private lateinit var viewHolder: SettingGroupRenderer

    override fun getLayoutId(): Int {
        return AppResources13.LayoutRes.activity_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(AppResources13.StringRes.user_common))

        val groupsRoot: LinearLayout = findViewById(AppResources13.IdRes.ll_root)

        groupContainer = CommonSettingContainer()
        // The renderer holds both the activity and the container, and it must be assigned here
        // before onDestroy reads it, because reading an unassigned lateinit property throws.
        viewHolder = SettingGroupRenderer(this, groupContainer)
        viewHolder.render(groupsRoot)
    }

    override fun onDestroy() {
        super.onDestroy()

        viewHolder.refresh()
    }

    companion object {
        private const val TAG = "CommonActivity"
    }
}
