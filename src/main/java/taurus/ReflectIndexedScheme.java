/*
 * IndexedScheme of a plain class read through reflection, the fallback of IndexedScheme.forClass
 * when no generated scheme exists: its fields are the instance fields of the class and its
 * superclasses (not static or transient; a subclass field hides one of the same name), ordered by
 * name bytes so that each field's index is its sorted position. Beans are made with the no-argument
 * constructor.
 */
package taurus;

import com.alibaba.obuf.android.exceptions.OBufDefineException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReflectIndexedScheme extends IndexedScheme {
    private final Class type;
    private volatile Field[] javaFields;

    public ReflectIndexedScheme(Class type) {
        this.type = type;
    }

    private Field[] javaFields() {
        if (javaFields == null) {
            synchronized (this) {
                if (javaFields == null) {
                    List<Field> list = new ArrayList<Field>();
                    Set<String> names = new HashSet<String>();
                    for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            int mod = f.getModifiers();
                            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !names.add(f.getName())) {
                                continue;
                            }
                            if (!SchemeUtils.isAllowedType(f.getGenericType())) {
                                throw new OBufDefineException(f.getGenericType() + " is not allowed type in field " + f.getName());
                            }
                            f.setAccessible(true);
                            list.add(f);
                        }
                    }
                    Collections.sort(list, new Comparator<Field>() {
                        @Override
                        public int compare(Field left, Field right) {
                            byte[] l = left.getName().getBytes(), r = right.getName().getBytes();
                            return SchemeUtils.compareBytes(l, 0, l.length, r, 0, r.length);
                        }
                    });
                    javaFields = list.toArray(new Field[0]);
                }
            }
        }
        return javaFields;
    }

    @Override
    public Object create() {
        try {
            Constructor c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new OBufDefineException(type.getName() + " has no usable no-argument constructor");
        }
    }

    @Override
    public Object get(Object bean, int fieldIdx) {
        try {
            return javaFields()[fieldIdx].get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void set(Object bean, int fieldIdx, Object fieldVal) {
        try {
            javaFields()[fieldIdx].set(bean, fieldVal);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected FieldInfo[] createFields() {
        Field[] fs = javaFields();
        FieldInfo[] fields = new FieldInfo[fs.length];
        for (int i = 0; i < fs.length; i++) {
            FieldInfo info = new FieldInfo();
            info.index = i;
            info.name = fs[i].getName();
            info.nameBytes = info.name.getBytes();
            info.type = fs[i].getGenericType();
            fields[i] = info;
        }
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        ((ReadSchemaBuilder) writer).encodeFields(SchemeUtils.createEncoders(getFields()), this);
    }

    @Override
    protected void initCodec(ValueCodec codec, boolean isLazy) {
        ((SchemeCodec) codec).encodeFields(SchemeUtils.createCodecs(getFields(), isLazy), this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    public String getName() {
        return type.getName();
    }
}
