/*
 * Maps an EntRealmModel onto a fixed table of twelve numbered fields for the IndexedScheme base.
 * create builds an empty model, set and get switch on a field index, and createFields gives each
 * index a name and a type. initWriter and initCodec supply one reader or writer per index, in the
 * same order. The list field is handled by a nested EntRealmOrgModelAdapter.
 * EntRealmModelsResultAdapter in turn nests this adapter, so it forms the middle level of a
 * three-level tree. All six methods share the index numbering, so changing it in one place without
 * the others puts values into the wrong fields.
 */
package taurus;

import com.alibaba.android.rimet.realm.model.EntRealmModel;
import com.alibaba.android.rimet.realm.model.EntRealmOrgModel;

import java.lang.reflect.Type;

public class EntRealmModelAdapter extends IndexedScheme {
    
    @Override
    public Object create() {
        // A new instance is returned on every call, and set then fills it one field at a time.
        return new EntRealmModel();
    }

    @Override
    public void set(Object bean, int index, Object value) {
        EntRealmModel object = (EntRealmModel) bean;
        // Indexes follow the alphabetical order of the field names and must match createFields,
        // initWriter and initCodec. An index outside 0 to 11 falls through the switch and is
        // silently ignored. A value of the wrong boxed type throws ClassCastException; for
        // example, an Integer passed for index 0 fails the Long cast.
        switch (index) {
            case 0:
                object.endTime = (java.lang.Long) value;
                break;
            case 1:
                // The generic cast is unchecked, so a list holding other element types is accepted
                // here and fails only later, when an element is used as an EntRealmOrgModel.
                object.entRealmOrgModels = (java.util.List<com.alibaba.android.rimet.realm.model.EntRealmOrgModel>) value;
                break;
            case 2:
                object.exType = (java.lang.Integer) value;
                break;
            case 3:
                object.extension = (java.util.Map<java.lang.String,java.lang.String>) value;
                break;
            case 4:
                object.idp = (java.lang.Boolean) value;
                break;
            case 5:
                object.name = (java.lang.String) value;
                break;
            case 6:
                object.realmId = (java.lang.Long) value;
                break;
            case 7:
                object.realmType = (java.lang.Integer) value;
                break;
            case 8:
                object.startTime = (java.lang.Long) value;
                break;
            case 9:
                object.status = (java.lang.Integer) value;
                break;
            case 10:
                object.themeOrgId = (java.lang.Long) value;
                break;
            case 11:
                object.unTrustedDevice = (java.lang.Boolean) value;
                break;
        }
    }

    @Override
    public Object get(Object bean, int index) {
        EntRealmModel object = (EntRealmModel) bean;
        // Uses the same index-to-field mapping as set and returns boxed values as stored, so a
        // null field looks the same as an unknown index.
        switch (index) {
            case 0:
                return object.endTime;
            case 1:
                return object.entRealmOrgModels;
            case 2:
                return object.exType;
            case 3:
                return object.extension;
            case 4:
                return object.idp;
            case 5:
                return object.name;
            case 6:
                return object.realmId;
            case 7:
                return object.realmType;
            case 8:
                return object.startTime;
            case 9:
                return object.status;
            case 10:
                return object.themeOrgId;
            case 11:
                return object.unTrustedDevice;
        }
        // Reached only for indexes outside 0 to 11.
        return null;
    }
    
    @Override
    protected FieldInfo[] createFields() {
        // The length of 12 must equal the number of switch cases in set and get and the length of
        // both writer arrays below. Each entry's index equals its position in the array.
        FieldInfo[] fields = new FieldInfo[12];
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 0;
            fieldInfo.name = "endTime";
            // String.getBytes() uses the platform default charset; these names are plain ASCII, so
            // each character becomes one byte under any ASCII-compatible default.
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[0] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 1;
            fieldInfo.name = "entRealmOrgModels";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            // The element type is kept by wrapping List.class with EntRealmOrgModel as its only
            // type argument and a null third argument, since a plain Class object cannot express
            // List<EntRealmOrgModel>.
            fieldInfo.type = new ParameterizedTypeImpl(java.util.List.class,new Type[]{com.alibaba.android.rimet.realm.model.EntRealmOrgModel.class},null);
            fields[1] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 2;
            fieldInfo.name = "exType";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[2] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 3;
            fieldInfo.name = "extension";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            // Two type arguments, key first and then value, describe Map<String, String>.
            fieldInfo.type = new ParameterizedTypeImpl(java.util.Map.class,new Type[]{java.lang.String.class,java.lang.String.class},null);
            fields[3] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 4;
            fieldInfo.name = "idp";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Boolean.class;
            fields[4] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 5;
            fieldInfo.name = "name";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = String.class;
            fields[5] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 6;
            fieldInfo.name = "realmId";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[6] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 7;
            fieldInfo.name = "realmType";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[7] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 8;
            fieldInfo.name = "startTime";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[8] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 9;
            fieldInfo.name = "status";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Integer.class;
            fields[9] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 10;
            fieldInfo.name = "themeOrgId";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Long.class;
            fields[10] = fieldInfo;
        }
        {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.index = 11;
            fieldInfo.name = "unTrustedDevice";
            fieldInfo.nameBytes = fieldInfo.name.getBytes();
            fieldInfo.type = Boolean.class;
            fields[11] = fieldInfo;
        }
        return fields;
    }

    @Override
    protected void initWriter(ValueWriter writer) {
        // Slot i serves the field at index i, so this order must follow createFields. The Long
        // fields 0, 6, 8 and 10 share LongReadCodec, and the Integer fields 2, 7 and 9 share
        // IntegerReadCodec.
        ValueWriter[] writers = new ValueWriter[12];
        writers[0] = LongReadCodec.getInstance();
        // The list slot gets the element scheme from IndexedScheme.forClass, using a factory that
        // builds an EntRealmOrgModelAdapter, and wraps that scheme's getWriter() result with
        // ListReadCodec.of.
        writers[1] = ListReadCodec.of(IndexedScheme.forClass(EntRealmOrgModel.class, new SchemeBase.SchemeFactory() {
            @Override
            public SchemeBase create() {
                return new EntRealmOrgModelAdapter();
            }
        }).getWriter());
        writers[2] = IntegerReadCodec.getInstance();
        // StringEncoder is used for both key and value, matching the Map<String, String> type
        // declared at index 3.
        writers[3] = MapWriter.create(StringEncoder.getInstance(), StringEncoder.getInstance());
        writers[4] = BooleanReadCodec.getInstance();
        writers[5] = StringEncoder.getInstance();
        writers[6] = LongReadCodec.getInstance();
        writers[7] = IntegerReadCodec.getInstance();
        writers[8] = LongReadCodec.getInstance();
        writers[9] = IntegerReadCodec.getInstance();
        writers[10] = LongReadCodec.getInstance();
        writers[11] = BooleanReadCodec.getInstance();
        ((ReadSchemaBuilder) writer).encodeFields(writers, this);
    }

    @Override
    protected byte[] createBytes() {
        // Hands this adapter to SchemaSerializer.serialize and returns its bytes unchanged.
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec codec, boolean isReadonly) {
        // This is the write-side counterpart of initWriter, and its slot count (12) and order must
        // stay identical.
        ValueCodec[] writers = new ValueCodec[12];
        writers[0] = LongWriteCodec.getInstance();
        // isReadonly is passed only to the nested EntRealmOrgModel scheme; the scalar codecs here
        // take no such flag.
        writers[1] = new ListWriteCodec(IndexedScheme.forClass(EntRealmOrgModel.class, new SchemeBase.SchemeFactory() {
            @Override
            public SchemeBase create() {
                return new EntRealmOrgModelAdapter();
            }
        }).getCodec(isReadonly));
        writers[2] = IntCodec.getInstance();
        writers[3] = new MapCodec(StringWriteCodec.getInstance(), StringWriteCodec.getInstance());
        writers[4] = BooleanCodec.getInstance();
        writers[5] = StringWriteCodec.getInstance();
        writers[6] = LongWriteCodec.getInstance();
        writers[7] = IntCodec.getInstance();
        writers[8] = LongWriteCodec.getInstance();
        writers[9] = IntCodec.getInstance();
        writers[10] = LongWriteCodec.getInstance();
        writers[11] = BooleanCodec.getInstance();
        ((SchemeCodec) codec).encodeFields(writers, this);
    }

    @Override
    public String getName() {
        // Returns the fully qualified name of the model class, not of this adapter.
        return EntRealmModel.class.getName();
    }
}
