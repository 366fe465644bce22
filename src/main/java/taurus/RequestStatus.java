/*
 * The outcome of one request that Java reports to the native network scheduler (aladdin) through
 * AladdinServiceOpen.updateRequestStatus; that native engine is not part of this build, so the record carries no fields yet.
 */
package taurus;

public final class RequestStatus {
}
