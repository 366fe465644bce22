/*
 * Contract for encoding one value into a BufferWriter.
 */
package taurus;

public interface ValueWriter {

	void encodeTo(Object value, BufferWriter writer);

}
