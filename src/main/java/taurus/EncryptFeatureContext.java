/*
 * The message context IMInterface.getMsgEncryptFeatureState is asked about. The default answer
 * reads nothing from it.
 */
package taurus;

public class EncryptFeatureContext {
}
