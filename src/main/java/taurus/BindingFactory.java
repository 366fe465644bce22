/*
 * A generated factory of the recorder's bindings and models in the video SDK (kept under its short
 * name, which the SDK's files import): a Provider whose get builds a new instance each call.
 */
package taurus;

import javax.inject.Provider;

public interface BindingFactory<T> extends Provider<T> {
}
