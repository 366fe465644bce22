/*
 * Shows a loading screen that ignores taps outside its window and closes with no transition
 * animation.
 */
package com.alibaba.taurus.uikit.loading

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import taurus.LoadingManager
import taurus.R

class TaurusLoadingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_taurus_loading)
    }

    /**
     * super is not called, so Back never finishes this activity by itself; it only asks
     * LoadingManager to hide the loading.
     */
    override fun onBackPressed() {
        LoadingManager.instance.hideLoading()
    }

    override fun finish() {
        super.finish();

        //去掉activity切换动画
        overridePendingTransition(0, 0);
    }
}
