/*
 * Mutable certificate record whose serial number and subject start empty.
 */
package taurus

@Deprecated("")
class CaCertInfo {
    var serialNumber: String = ""
    var subject: String = ""
}
