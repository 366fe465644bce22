/*
 * Contract for deriving an optional value of type T from a possibly null conference session.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

interface ConfSessionConverter<T> {
    fun convert(session: IConfSession?): T?
}
