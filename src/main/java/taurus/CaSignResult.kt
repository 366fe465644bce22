/*
 * Holds signature data and certificate number strings, both empty by default;
 * CaServiceBase.getCertInfo returns it.
 */
package taurus

public class CaSignResult {

    public var signData: String = ""

    public var certNo: String = ""
}
