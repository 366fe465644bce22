/*
 * Marks a model field with its numeric id in the IDL wire format. The codecs read it at run time
 * (SchemaCache) to match each encoded value to its field, and the models' decode(int, Object)
 * switches on the same numbers.
 */
package com.selrovel.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldId {
    int value();
}
