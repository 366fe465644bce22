/*
 * Decodes a count-prefixed array inside a length-sliced value; subclasses read the elements.
 */
package taurus;

import com.alibaba.obuf.android.exceptions.OBufParseException;

public abstract class ArrayCodec extends SizedCodec {

	@Override
	public Object decode(BufferReader reader) {
		int len = reader.readInt();
		// A count of 5 with 3 bytes remaining throws OBufParseException before any array is
		// allocated.
		if (len < 0 || len > reader.remaining()) {
			throw new OBufParseException("list size is not valid.");
		}
		return decodeItems(reader, len);
	}

	protected abstract Object decodeItems(BufferReader reader, int len);
}
