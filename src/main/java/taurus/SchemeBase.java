/*
 * Holds a scheme's fields, writer, eager and lazy codecs and serialized bytes. Each is built on
 * first use by double-checked locking on a volatile field. The create and init hooks of subclasses
 * run while holding this scheme's monitor; the writer and codecs are handed out under it too, so
 * that no other thread gets one before its init hook has set it up.
 */
package taurus;

public abstract class SchemeBase {
	private volatile FieldInfo[] fields;
	private volatile ValueWriter writer;
	private volatile ValueCodec codec;
	private volatile ValueCodec lazyCodec;
	private volatile byte[] schemeBytes;

	public FieldInfo[] getFields() {
		if (fields == null) {
			synchronized (this) {
				if (fields == null) {
					fields = createFields();
				}
			}
		}
		return fields;
	}

	protected abstract void initWriter(ValueWriter writer);

	protected abstract FieldInfo[] createFields();

	protected abstract byte[] createBytes();

	protected abstract void initCodec(ValueCodec codec, boolean isLazy);

	public abstract String getName();

	protected abstract ValueWriter createWriter();

	protected abstract ValueCodec createCodec(boolean isLazy);

	public synchronized ValueWriter getWriter() {
		if (writer == null) {
			synchronized (this) {
				if (writer == null) {
					writer = createWriter();
					// The writer is created and then configured within the same lock, so
					// initWriter runs once per scheme.
					initWriter(writer);
				}
			}
		}
		return writer;
	}

	public byte[] getBytes() {
		if (schemeBytes == null) {
			synchronized (this) {
				if (schemeBytes == null) {
					schemeBytes = createBytes();
				}
			}
		}
		return schemeBytes;
	}

	public synchronized ValueCodec getCodec(boolean isLazy) {
		// Lazy and eager codecs are cached separately, so each mode's codec is created and
		// initialized once.
		if (isLazy) {
			if (lazyCodec == null) {
				synchronized (this) {
					if (lazyCodec == null) {
						lazyCodec = createCodec(isLazy);
						initCodec(lazyCodec, isLazy);
					}
				}
			}
			return lazyCodec;
		} else {
			if (codec == null) {
				synchronized (this) {
					if (codec == null) {
						codec = createCodec(isLazy);
						initCodec(codec, isLazy);
					}
				}
			}
			return codec;
		}
	}

	/**
	 * Lets forClass callers supply a scheme in place of the generated or reflective one.
	 */
	public static interface SchemeFactory {
		public SchemeBase create();
	}
}
