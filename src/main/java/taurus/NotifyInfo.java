/*
 * The network notification that the native network scheduler (aladdin) hands to a
 * NotifyCallbackOpen; that native engine is not part of this build, so the record carries no
 * fields yet.
 */
package taurus;

public final class NotifyInfo {
}
