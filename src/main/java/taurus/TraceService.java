/*
 * The trace sink the native network scheduler (aladdin) writes to, set through
 * AladdinServiceOpen.setTraceService; that native engine is not part of this build, so no call of it is known yet.
 */
package taurus;

public abstract class TraceService {
}
