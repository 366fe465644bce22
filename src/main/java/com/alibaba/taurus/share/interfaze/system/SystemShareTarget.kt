/*
 * Names share targets either as a bare app package or as a package and Activity class joined by
 * "#".
 */
package com.alibaba.taurus.share.interfaze.system

/**
 * 内置分享的目标定义（包名，或 包名#Activity类名）
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SystemShareTarget {
    companion object {
        const val DINGTALK: String = "com.alibaba.android.rimet"

        const val QQ: String = "com.tencent.mobileqq"
        /**
         * The "#" form, for example QQ plus "#com.tencent.mobileqq.activity.JumpActivity", lets a
         * caller split off the package and address one specific Activity.
         */
        const val QQ_CHAT: String = QQ + "#com.tencent.mobileqq.activity.JumpActivity"
        const val QQ_FAVORITE: String = QQ + "#cooperation.qqfav.widget.QfavJumpActivity"
        const val QQ_PC: String = QQ + "#com.tencent.mobileqq.activity.qfileJumpActivity"

        const val WECHAT: String = "com.tencent.mm"
        const val WECHAT_CHAT: String = WECHAT + "#com.tencent.mm.ui.tools.ShareImgUI"
        const val WECHAT_FAVORITE: String = WECHAT + "#com.tencent.mm.ui.tools.AddFavoriteUI"

        const val SMS: String = "com.android.mms"
    }
}
