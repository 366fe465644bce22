/*
 * Maps a CardOrgThemeObject onto ten numbered slots, 0 to 9, so a schema-driven codec can create,
 * fill and read it by direct field access. The slot number is the shared key across the whole
 * class: set and get switch on it, createFields describes each slot's name and type at that index,
 * and initWriter and initCodec supply codec arrays in the same order. createBytes hands the whole
 * scheme to SchemaSerializer, and getName ties the scheme to the model class. Adding or moving a
 * field means changing all five index tables together.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.bizcard.CardOrgThemeObject;

import java.lang.reflect.Type;
import java.util.Map;

public class CardOrgThemeSerializer extends IndexedScheme {
  public CardOrgThemeSerializer() {
  }

  @Override
  public Object create() {
    // Returns a fresh empty model that the reader then fills slot by slot through set.
    return new CardOrgThemeObject();
  }

  @Override
  public void set(Object object, int index, Object value) {
    // Each value is cast to the slot's boxed type, so a value of the wrong type throws
    // ClassCastException; for example set(theme, 4, 42L) stores 42 in id.
    CardOrgThemeObject theme = (CardOrgThemeObject)object;
    // There is no default branch, so an index outside 0 to 9 is ignored without error.
    switch(index) {
      case 0:
        theme.active = (Boolean) value;
        break;
      case 1:
        theme.bgMediaId = (String) value;
        break;
      case 2:
        theme.color = (String) value;
        break;
      case 3:
        theme.defaultTheme = (Boolean) value;
        break;
      case 4:
        theme.id = (Long) value;
        break;
      case 5:
        theme.logoMediaId = (String) value;
        break;
      case 6:
        theme.orgId = (Long) value;
        break;
      case 7:
        theme.templates = (String) value;
        break;
      case 8:
        // The cast is to a raw Map; the String-to-String element types are declared only by slot 8
        // in createFields and are not checked here.
        theme.themeConfig = (Map) value;
        break;
      case 9:
        theme.type = (Integer) value;
    }

  }

  @Override
  public Object get(Object object, int index) {
    CardOrgThemeObject theme = (CardOrgThemeObject)object;
    // Primitive fields come back autoboxed, and an unknown index returns null, which callers
    // cannot tell apart from a null field.
    switch(index) {
      case 0:
        return theme.active;
      case 1:
        return theme.bgMediaId;
      case 2:
        return theme.color;
      case 3:
        return theme.defaultTheme;
      case 4:
        return theme.id;
      case 5:
        return theme.logoMediaId;
      case 6:
        return theme.orgId;
      case 7:
        return theme.templates;
      case 8:
        return theme.themeConfig;
      case 9:
        return theme.type;
      default:
        return null;
    }
  }

  @Override
  protected FieldInfo[] createFields() {
    // Each entry's index must equal its array position and the matching switch case; nameBytes
    // caches the name encoded in the platform default charset.
    FieldInfo[] fields = new FieldInfo[10];
    FieldInfo field = new FieldInfo();
    field.index = 0;
    field.name = "active";
    field.nameBytes = field.name.getBytes();
    // Boolean.TYPE is the primitive boolean class, as Long.TYPE and Integer.TYPE are below, while
    // the strings and the map use their class objects.
    field.type = Boolean.TYPE;
    fields[0] = field;
    field = new FieldInfo();
    field.index = 1;
    field.name = "bgMediaId";
    field.nameBytes = field.name.getBytes();
    field.type = String.class;
    fields[1] = field;
    field = new FieldInfo();
    field.index = 2;
    field.name = "color";
    field.nameBytes = field.name.getBytes();
    field.type = String.class;
    fields[2] = field;
    field = new FieldInfo();
    field.index = 3;
    field.name = "defaultTheme";
    field.nameBytes = field.name.getBytes();
    field.type = Boolean.TYPE;
    fields[3] = field;
    field = new FieldInfo();
    field.index = 4;
    field.name = "id";
    field.nameBytes = field.name.getBytes();
    field.type = Long.TYPE;
    fields[4] = field;
    field = new FieldInfo();
    field.index = 5;
    field.name = "logoMediaId";
    field.nameBytes = field.name.getBytes();
    field.type = String.class;
    fields[5] = field;
    field = new FieldInfo();
    field.index = 6;
    field.name = "orgId";
    field.nameBytes = field.name.getBytes();
    field.type = Long.TYPE;
    fields[6] = field;
    field = new FieldInfo();
    field.index = 7;
    field.name = "templates";
    field.nameBytes = field.name.getBytes();
    field.type = String.class;
    fields[7] = field;
    field = new FieldInfo();
    field.index = 8;
    field.name = "themeConfig";
    field.nameBytes = field.name.getBytes();
    // Declares themeConfig as Map<String, String> with no owner type, so the schema carries the
    // map's key and value types.
    field.type = new ParameterizedTypeImpl(Map.class, new Type[]{String.class, String.class}, null);
    fields[8] = field;
    field = new FieldInfo();
    field.index = 9;
    field.name = "type";
    field.nameBytes = field.name.getBytes();
    field.type = Integer.TYPE;
    fields[9] = field;
    return fields;
  }

  @Override
  protected void initWriter(ValueWriter writer) {
    // Position i supplies the writer for field i: booleans at 0 and 3, longs at 4 and 6, an int at
    // 9, a String-to-String map at 8 and strings elsewhere; reordering the array breaks its
    // pairing with createFields.
    ValueWriter[] writers = new ValueWriter[]{BooleanReadCodec.getInstance(), StringEncoder.getInstance(), StringEncoder.getInstance(), BooleanReadCodec.getInstance(), LongReadCodec.getInstance(), StringEncoder.getInstance(), LongReadCodec.getInstance(), StringEncoder.getInstance(), MapWriter.create(StringEncoder.getInstance(), StringEncoder.getInstance()), IntegerReadCodec.getInstance()};
    ((ReadSchemaBuilder)writer).encodeFields(writers, this);
  }

  @Override
  protected byte[] createBytes() {
    // The schema bytes come from SchemaSerializer applied to this scheme.
    return SchemaSerializer.serialize(this);
  }

  @Override
  protected void initCodec(ValueCodec codec, boolean flag) {
    // Follows the same per-index layout as initWriter with the write-codec family; the map codec
    // is constructed on each call rather than fetched as a shared instance.
    ValueCodec[] codecs = new ValueCodec[]{BooleanDirectCodec.getInstance(), StringWriteCodec.getInstance(), StringWriteCodec.getInstance(), BooleanDirectCodec.getInstance(), LongWriteCodec.getInstance(), StringWriteCodec.getInstance(), LongWriteCodec.getInstance(), StringWriteCodec.getInstance(), new MapCodec(StringWriteCodec.getInstance(), StringWriteCodec.getInstance()), IntCodec.getInstance()};
    ((SchemeCodec)codec).encodeFields(codecs, this);
  }

  @Override
  public String getName() {
    // Returns the model's fully qualified class name, not this serializer's.
    return CardOrgThemeObject.class.getName();
  }
}
