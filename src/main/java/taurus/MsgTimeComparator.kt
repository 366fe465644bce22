/*
 * Orders items by SysMsgModel.msgTime. Any item that is not a SysMsgModel throws
 * ClassCastException.
 */
package taurus

import com.alibaba.taurus.im.base.idl.SysMsgModel

class MsgTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return CompareUtils.compare(
            (o1 as SysMsgModel).msgTime,
            (o2 as SysMsgModel).msgTime
        )
    }
}
