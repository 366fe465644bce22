/*
 * Stand-in for the conference media engine's (OWT) switch field annotation, which no registry
 * serves: the switch a field reads, the configuration platform it comes from and its default.
 */
package owt.base.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GrayField {
    enum Platform { Gaea, Lemon }

    String key();

    Platform platform() default Platform.Gaea;

    boolean defaultValue() default false;
}
