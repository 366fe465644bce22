/*
 * A function without arguments (invoke returns R); a Kotlin () -> R, so it can be handed to Kotlin
 * code as a lambda.
 */
package taurus;

public interface Function0<R> extends kotlin.jvm.functions.Function0<R> {
}
