/*
 * The settings AladdinServiceOpen.initialize hands to the native network scheduler (aladdin); that native engine is not part of this build, so the record carries no fields yet.
 */
package taurus;

public final class AladdinConfiguration {
}
