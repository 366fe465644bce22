/*
 * Contract for reading one field value from a BufferReader, either returned or passed to a Sink.
 */
package taurus;

public interface ValueCodec {
	Object decode(BufferReader reader);

	// decodes the value right away and hands it to the sink
	void decodeTo(BufferReader reader, Sink sink);

	// may hand the sink a value that is decoded on first access
	void decodeLazyTo(BufferReader reader, Sink sink);

}
