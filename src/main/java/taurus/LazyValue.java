/*
 * Postpones decoding of a sliced value until first read; get decodes and then releases, so each
 * instance serves a single get or release.
 */
package taurus;

// 但是一定要保证释放
public class LazyValue {

	private ValueCodec codec;
	private BufferReader reader;

	public LazyValue(ValueCodec codec, BufferReader reader) {
		this.codec = codec;
		this.reader = reader;
	}

	public Object get() {
		Object val = codec.decode(reader);
		release();
		return val;
	}

	public void release() {
		reader.recycle();
		// After release the fields are null; a second get or release would throw
		// NullPointerException.
		codec = null;
		reader = null;
	}

}
