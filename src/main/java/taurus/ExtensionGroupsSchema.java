/*
 * Describes ExtensionGroups to an indexed serialization scheme as one field at index 0: statusMap,
 * a map from String to GroupStatus. create, get and set give index-based access to the field.
 * createFields declares its name and generic type. initWriter and initCodec build the map writer
 * and codec, taking values from a GroupStatusSchema obtained through IndexedScheme.forClass.
 */
package taurus;

import com.alibaba.android.rimet.extension.dynamic.ExtensionGroups;

import java.lang.reflect.Type;
import java.util.Map;

public class ExtensionGroupsSchema extends IndexedScheme {
  public ExtensionGroupsSchema() {
  }

  @Override
  public Object create() {
    return new ExtensionGroups();
  }

  @Override
  public void set(Object o, int i, Object object) {
    // Only index 0 is assigned, and other indexes leave the object unchanged. An object of another
    // type throws ClassCastException.
    switch (i) {
      case 0: {
        ((ExtensionGroups) o).statusMap = (Map<String, ExtensionGroups.GroupStatus>) object;
        return;
      }
    }
  }

  @Override
  public Object get(Object o, int i) {
    switch (i) {
      case 0: {
        return ((ExtensionGroups) o).statusMap;
      }
    }

    // Unknown indexes read as null.
    return null;
  }

  @Override
  protected FieldInfo[] createFields() {
    // The array length, this index and the switch cases in set and get must agree. Adding a field
    // means updating all of them and both the writer and codec arrays.
    FieldInfo[] fields = new FieldInfo[1];
    FieldInfo fieldInfo;

    fieldInfo = new FieldInfo();
    fieldInfo.index = 0;
    fieldInfo.name = "statusMap";
    fieldInfo.nameBytes = fieldInfo.name.getBytes();
    fieldInfo.type = new ParameterizedTypeImpl(Map.class,
      new Type[] {String.class, ExtensionGroups.GroupStatus.class}, null);
    fields[0] = fieldInfo;

    return fields;
  }

  @Override
  protected void initWriter(ValueWriter valueWriter) {
    ValueWriter[] fieldValueWriters = new ValueWriter[1];

    fieldValueWriters[0] = MapWriter.create(StringEncoder.getInstance()
      , IndexedScheme.forClass(ExtensionGroups.GroupStatus.class, new SchemeBase.SchemeFactory() {
        @Override
        public SchemeBase create() {
          return new GroupStatusSchema();
        }
      }).getWriter()
      );
    ((ReadSchemaBuilder) valueWriter).encodeFields(fieldValueWriters, this);
  }


  @Override
  protected byte[] createBytes() {
    return SchemaSerializer.serialize(this);
  }

  @Override
  protected void initCodec(ValueCodec codec, boolean eager) {
    ValueCodec[] fieldValueCodecs = new ValueCodec[1];

    // The eager flag is passed through to the nested GroupStatus codec.
    fieldValueCodecs[0] = new MapCodec(StringWriteCodec.getInstance()
      , IndexedScheme.forClass(ExtensionGroups.GroupStatus.class, new SchemeBase.SchemeFactory() {
        @Override
        public SchemeBase create() {
          return new GroupStatusSchema();
        }
      }).getCodec(eager)
      );
    ((SchemeCodec) codec).encodeFields(fieldValueCodecs, this);
  }

  @Override
  public String getName() {
    return ExtensionGroups.class.getName();
  }
}
