/*
 * Callback of an IDL RPC call (a ResultCallback13 under the name the IDL services use): the
 * decoded result arrives in onSuccess, an error in caught.
 */
package taurus;

public abstract class IdlCallback<T> extends ResultCallback13<T> {
}
