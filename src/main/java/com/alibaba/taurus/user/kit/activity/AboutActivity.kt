/*
 * The about page (/setting/about.html) that the Me tab's "关于" row opens: the app's name and
 * its version, as the row shows it ("V" and the version name).
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.AppInfo2
import taurus.Presenter
import taurus.R

class AboutActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.mine_about))
        findViewById<TextView>(R.id.tv_about_version).text = "V" + AppInfo2.getVersionName(this)
    }
}
