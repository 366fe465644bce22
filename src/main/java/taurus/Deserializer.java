/*
 * Turns one form of a value into another for the video SDK's document parser (kept under its short
 * name, which the SDK's files import), e.g. a transform from its string form.
 */
package taurus;

public interface Deserializer<S, T> {

    T deserialize(S source);
}
