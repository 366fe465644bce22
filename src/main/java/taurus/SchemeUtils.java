/*
 * Helpers of the reflective schemes: which field types a scheme may hold, the writer and the codec
 * for each such type (String, int, long, boolean and their boxes, List, Map, classes through their
 * own IndexedScheme and interfaces through their ObjectArrayScheme), field defaults, field names from accessor names, and field merging and
 * ordering by name bytes.
 */
package taurus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SchemeUtils {

    private static final Comparator<byte[]> BYTES_ORDER = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] left, byte[] right) {
            return compareBytes(left, 0, left.length, right, 0, right.length);
        }
    };

    /** Unsigned lexicographic order of two byte ranges; a shorter prefix comes first. */
    public static int compareBytes(byte[] left, int leftOffset, int leftLength, byte[] right, int rightOffset, int rightLength) {
        int n = Math.min(leftLength, rightLength);
        for (int i = 0; i < n; i++) {
            int l = left[leftOffset + i] & 0xff;
            int r = right[rightOffset + i] & 0xff;
            if (l != r) {
                return l - r;
            }
        }
        return leftLength - rightLength;
    }

    /** "getUserName" and "setUserName" give "userName". */
    public static String fieldNameOf(String methodName) {
        String name = methodName.substring(3);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The fields of the list and of fs by name bytes; on a clash the list's field stays. */
    public static Map<byte[], FieldInfo> mergeFields(List<FieldInfo> fields, FieldInfo[] fs) {
        Map<byte[], FieldInfo> map = new TreeMap<byte[], FieldInfo>(BYTES_ORDER);
        for (FieldInfo f : fs) {
            map.put(f.nameBytes, f);
        }
        for (FieldInfo f : fields) {
            map.put(f.nameBytes, f);
        }
        return map;
    }

    public static Object defaultValue(Type type) {
        if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == boolean.class) {
            return false;
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static boolean isSimple(Class<?> c) {
        return c == String.class || c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == boolean.class || c == Boolean.class;
    }

    private static boolean isBean(Class<?> c) {
        return !c.isPrimitive() && !c.isArray() && !c.isEnum() && !c.getName().startsWith("java.")
                && (c.isInterface() || !java.lang.reflect.Modifier.isAbstract(c.getModifiers()));
    }

    public static boolean isAllowedType(Type type) {
        Class<?> c = rawClass(type);
        if (c == null) {
            return false;
        }
        if (isSimple(c) || isBean(c)) {
            return true;
        }
        if (List.class.equals(c) || Collection.class.equals(c)) {
            return isAllowedType(typeArgument(type, 0));
        }
        if (Map.class.equals(c)) {
            return isAllowedType(typeArgument(type, 0)) && isAllowedType(typeArgument(type, 1));
        }
        return false;
    }

    public static ValueWriter writerOf(Type type) {
        Class<?> c = rawClass(type);
        if (c == String.class) {
            return StringEncoder.getInstance();
        } else if (c == int.class || c == Integer.class) {
            return IntegerReadCodec.getInstance();
        } else if (c == long.class || c == Long.class) {
            return LongReadCodec.getInstance();
        } else if (c == boolean.class || c == Boolean.class) {
            return BooleanReadCodec.getInstance();
        } else if (List.class.equals(c) || Collection.class.equals(c)) {
            return ListReadCodec.of(writerOf(typeArgument(type, 0)));
        } else if (Map.class.equals(c)) {
            return MapWriter.create(writerOf(typeArgument(type, 0)), writerOf(typeArgument(type, 1)));
        }
        return c.isInterface() ? ObjectArrayScheme.forClass(c).getWriter() : IndexedScheme.forClass(c).getWriter();
    }

    public static ValueCodec codecOf(Type type, boolean isLazy) {
        Class<?> c = rawClass(type);
        if (c == String.class) {
            return StringWriteCodec.getInstance();
        } else if (c == int.class || c == Integer.class) {
            return IntCodec.getInstance();
        } else if (c == long.class || c == Long.class) {
            return LongWriteCodec.getInstance();
        } else if (c == boolean.class || c == Boolean.class) {
            return BooleanCodec.getInstance();
        } else if (List.class.equals(c) || Collection.class.equals(c)) {
            return new ListWriteCodec(codecOf(typeArgument(type, 0), isLazy));
        } else if (Map.class.equals(c)) {
            return new MapCodec(codecOf(typeArgument(type, 0), isLazy), codecOf(typeArgument(type, 1), isLazy));
        }
        return c.isInterface() ? ObjectArrayScheme.forClass(c).getCodec(isLazy) : IndexedScheme.forClass(c).getCodec(isLazy);
    }

    public static ValueWriter[] createEncoders(FieldInfo[] fields) {
        ValueWriter[] writers = new ValueWriter[fields.length];
        for (int i = 0; i < fields.length; i++) {
            writers[i] = writerOf(fields[i].type);
        }
        return writers;
    }

    public static ValueCodec[] createCodecs(FieldInfo[] fields, boolean isLazy) {
        ValueCodec[] codecs = new ValueCodec[fields.length];
        for (int i = 0; i < fields.length; i++) {
            codecs[i] = codecOf(fields[i].type, isLazy);
        }
        return codecs;
    }

    public static byte[] toBytes(SchemeBase scheme) {
        return SchemaSerializer.serialize(scheme);
    }
}
