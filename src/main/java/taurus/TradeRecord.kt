/*
 * Mutable record of a trade's parties, amount, timing, status and identifiers. Defaults are empty
 * strings, zero amount and count, and start and end times taken from the clock at construction.
 */
package taurus

import java.math.BigInteger
import java.util.Date

public class TradeRecord {

    public var name: String = ""

    public var phone: String = ""

    public var amount: BigInteger = BigInteger("0")

    public var currency: String = ""

    public var startTime: Date = Date()

    public var endTime: Date = Date()

    public var description: String = ""

    public var status: String = ""

    public var count: Int = 0

    public var sellerId: String = ""

    public var buyerId: String = ""

    public var tradeNo: String = ""

    public var remark: String = ""
}
