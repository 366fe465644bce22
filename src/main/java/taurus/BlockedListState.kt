/*
 * Mutable holder for the blocked entries loaded so far and a fully-loaded flag.
 */
package taurus

import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel

class BlockedListState {
    var blockedList: List<PageBlockedModel.BlockedModel> = ArrayList()
    var fullyLoaded = false
}
