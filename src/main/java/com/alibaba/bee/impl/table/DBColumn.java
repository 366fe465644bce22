/*
 * Marks a field of a table entry as a column: its name, its position in the column order (sort),
 * whether it may be null, and the index it belongs to (plain or unique).
 */
package com.alibaba.bee.impl.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    String name();

    int sort() default 0;

    boolean nullable() default true;

    String indexName() default "";

    String uniqueIndexName() default "";
}
