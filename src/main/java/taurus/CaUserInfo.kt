/*
 * Mutable holder for CA user fields, all starting as empty strings.
 */
package taurus

@Deprecated("")
class CaUserInfo {
    var name: String = ""
    var phone: String = ""
    var idCard: String = ""
    var verifyType: String = ""
    var extraInfo: String = ""
}
