/*
 * Receives two values at once, such as a conference info id and its JSON (the consistency
 * protectors hand each checked info to one) or a stream id and its update.
 */
package taurus;

public interface BiCallback3<A, B> {
    void accept(A first, B second);
}
