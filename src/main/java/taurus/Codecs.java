/*
 * Hands out the payload codec for a data type of the RPC, push and sync channels: "j" (or "json")
 * is JSON through Gson; "p" (or "msgpack"), and any other or missing type, is MessagePack, the
 * default body format. MessagePack writes an IDL model as a map from each @FieldId to its value
 * (SchemaCache lists them) and reads it back the same way: a model that declares decode gets each
 * value through decode(fieldId, value), converted to the field's declared type; any other model has
 * its fields set directly. Decoding into Object gives plain maps, lists, longs, doubles, strings
 * and byte arrays.
 */
package taurus;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Codecs {
    private static final Logger16 MSGPACK = new MsgPack();
    private static final Logger16 JSON = new Json();

    private Codecs() {
    }

    public static Logger16 getCodec(String type) {
        return "j".equals(type) || "json".equalsIgnoreCase(type) ? JSON : MSGPACK;
    }

    public static Logger16 get(String type) {
        return getCodec(type);
    }

    public static Logger16 forType(String type) {
        return getCodec(type);
    }

    static final class Json implements Logger16 {
        private final Gson gson = new Gson();

        @Override
        public byte[] encode(Object value, boolean reply) {
            return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Object decode(byte[] data, Type type) {
            if (data == null || data.length == 0) {
                return null;
            }
            return gson.fromJson(new String(data, StandardCharsets.UTF_8), type == null ? Object.class : type);
        }
    }

    static final class MsgPack implements Logger16 {

        @Override
        public byte[] encode(Object value, boolean reply) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                write(new DataOutputStream(bytes), value);
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot encode " + value, e);
            }
            return bytes.toByteArray();
        }

        @Override
        public Object decode(byte[] data, Type type) {
            if (data == null || data.length == 0) {
                return null;
            }
            return convert(read(ByteBuffer.wrap(data)), type);
        }

        private static void write(DataOutputStream out, Object v) throws IOException, IllegalAccessException {
            if (v == null) {
                out.write(0xc0);
            } else if (v instanceof Boolean) {
                out.write((Boolean) v ? 0xc3 : 0xc2);
            } else if (v instanceof Float) {
                out.write(0xca);
                out.writeFloat((Float) v);
            } else if (v instanceof Double) {
                out.write(0xcb);
                out.writeDouble((Double) v);
            } else if (v instanceof Number && fitsLong(v)) {
                long n = ((Number) v).longValue();
                if (n >= -32 && n < 128) {
                    out.write((int) n);
                } else if (n == (int) n) {
                    out.write(0xd2);
                    out.writeInt((int) n);
                } else {
                    out.write(0xd3);
                    out.writeLong(n);
                }
            } else if (v instanceof CharSequence || v instanceof Character || v instanceof Enum) {
                byte[] b = (v instanceof Enum ? ((Enum<?>) v).name() : v.toString()).getBytes(StandardCharsets.UTF_8);
                head(out, b.length, 0xa0, 32, 0xd9, 0xda, 0xdb);
                out.write(b);
            } else if (v instanceof byte[]) {
                byte[] b = (byte[]) v;
                head(out, b.length, 0, 0, 0xc4, 0xc5, 0xc6);
                out.write(b);
            } else if (v instanceof Collection) {
                Collection<?> c = (Collection<?>) v;
                head(out, c.size(), 0x90, 16, -1, 0xdc, 0xdd);
                for (Object item : c) {
                    write(out, item);
                }
            } else if (v.getClass().isArray()) {
                int n = Array.getLength(v);
                head(out, n, 0x90, 16, -1, 0xdc, 0xdd);
                for (int i = 0; i < n; i++) {
                    write(out, Array.get(v, i));
                }
            } else if (v instanceof Map) {
                Map<?, ?> m = (Map<?, ?>) v;
                head(out, m.size(), 0x80, 16, -1, 0xde, 0xdf);
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    write(out, e.getKey());
                    write(out, e.getValue());
                }
            } else {
                List<FieldInfo2> fields = SchemaCache.getSchema(v.getClass()).fields;
                // A value with its own text (a UUID, a BigDecimal or BigInteger that no long holds
                // exactly) is written as that text; a model without fields falls through to an
                // empty map, not its identity text.
                if (fields.isEmpty() && hasOwnText(v)) {
                    write(out, v.toString());
                    return;
                }
                Map<Integer, Object> values = new LinkedHashMap<>();
                for (FieldInfo2 f : fields) {
                    f.field.setAccessible(true);
                    Object fv = f.field.get(v);
                    if (fv != null) {
                        values.put(f.fieldId, fv);
                    }
                }
                write(out, values);
            }
        }

        private static boolean fitsLong(Object v) {
            try {
                if (v instanceof BigDecimal) {
                    ((BigDecimal) v).longValueExact();
                } else if (v instanceof BigInteger) {
                    ((BigInteger) v).longValueExact();
                }
                return true;
            } catch (ArithmeticException e) {
                return false;
            }
        }

        private static boolean hasOwnText(Object v) {
            try {
                return v.getClass().getMethod("toString").getDeclaringClass() != Object.class;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }

        /** Writes a length header: the fix form below fixMax, else the 8 (if any), 16 or 32 bit form. */
        private static void head(DataOutputStream out, int n, int fix, int fixMax, int c8, int c16, int c32)
                throws IOException {
            if (n < fixMax) {
                out.write(fix | n);
            } else if (c8 >= 0 && n < 0x100) {
                out.write(c8);
                out.write(n);
            } else if (n < 0x10000) {
                out.write(c16);
                out.writeShort(n);
            } else {
                out.write(c32);
                out.writeInt(n);
            }
        }

        private static Object read(ByteBuffer in) {
            int b = in.get() & 0xff;
            if (b <= 0x7f) {
                return (long) b;
            } else if (b >= 0xe0) {
                return (long) (byte) b;
            } else if ((b & 0xe0) == 0xa0) {
                return str(in, b & 0x1f);
            } else if ((b & 0xf0) == 0x90) {
                return list(in, b & 0x0f);
            } else if ((b & 0xf0) == 0x80) {
                return map(in, b & 0x0f);
            }
            switch (b) {
                case 0xc0: return null;
                case 0xc2: return false;
                case 0xc3: return true;
                case 0xc4: return bin(in, in.get() & 0xff);
                case 0xc5: return bin(in, in.getShort() & 0xffff);
                case 0xc6: return bin(in, in.getInt());
                case 0xc7: return ext(in, in.get() & 0xff);
                case 0xc8: return ext(in, in.getShort() & 0xffff);
                case 0xc9: return ext(in, in.getInt());
                case 0xca: return in.getFloat();
                case 0xcb: return in.getDouble();
                case 0xcc: return (long) (in.get() & 0xff);
                case 0xcd: return (long) (in.getShort() & 0xffff);
                case 0xce: return in.getInt() & 0xffffffffL;
                case 0xcf: return in.getLong();
                case 0xd0: return (long) in.get();
                case 0xd1: return (long) in.getShort();
                case 0xd2: return (long) in.getInt();
                case 0xd3: return in.getLong();
                case 0xd4: return ext(in, 1);
                case 0xd5: return ext(in, 2);
                case 0xd6: return ext(in, 4);
                case 0xd7: return ext(in, 8);
                case 0xd8: return ext(in, 16);
                case 0xd9: return str(in, in.get() & 0xff);
                case 0xda: return str(in, in.getShort() & 0xffff);
                case 0xdb: return str(in, in.getInt());
                case 0xdc: return list(in, in.getShort() & 0xffff);
                case 0xdd: return list(in, in.getInt());
                case 0xde: return map(in, in.getShort() & 0xffff);
                case 0xdf: return map(in, in.getInt());
                default: throw new IllegalArgumentException("not MessagePack: 0x" + Integer.toHexString(b));
            }
        }

        private static byte[] bin(ByteBuffer in, int n) {
            byte[] b = new byte[n];
            in.get(b);
            return b;
        }

        /** An extension value: its type byte is dropped and its data kept as bytes. */
        private static byte[] ext(ByteBuffer in, int n) {
            in.get();
            return bin(in, n);
        }

        private static String str(ByteBuffer in, int n) {
            return new String(bin(in, n), StandardCharsets.UTF_8);
        }

        private static List<Object> list(ByteBuffer in, int n) {
            List<Object> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                list.add(read(in));
            }
            return list;
        }

        private static Map<Object, Object> map(ByteBuffer in, int n) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                Object key = read(in);
                map.put(key, read(in));
            }
            return map;
        }
    }

    /**
     * Turns a decoded plain value into the given type: numbers, strings, characters, UUIDs, enums,
     * arrays, collections, maps and models.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object v, Type type) {
        Class<?> raw = rawClass(type);
        if (v == null || raw == null || raw == Object.class) {
            return v;
        }
        if (raw.isPrimitive()) {
            raw = Array.get(Array.newInstance(raw, 1), 0).getClass();
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (raw == Integer.class) return n.intValue();
            if (raw == Long.class) return n.longValue();
            if (raw == Short.class) return n.shortValue();
            if (raw == Byte.class) return n.byteValue();
            if (raw == Float.class) return n.floatValue();
            if (raw == Double.class) return n.doubleValue();
            if (raw == Boolean.class) return n.longValue() != 0;
            if (raw == String.class) return n.toString();
            if (raw.isEnum()) return raw.getEnumConstants()[n.intValue()];
        }
        if (raw == String.class) {
            return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString();
        }
        if (raw == Character.class && v instanceof String && !((String) v).isEmpty()) {
            return ((String) v).charAt(0);
        }
        if (raw == UUID.class && v instanceof String) {
            return UUID.fromString((String) v);
        }
        if (raw == byte[].class && v instanceof String) {
            return ((String) v).getBytes(StandardCharsets.UTF_8);
        }
        if (raw.isEnum() && v instanceof String) {
            return Enum.valueOf((Class<Enum>) raw, (String) v);
        }
        if (v instanceof List) {
            List<?> list = (List<?>) v;
            if (raw.isArray()) {
                Type item = type instanceof GenericArrayType
                        ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
                Object array = Array.newInstance(raw.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++) {
                    Array.set(array, i, convert(list.get(i), item));
                }
                return array;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection<Object> c = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
                for (Object item : list) {
                    c.add(convert(item, typeArg(type, 0)));
                }
                return c;
            }
            Map<Object, Object> byPosition = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                byPosition.put((long) (i + 1), list.get(i));
            }
            v = byPosition;
        }
        if (v instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) v;
            if (Map.class.isAssignableFrom(raw)) {
                Map<Object, Object> out = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    out.put(convert(e.getKey(), typeArg(type, 0)), convert(e.getValue(), typeArg(type, 1)));
                }
                return out;
            }
            if (!raw.isInterface() && !raw.isArray()) {
                return fill(raw, map);
            }
        }
        return v;
    }

    private static Object fill(Class<?> raw, Map<?, ?> values) {
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            SchemaCache.SchemaInfo schema = SchemaCache.getSchema(raw);
            for (FieldInfo2 f : schema.fields) {
                Object value = convert(values.get((long) f.fieldId), f.genericType);
                if (value == null) {
                    continue;
                }
                if (schema.hasDecode && model instanceof Decodable) {
                    ((Decodable) model).decode(f.fieldId, value);
                } else {
                    f.field.setAccessible(true);
                    f.field.set(model, value);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot decode into " + raw.getName(), e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            Class<?> item = rawClass(((GenericArrayType) type).getGenericComponentType());
            return item == null ? null : Array.newInstance(item, 0).getClass();
        }
        return null;
    }

    private static Type typeArg(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }
}
