/*
 * Supplies what every share processor has in common: the model list, a null sender, and a title
 * taken from the first model's source app name (empty when the sending app is not known), which is
 * empty, with a debug log, when there are no models.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel

abstract class BaseShareProcessor(modelList: List<ShareModel>) : ShareItemWithKey {

    override val shareModels: List<ShareModel> = modelList

    override val sender: ShareSender2? = null

    open val tag: String
        get() = "ExternalShareProcessor"

    override val title: String
        get() {
            if (shareModels.isNotEmpty() && shareModels[0] != null) {
                return shareModels[0].sourceAppName.orEmpty()
            }
            ShareLog.debug(tag, "mShareModels is empty")
            return ""
        }

}
