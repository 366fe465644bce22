/*
 * Mutable record of one scheme field: name, name bytes, declared type and sorted position.
 */
package taurus;

import java.lang.reflect.Type;

public class FieldInfo {
	public String name;
	public int index;
	public Type type;
	public byte[] nameBytes;
}
