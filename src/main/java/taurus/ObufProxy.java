/*
 * Marks the dynamic proxies that ReflectScheme makes for interface beans; their field values are
 * the Tuple values that TupleEncoder writes.
 */
package taurus;

public interface ObufProxy extends Tuple {
}
