/*
 * The component base that RawConfigHolderB2 extends to take the RawConfig of its slot. No code in
 * the tree calls a member of it, so it declares none.
 */
package taurus;

public abstract class WrappedComponent {
}
