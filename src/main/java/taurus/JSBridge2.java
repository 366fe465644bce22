/*
 * The Java side of JS functions created from Java: a call of such a function in JS arrives at
 * onCallFunction with its arguments, and the value returned goes back to JS.
 */
package taurus;

public interface JSBridge2 {

    JSValue2 onCallFunction(JSArguments args);
}
