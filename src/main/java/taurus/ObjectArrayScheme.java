/*
 * Base for schemes whose instances store field values in an Object[] indexed by field position.
 * Slots may hold LazyValue placeholders until first read. get decodes a placeholder in place and,
 * after any failure, falls back to the cached defaults. set releases any placeholder it replaces.
 */
package taurus;

import com.alibaba.obuf.android.exceptions.OBufDefineException;
import com.alibaba.obuf.android.exceptions.OBufParseException;

import java.util.HashMap;

public abstract class ObjectArrayScheme extends SchemeBase {
	/**
	 * The defaults from collectValues, built once; getValues hands out copies, so callers cannot
	 * change this shared array through them.
	 */
	private volatile Object[] values;

	private static final HashMap<Class, ObjectArrayScheme> cache = new HashMap<Class, ObjectArrayScheme>();

	public abstract Object newInstance2(Object[] value);

	protected abstract Object[] collectValues();

	@Override
	protected ValueWriter createWriter() {
		return new TupleEncoder();
	}

	@Override
	protected ValueCodec createCodec(boolean isLazy) {
		if (isLazy) {
			return new LazyTupleCodec();
		} else {
			return new TupleCodec();
		}
	}

	public static ObjectArrayScheme forClass(Class cls) {
		return forClass(cls, null);
	}

	public static synchronized ObjectArrayScheme forClass(Class cls, SchemeFactory factory) {
		ObjectArrayScheme scheme;
		if ((scheme = cache.get(cls)) == null) {
			if (factory != null) {
				scheme = (ObjectArrayScheme) factory.create();
			} else {
				try {
					// Any failure is ignored and leads to the reflective fallback, including a
					// missing class or a class of another scheme kind (ClassCastException).
					Class<?> c = Class.forName(cls.getName() + "$$Scheme");
					scheme = (ObjectArrayScheme) c.newInstance();
				} catch (Exception ignored) {
				}
			}

			if (scheme == null) {
				scheme = new ReflectScheme(cls);
			}
			cache.put(cls, scheme);
		}
		return scheme;
	}

	private void initValues() {
		if (values == null) {
			synchronized (this) {
				if (values == null) {
					values = collectValues();
				}
			}
		}
	}

	public Object[] getValues() {
		initValues();
		Object[] _v = new Object[values.length];
		System.arraycopy(values, 0, _v, 0, values.length);
		return _v;
	}

	public Object get(Object[] bean, int fieldIdx) {
		try {
			// Locking on the array stops two threads from decoding the same LazyValue; the decoded
			// value replaces it, so later reads skip decoding.
			synchronized (bean) {
				Object value = bean[fieldIdx];
				if (value instanceof LazyValue) {
					value = ((LazyValue) value).get();
					bean[fieldIdx] = value;
				}
				return value;
			}
		} catch (OBufParseException e) {
			ErrorReporter.reportParseError(e.getMessage(), e);
		} catch (OBufDefineException e) {
			ErrorReporter.reportDefineError(e.getMessage(), e);
		} catch (Exception e) {
			ErrorReporter.reportError(e.getMessage(), e);
		}
		// Reached only after an exception has been reported; it returns the default for the
		// field's type from collectValues.
		initValues();
		return values[fieldIdx];
	}

	public void set(Object[] bean, int fieldIdx, Object fieldVal) {
		try {
			synchronized (bean) {
				Object oldV = bean[fieldIdx];
				// Recycles the replaced placeholder's reader; if release throws, the error is
				// reported and the new value is not stored.
				if (oldV instanceof LazyValue) {
					((LazyValue) oldV).release();
				}
				bean[fieldIdx] = fieldVal;
			}
		} catch (OBufParseException e) {
			ErrorReporter.reportParseError(e.getMessage(), e);
		} catch (OBufDefineException e) {
			ErrorReporter.reportDefineError(e.getMessage(), e);
		} catch (Exception e) {
			ErrorReporter.reportError(e.getMessage(), e);
		}
	}
}
