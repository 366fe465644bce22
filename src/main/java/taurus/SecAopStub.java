/*
 * Declares an empty public class that has no fields or methods.
 */
package taurus;

public class SecAopStub {
}
