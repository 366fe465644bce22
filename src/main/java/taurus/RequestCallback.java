/*
 * The callback that an IDL service method takes as its last parameter: a ResultCallback13 (the
 * call's state, its veto, and the result or failure), under the name the service interfaces use.
 */
package taurus;

public abstract class RequestCallback<T> extends ResultCallback13<T> {
}
