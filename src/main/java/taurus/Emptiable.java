/*
 * A plug-in form that can tell whether it carries any content of its own; ApplicationsSlot, the
 * registered form of the "bundle_extensions" plug-in, answers through isEmpty().
 */
package taurus;

public interface Emptiable {
    boolean isEmpty();
}
