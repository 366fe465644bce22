/*
 * Shows the privacy settings page and decides whether two option rows are visible. Each row is a
 * button with its tip view, and its visibility follows a FeatureSwitch7 flag read once in
 * onCreate.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.view.View
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.AppResources13
import taurus.FeatureSwitch7
import taurus.Presenter

class PrivacySettingActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return AppResources13.LayoutRes.activity_privacy_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(AppResources13.StringRes.common_setting_privacy))

        val btnBlocked = findViewById<View>(AppResources13.IdRes.btn_blocked)
        val btnBlockedTip = findViewById<View>(AppResources13.IdRes.btn_blocked_tip)
        // The blocked row is hidden only when block_feature_disable reads true; a missing flag
        // defaults to false, so the row shows.
        if (FeatureSwitch7.getBoolean("block_feature_disable", false)) {
            btnBlocked.visibility = View.GONE
            btnBlockedTip.visibility = View.GONE
        } else {
            btnBlocked.visibility = View.VISIBLE
            btnBlockedTip.visibility = View.VISIBLE
        }
        btnBlocked.setOnClickListener { }

        val btnSharePhone = findViewById<View>(AppResources13.IdRes.btn_share_phone)
        val btnSharePhoneTip = findViewById<View>(AppResources13.IdRes.btn_share_phone_tip)
        // The phone-sharing row uses the opposite sense: it is hidden only when
        // enableShareCellPhone is false, and a missing flag defaults to true, so the row stays
        // visible.
        if (!FeatureSwitch7.getBoolean("enableShareCellPhone", true)) {
            btnSharePhone.visibility = View.GONE
            btnSharePhoneTip.visibility = View.GONE
        } else {
            btnSharePhone.visibility = View.VISIBLE
            btnSharePhoneTip.visibility = View.VISIBLE
        }
        btnSharePhone.setOnClickListener { }
    }
}
