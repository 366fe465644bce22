/*
 * A function of one argument (invoke maps P1 to R); a Kotlin (P1) -> R, so it can be handed to
 * Kotlin code as a lambda.
 */
package taurus;

public interface Function1<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
