/*
 * A value kept as an array of field values in scheme order, such as the beans of an
 * ObjectArrayScheme; TupleEncoder writes each position with its own writer.
 */
package taurus;

public interface Tuple {
    Object[] getValues();
}
