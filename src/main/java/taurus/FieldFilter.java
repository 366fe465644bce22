/*
 * Says which fields of an IDL model take part in encoding and decoding (SchemaCache): the instance
 * fields marked with @FieldId.
 */
package taurus;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldFilter {

    private FieldFilter() {
    }

    public static boolean accepts(Field field) {
        int mod = field.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && field.isAnnotationPresent(FieldId.class);
    }
}
