/*
 * A final class with only a private constructor, so other classes cannot create it.
 */
package taurus;

public final class AopStatics {

    private AopStatics(){

    }
}
