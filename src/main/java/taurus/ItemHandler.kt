/*
 * Handles a change of one kind of profile form item (a switch, a tag list ...) for the page that
 * shows the form; handle returns whether the item was one of its kind.
 */
package taurus

import com.alibaba.taurus.user.interfaze.bean.ProfileUserData

abstract class ItemHandler(protected val iAct: FormHost) {

    abstract fun handle(itemInfoBean: ProfileUserData.ItemInfoBean): Boolean
}
