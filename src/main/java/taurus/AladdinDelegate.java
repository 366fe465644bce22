/*
 * The app side that the native network scheduler (aladdin) reports to, set through
 * AladdinServiceOpen.setDelegate; that native engine is not part of this build, so no call of it is known yet.
 */
package taurus;

public abstract class AladdinDelegate {
}
