/*
 * Plain holder for a CA user's identity fields, all defaulting to empty strings.
 */
package taurus

public class CaUserInfo2 {
    public var name: String = ""
    public var phone: String = ""
    public var idCard: String = ""
    public var verifyType: String = ""
    public var extraInfo: String = ""
}
