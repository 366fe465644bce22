/*
 * Describes OrgDirectoryEntryObject to an index-based serialization scheme whose four String
 * fields, actionUrl, code, iconMediaId and name, are numbered 0 to 3. create makes an empty
 * object, set and get reach a field by its number, and createFields, initWriter and initCodec list
 * the field metadata, writers and codecs in that same order. The numbering must agree everywhere,
 * so adding a field means extending every switch and every array size together.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.OrgDirectoryEntryObject;

public class OrgDirectoryEntryAdapter extends IndexedScheme {
   @Override
   public Object create() {
      return new OrgDirectoryEntryObject();
   }

   @Override
   public void set(Object bean, int index, Object fieldValue) {
      // Indexes outside 0 to 3 are ignored. fieldValue must be a String or null, or the cast
      // throws ClassCastException.
      switch(index) {
      case 0:
         ((OrgDirectoryEntryObject)bean).actionUrl = (String)fieldValue;
         break;
      case 1:
         ((OrgDirectoryEntryObject)bean).code = (String)fieldValue;
         break;
      case 2:
         ((OrgDirectoryEntryObject)bean).iconMediaId = (String)fieldValue;
         break;
      case 3:
         ((OrgDirectoryEntryObject)bean).name = (String)fieldValue;
      }

   }

   @Override
   public Object get(Object bean, int index) {
      // An unknown index returns null, which looks the same as a field that is null.
      switch(index) {
      case 0:
         return ((OrgDirectoryEntryObject)bean).actionUrl;
      case 1:
         return ((OrgDirectoryEntryObject)bean).code;
      case 2:
         return ((OrgDirectoryEntryObject)bean).iconMediaId;
      case 3:
         return ((OrgDirectoryEntryObject)bean).name;
      default:
         return null;
      }
   }

   @Override
   protected FieldInfo[] createFields() {
      // Each FieldInfo's index matches its array slot and its case in set and get. nameBytes uses
      // the default charset, and the names are plain ASCII.
      FieldInfo[] fields = new FieldInfo[4];
      FieldInfo field = new FieldInfo();
      field.index = 0;
      field.name = "actionUrl";
      field.nameBytes = field.name.getBytes();
      field.type = String.class;
      fields[0] = field;
      field = new FieldInfo();
      field.index = 1;
      field.name = "code";
      field.nameBytes = field.name.getBytes();
      field.type = String.class;
      fields[1] = field;
      field = new FieldInfo();
      field.index = 2;
      field.name = "iconMediaId";
      field.nameBytes = field.name.getBytes();
      field.type = String.class;
      fields[2] = field;
      field = new FieldInfo();
      field.index = 3;
      field.name = "name";
      field.nameBytes = field.name.getBytes();
      field.type = String.class;
      fields[3] = field;
      return fields;
   }

   @Override
   public String getName() {
      return OrgDirectoryEntryObject.class.getName();
   }

   @Override
   protected void initWriter(ValueWriter writer) {
      // writers[i] handles field i; every slot is a string encoder because every field is a
      // String.
      ValueWriter[] writers = new ValueWriter[4];
      writers[0] = StringEncoder.getInstance();
      writers[1] = StringEncoder.getInstance();
      writers[2] = StringEncoder.getInstance();
      writers[3] = StringEncoder.getInstance();
      ((ReadSchemaBuilder)writer).encodeFields(writers, this);
   }

   @Override
   protected byte[] createBytes() {
      return SchemaSerializer.serialize(this);
   }

   @Override
   protected void initCodec(ValueCodec codec, boolean strictCheck) {
      // The codec array follows the same index order as the writer array, one string codec per
      // field.
      ValueCodec[] codecs = new ValueCodec[4];
      codecs[0] = StringWriteCodec.getInstance();
      codecs[1] = StringWriteCodec.getInstance();
      codecs[2] = StringWriteCodec.getInstance();
      codecs[3] = StringWriteCodec.getInstance();
      ((SchemeCodec)codec).encodeFields(codecs, this);
   }
}
