/*
 * A generated factory of the video SDK's dependency graph (kept under its short name, which the
 * SDK's files import): a Provider whose get builds a new instance from its own providers.
 */
package taurus;

import javax.inject.Provider;

public interface Factory<T> extends Provider<T> {
}
