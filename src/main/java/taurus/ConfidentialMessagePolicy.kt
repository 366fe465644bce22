/*
 * Applies confidential-chat limits to media viewers. A chat counts as confidential exactly when
 * ConversationUtils reports it as secret. The video, play-info and bundle hooks then switch off
 * screenshots and menus, and they set bundle flags that hide the forward, favorite and save
 * entries and forbid screenshots. Each hook ignores the message and does nothing when its target
 * is null.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo
import com.alibaba.laiwang.photokit.browser.PhotoObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class ConfidentialMessagePolicy : ChatRestrictions, VideoRestrictions, PhotoRestrictions {

    override fun isConfidentialChat(conversation: Conversation?, message: Message?): Boolean {
        return ConversationUtils.isSecretChat(conversation)
    }

    override fun applyVideoRestrictions(
        message: Message?,
        params: OpenVideoParams?
    ) {
        params?.mIsDisableScreenShot = true
        params?.mIsDisableMenu = true
    }

    override fun applyBundleRestrictions(
        message: Message?,
        bundle: Bundle?
    ) {
        bundle?.putBoolean("forward_enter_hide", true)
        bundle?.putBoolean("favorite_enter_hide", true)
        bundle?.putBoolean("save_space_enter_hide", true)
        bundle?.putBoolean("save_to_phone_enter_hide", true)
        bundle?.putBoolean("k_forbiden_screen_shot", true)
    }

    override fun applyVideoPlayRestrictions(message: Message?, playInfo: VideoPlayInfo.Builder?) {
        playInfo?.setDisableScreenShot(true)
        playInfo?.setDisableMenu(true)
    }

    /**
     * The burn flag is set unconditionally, whatever the conversation or message.
     */
    override fun applyBurnFlag(conversation: Conversation?, message: Message?, bundle: Bundle?) {
        bundle?.putBoolean("burnChat", true)
    }

    /**
     * Opening a photo triggers no extra restriction.
     */
    override fun onPhotoOpened(conversation: Conversation?, photo: PhotoObject?) {
    }

    /**
     * Always returns true, so this policy never blocks an action on its own.
     */
    override fun allowsAction(conversation: Conversation?) : Boolean {
        return true
    }
}
