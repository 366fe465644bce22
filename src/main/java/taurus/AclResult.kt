/*
 * Holds an ACL and cwk pair; create marks it valid, while invalid sets valid to false with both
 * values null.
 */
package taurus

class AclResult(val valid: Boolean, val acl: ByteArray?, val cwk: ByteArray?) {

    companion object AclResultCompanion {

        fun create(acl: ByteArray, cwk: ByteArray): AclResult {
            return AclResult(true, acl, cwk)
        }

        fun invalid() = AclResult(false, null, null)
    }
}
