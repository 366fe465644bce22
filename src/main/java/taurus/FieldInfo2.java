/*
 * Reflection data for one field: its id and types.
 */
package taurus;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class FieldInfo2 {

    public Field field;

    public int fieldId;

    public Class<?> type;

    public Type genericType;
}
