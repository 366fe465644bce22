/*
 * Builds a scheme for an interface by reflecting over its public getters and setters, and creates
 * instances as dynamic proxies backed by an Object[] of field values. createFields pairs get/set
 * methods by field name and checks them. It then merges in each superinterface's fields and sorts
 * all fields by name bytes, so each FieldInfo's index is its sorted position. Default values,
 * writers and codecs all follow getFields order, which ties each slot of the value array to one
 * field.
 */
package taurus;

import android.util.Log;

import com.alibaba.obuf.android.exceptions.OBufDefineException;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectScheme extends ObjectArrayScheme {
	/**
	 * Must be an interface, because newInstance2 passes it to Proxy.newProxyInstance.
	 */
	private Class type;

	private volatile Map<String, FieldInfo> fieldMap;

	public ReflectScheme(Class type) {
		this.type = type;
		// Logged at error level each time a reflective scheme is built, which forClass limits to
		// once per class through its cache.
		Log.e("obuf", getName() + " could be faster.");
	}

	@Override
	public Object newInstance2(Object[] value) {
		ProxyBean handler = new ProxyBean(this, value);
		// The proxy implements both the reflected type and ObufProxy, and routes every call
		// through ProxyHandler to a ProxyBean holding the given array, so that array is the
		// instance's live storage.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type, ObufProxy.class }, new ProxyHandler(handler));
	}

	@Override
	protected Object[] collectValues() {
		FieldInfo[] fields = getFields();
		int fieldNum = fields.length;
		Object[] value = new Object[fieldNum];
		for (int i = 0; i < fieldNum; i++) {
			// One default per field, in getFields order; ObjectArrayScheme keeps this array as the
			// fallback returned when a field read fails.
			value[i] = SchemeUtils.defaultValue(fields[i].type);
		}
		return value;
	}

	@Override
	protected FieldInfo[] createFields() {
		// Only getters add fields; setters are kept apart and used only to check that their
		// parameter type matches the getter's return type.
		List<FieldInfo> filedList = new ArrayList<FieldInfo>();
		Method[] methods = type.getMethods();
		if (methods != null && methods.length > 0) {

			Map<String, FieldInfo> getterFields = new HashMap<String, FieldInfo>();
			Map<String, FieldInfo> setterFields = new HashMap<String, FieldInfo>();

			for (Method m : methods) {
				String methodName = m.getName();
				// Skips names of three characters or fewer, such as a bare "get" or "set".
				if (methodName.length() <= 3) {
					continue;
				}
				// The checks run in order: allowed return type, agreement with an earlier setter,
				// no second getter, no parameters. The first failure throws OBufDefineException
				// and aborts the whole scheme.
				if (methodName.startsWith("get")) {
					String fieldName = SchemeUtils.fieldNameOf(methodName);
					Type returnType = m.getGenericReturnType();
					if (!SchemeUtils.isAllowedType(returnType)) {
						throw new OBufDefineException(returnType + " is not allowed type in field " + fieldName);
					}
					// Methods arrive in any order, so type agreement is checked here against an
					// earlier setter and again in the setter branch against an earlier getter.
					if (setterFields.containsKey(fieldName) && !setterFields.get(fieldName).type.equals(returnType)) {
						throw new OBufDefineException("field " + fieldName + " getter and setter type is not equals");
					}
					if (getterFields.containsKey(fieldName)) {
						throw new OBufDefineException("field " + fieldName + " has multiple getter");
					}
					if (m.getGenericParameterTypes().length != 0) {
						throw new OBufDefineException("field " + fieldName + " getter method parameter is not empty");
					}
					FieldInfo f = new FieldInfo();
					f.name = fieldName;
					f.nameBytes = fieldName.getBytes();
					f.type = returnType;
					filedList.add(f);
					getterFields.put(fieldName, f);
				} else if (methodName.startsWith("set")) {
					String fieldName = SchemeUtils.fieldNameOf(methodName);
					Type[] paramTypes = m.getGenericParameterTypes();
					if (paramTypes.length != 1) {
						throw new OBufDefineException("field " + fieldName + " setter parameter length is not 1");
					}
					if (getterFields.containsKey(fieldName) && !getterFields.get(fieldName).type.equals(paramTypes[0])) {
						throw new OBufDefineException("field " + fieldName + " getter and setter type is not equals");
					}
					if (setterFields.containsKey(fieldName)) {
						throw new OBufDefineException("field " + fieldName + " has multiple setter");
					}
					if (!void.class.equals(m.getGenericReturnType())) {
						throw new OBufDefineException("field " + fieldName + " setter return type is not void");
					}
					FieldInfo f = new FieldInfo();
					f.type = paramTypes[0];
					// This FieldInfo has no name and is never added to filedList, so a setter with
					// no getter defines no field.
					setterFields.put(fieldName, f);
				}
			}
		}
		// Each direct superinterface's scheme comes from the forClass cache or is built there. The
		// list is rebuilt from the merged map's values, so its order before the sort is not kept.
		if (type.getInterfaces() != null && type.getInterfaces().length > 0) {
			for (Class c : type.getInterfaces()) {
				ObjectArrayScheme scheme = ObjectArrayScheme.forClass(c);
				FieldInfo[] fs = scheme.getFields();
				Map<byte[], FieldInfo> fieldMap = SchemeUtils.mergeFields(filedList, fs);
				filedList = new ArrayList<FieldInfo>(fieldMap.values());
			}
		}

		// Sorting makes field order independent of getMethods order; for fields "name" and "age",
		// "age" comes first and gets index 0.
		Collections.sort(filedList, new Comparator<FieldInfo>() {
			@Override
			public int compare(FieldInfo left, FieldInfo right) {
				byte[] lbytes = left.nameBytes, rbytes = right.nameBytes;
				return SchemeUtils.compareBytes(lbytes, 0, lbytes.length, rbytes, 0, rbytes.length);
			}
		});
		int count = filedList.size();
		FieldInfo[] fields = new FieldInfo[count];
		filedList.toArray(fields);
		for (int i = 0; i < count; ++i) {
			fields[i].index = i;
		}
		return fields;
	}

	@Override
	protected void initWriter(ValueWriter writer) {
		// The cast holds because ObjectArrayScheme.createWriter returns a TupleEncoder.
		TupleEncoder encoder = (TupleEncoder) writer;
		encoder.setElementEncoders(SchemeUtils.createEncoders(getFields()));
	}

	@Override
	protected byte[] createBytes() {
		return SchemeUtils.toBytes(this);
	}

	@Override
	protected void initCodec(ValueCodec vcodec, boolean isLazy) {
		SchemeCodec codec = (SchemeCodec) vcodec;
		codec.encodeFields(SchemeUtils.createCodecs(getFields(), isLazy), this);
	}

	@Override
	public String getName() {
		return type.getName();
	}

	private Map<String, FieldInfo> buildFieldMap() {
		Map<String, FieldInfo> map = new HashMap<String, FieldInfo>();
		FieldInfo[] fields = getFields();
		for (FieldInfo f : fields) {
			// If two fields share a name, the one later in sorted order replaces the earlier in
			// the map.
			map.put(f.name, f);
		}
		return map;
	}

	public Map<String, FieldInfo> getFieldMap() {
		// Built once by double-checked locking on the volatile field, using the same monitor as
		// SchemeBase.
		if (fieldMap == null) {
			synchronized (this) {
				if (fieldMap == null) {
					fieldMap = buildFieldMap();
				}
			}
		}
		return fieldMap;
	}
}
