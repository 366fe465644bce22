/*
 * Feature flags for a CA service, all true by default; CaServiceBase.getCapabilities returns this
 * fully enabled set unless overridden.
 */
package taurus

public class CaCapabilities {
    public var isFaceVerify: Boolean = true
    public var isSmsVerify: Boolean = true
    public var isBankCardVerify: Boolean = true
    public var isIdCardVerify: Boolean = true
    public var isSignVerify: Boolean = true
    public var isPasswordSet: Boolean = true
    public var isAgreementSigned: Boolean = true
}
