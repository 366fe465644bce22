/*
 * Stand-in for the conference media engine's (OWT) mark of an IPC method that needs no answer,
 * which no registry serves.
 */
package owt.base.ipc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OneWay {
}
