/*
 * Handles the result of the profile request sent by ForbidNormalMemberNavProfileItemView. Success
 * does nothing. Failure logs, shows a failure toast and re-reads the switch from the item's
 * session, undoing the flip made at tap time.
 */
package taurus

/**
 * 关闭/开启参会者查看名片的提示.
 */
class ForbidProfileCallback(private val item: ForbidNormalMemberNavProfileItemView) :
    Callback3<Any?> {
    override fun onSuccess3(param: Any?) {

    }

    override fun onFailure(failure: CallResult?) {
        DebugLog2.log(
            ForbidNormalMemberNavProfileItemView.Companion.logTag,
            "updateRemoteExtensionCallback.onFail: failure = [$failure]"
        )
        ConfToast.getInstance()
            .setSubtitle(
                AppResources4.getString3(R.string.conf_txt_video_action_fail_toast)
            )
        ForbidNormalMemberNavProfileItemView.Companion.refreshSetting(item, item.session)
    }

}
