/*
 * One address the native network scheduler (aladdin) answers for a host, as AladdinServiceOpen.getUris
 * and getUri return them; that native engine is not part of this build, so the record carries no fields yet.
 */
package taurus;

public final class UriInfo {
}
