/*
 * Decides, when a card from the server arrives for a card the store holds, whether (and how) the held
 * card changes; true when it changed.
 */
package taurus;

public interface CardUpdateStrategy<T> {
    boolean onUpdateStrategy(T localObject, Object remoteObject);
}
