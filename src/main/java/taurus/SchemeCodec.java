/*
 * Sized codec for a nested scheme, set up with one codec for each field.
 */
package taurus;

public abstract class SchemeCodec extends SizedCodec {
	public abstract void encodeFields(ValueCodec[] fields, SchemeBase scheme);
}
