/*
 * A final class with only a private constructor, so it cannot be created or extended.
 */
package taurus;

public final class NonInstantiable {
  private NonInstantiable() {}
}
