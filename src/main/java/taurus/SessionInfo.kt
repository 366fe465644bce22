/*
 * Mutable holder of session fields, each starting non-null: text fields empty, amount zero, and
 * both times set to the moment the object is built.
 */
package taurus

import java.math.BigInteger
import java.util.Date

@Deprecated("")
class SessionInfo {
    var status: Int = 0
    var title: String = ""
    var subtitle: String = ""
    var amount: BigInteger = BigInteger("0")
    var currency: String = ""
    var startTime: Date = Date()
    var endTime: Date = Date()
    var region: String = ""
    var description: String = ""
    var source: String = ""
    var owner: String = ""
    var label: String = ""
    var remark: String = ""
}
