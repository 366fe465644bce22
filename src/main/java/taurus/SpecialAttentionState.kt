/*
 * Mutable holder for the special-attention items loaded so far and a flag set once all of them are
 * loaded.
 */
package taurus

import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel

class SpecialAttentionState {
    var items: List<PageSpecialAttentionModel.PageSpecialAttentionItem> = ArrayList()
    var fullyLoaded = false
}
