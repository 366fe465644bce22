/*
 * Base for schemes that read and write bean fields by index through create, get and set, with one
 * cached scheme per class. forClass tries the cache first, then the factory, then a class named
 * with the "$$Scheme" suffix, and finally falls back to ReflectIndexedScheme.
 */
package taurus;

import java.util.HashMap;

public abstract class IndexedScheme extends SchemeBase {
	private static final HashMap<Class, IndexedScheme> cache = new HashMap<Class, IndexedScheme>();

	public abstract Object create();

	public abstract Object get(Object bean, int fieldIdx);

	public abstract void set(Object bean, int fieldIdx, Object fieldVal);

	@Override
	protected ValueWriter createWriter() {
		return new ReadSchemaBuilder();
	}

	@Override
	protected ValueCodec createCodec(boolean isLazy) {
		return new IndexedSchemeCodec();
	}

	public static IndexedScheme forClass(Class cls) {
		return forClass(cls, null);
	}

	public static synchronized IndexedScheme forClass(Class cls, SchemeFactory factory) {
		IndexedScheme scheme;
		// The factory is used only on the first call for a class; later calls return the cached
		// scheme whatever factory they pass.
		if ((scheme = cache.get(cls)) == null) {
			if (factory != null) {
				scheme = (IndexedScheme) factory.create();
			} else {
				try {
					Class<?> c = Class.forName(cls.getName() + "$$Scheme");
					scheme = (IndexedScheme) c.newInstance();
				} catch (Exception ignored) {
				}
			}

			if (scheme == null) {
				scheme = new ReflectIndexedScheme(cls);
			}
			cache.put(cls, scheme);
		}
		return scheme;
	}
}
