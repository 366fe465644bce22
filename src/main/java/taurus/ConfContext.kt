/*
 * Mutable holder for one conference view item: session, member, focused stream, display mode,
 * label and index, all null until assigned.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

open class ConfContext : ConfDataHolder {
    var session: IConfSession? = null
    var member: ConfMember? = null
    var focusNode: SubscribedStream? = null
    var displayMode: DisplayModeManager.DisplayMode? = null
    var label: String? = null
    var index: Int? = null
}
