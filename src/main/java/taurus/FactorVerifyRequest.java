/*
 * The request LoginInterface.verifyFactor takes to verify a second factor (the login module
 * defines its fields; the host's default verifyFactor does nothing with it).
 */
package taurus;

public class FactorVerifyRequest {
}
