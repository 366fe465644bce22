/*
 * The positive button of the block confirmation that DynamicSwitchHandler shows when a profile's
 * block switch is turned on: confirming blocks the account through the handler, which switches the
 * item back off when the request fails. The item's ext JSON is kept with the item it came from.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.content.DialogInterface
import org.json.JSONObject
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData

class BlockConfirmClickListener(
    private val accountId: String,
    private val handler: DynamicSwitchHandler,
    private val itemInfoBean: ProfileUserData.ItemInfoBean,
    private val itemsExt: JSONObject
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        handler.addPersonToBlock(accountId, itemInfoBean)
    }
}
