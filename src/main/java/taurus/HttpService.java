/*
 * The HTTP transport the native network scheduler (aladdin) sends its requests through, set through
 * AladdinServiceOpen.setHttpService; that native engine is not part of this build, so no call of it is known yet.
 */
package taurus;

public abstract class HttpService {
}
