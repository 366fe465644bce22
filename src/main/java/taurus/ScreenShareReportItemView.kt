/*
 * Row that opens the report page for screen sharing, passing the current activity together with
 * the session's self uid and local user id.
 */
package taurus

import android.view.View

class ScreenShareReportItemView : BaseSettingItem(), View.OnClickListener {
    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        this.rootView.setOnClickListener(this)
    }

    override fun getLayoutId(): Int = AppResources4.LayoutIds.layout_conf_video_share_screen_report_setting

    override fun onClick(v: View?) {
        // Without a session, both ids are passed as null.
        ReportLauncher.openReportPage(
            activity,
            session?.self?.uid,
            session?.localUserId
        )
    }
}
