/*
 * Contract for encoding one value into an EncodeBuffer.
 */
package taurus;

public interface ValueWriter {

	void encodeTo(Object value, EncodeBuffer buffer);

}
