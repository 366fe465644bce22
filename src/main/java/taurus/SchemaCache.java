/*
 * Builds once per class, and then reuses from a ConcurrentHashMap, the list of fields accepted by
 * FieldFilter with their FieldId values and types, plus whether the class declares a method named
 * decode.
 */
package taurus;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SchemaCache {

    private static ConcurrentHashMap<Class<?>,SchemaInfo> cache = new ConcurrentHashMap<Class<?>,SchemaInfo>();

    public static SchemaInfo getSchema(Class<?> clazz){
        SchemaInfo schema = cache.get(clazz);
        if(schema != null){
            return schema;
        }
        // Only fields declared by the class itself are examined; inherited fields are not
        // included.
        final Field []fields = clazz.getDeclaredFields();
        final List<FieldInfo2> fieldInfos = new ArrayList<FieldInfo2>();
        for (Field field : fields) {
            if(!FieldFilter.accepts(field)) {
                continue;
            }

            FieldInfo2 fieldInfo = new FieldInfo2();
            fieldInfo.field = field;
            FieldId fieldId = field.getAnnotation(FieldId.class);
            // FieldId is read without a null check, so every field FieldFilter accepts must carry
            // the annotation.
            fieldInfo.fieldId = fieldId.value();
            //type
            fieldInfo.type = field.getType();
            fieldInfo.genericType = field.getGenericType();
            fieldInfos.add(fieldInfo);
        }

        boolean hasDecode = false;
        Method[] methods = clazz.getDeclaredMethods();
        for(Method m: methods){
            String name = m.getName();
            // Any declared method named decode counts, whatever its parameters.
            if("decode".equals(name)){
                hasDecode = true;
                break;
            }
        }

        SchemaInfo info = new SchemaInfo(clazz,fieldInfos,hasDecode);
        // Two threads can build a schema for the same class at once; the map keeps the first one
        // stored, while each caller returns the one it built, and both have the same content.
        cache.putIfAbsent(clazz, info);
        return info;
    }

    public static class SchemaInfo{
        public Class<?> type;
        public List<FieldInfo2> fields;

        public boolean hasDecode = true;

        private SchemaInfo(Class<?> clazz,List<FieldInfo2> fields,boolean hasDecode){
            this.type = clazz;
            this.fields = fields;
            this.hasDecode = hasDecode;
        }
    }
}
