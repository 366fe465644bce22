/*
 * Lets the taurus indexed scheme create, fill, read and encode a UserProfilePageRequestObject
 * through ten fields numbered 0 to 9 in alphabetical order of their names. set and get switch on
 * that number, createFields records each field's name, name bytes and Java type, and initWriter
 * and initCodec list one coder per number in the same order. Generic fields are described with
 * ParameterizedTypeImpl so the element types of the two string maps and the list of longs are
 * recorded. Adding or reordering a field means editing all five places together.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfilePageRequestObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class UserProfilePageRequestSchema extends IndexedScheme {
    @Override
    public Object create() {
        return new UserProfilePageRequestObject();
    }

    /**
     * The casts for the Map and List fields are unchecked, so a map or list with other element
     * types passes here and only fails when its elements are later used; a wrong outer type throws
     * ClassCastException. orgId and uid take a Long.
     */
    @Override
    public void set(Object o, int i, Object o1) {
        switch (i) {
            case 0:
                ((UserProfilePageRequestObject) o).additionalCtrl = (Map<String, String>) o1;
                break;
            case 1:
                ((UserProfilePageRequestObject) o).interconnect = (Map<String, String>) o1;
                break;
            case 2:
                ((UserProfilePageRequestObject) o).mobile = (String) o1;
                break;
            case 3:
                ((UserProfilePageRequestObject) o).orgId = (Long) o1;
                break;
            case 4:
                ((UserProfilePageRequestObject) o).queryCardOrgIds = (List<Long>) o1;
                break;
            case 5:
                ((UserProfilePageRequestObject) o).staffId = (String) o1;
                break;
            case 6:
                ((UserProfilePageRequestObject) o).uid = (Long) o1;
                break;
            case 7:
                ((UserProfilePageRequestObject) o).uidCipher = (String) o1;
                break;
            case 8:
                ((UserProfilePageRequestObject) o).utmMedium = (String) o1;
                break;
            case 9:
                ((UserProfilePageRequestObject) o).utmSource = (String) o1;
                break;
        }
    }

    /**
     * orgId and uid come back boxed as Long, and any index outside 0 to 9 returns null.
     */
    @Override
    public java.lang.Object get(Object o, int i) {
        switch (i) {
            case 0: {
                return ((UserProfilePageRequestObject) o).additionalCtrl;
            }
            case 1: {
                return ((UserProfilePageRequestObject) o).interconnect;
            }
            case 2: {
                return ((UserProfilePageRequestObject) o).mobile;
            }
            case 3: {
                return ((UserProfilePageRequestObject) o).orgId;
            }
            case 4: {
                return ((UserProfilePageRequestObject) o).queryCardOrgIds;
            }
            case 5: {
                return ((UserProfilePageRequestObject) o).staffId;
            }
            case 6: {
                return ((UserProfilePageRequestObject) o).uid;
            }
            case 7: {
                return ((UserProfilePageRequestObject) o).uidCipher;
            }
            case 8: {
                return ((UserProfilePageRequestObject) o).utmMedium;
            }
            case 9: {
                return ((UserProfilePageRequestObject) o).utmSource;
            }
        }
        return null;
    }

    @Override
    protected FieldInfo[] createFields() {
        final FieldInfo[] arr$ = new FieldInfo[10];
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.index = 0;
        fieldInfo.name = "additionalCtrl";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        // Builds Map<String, String> with no owner type. additionalCtrl and interconnect each get
        // their own freshly built type object.
        fieldInfo.type = new ParameterizedTypeImpl(Map.class, new Type[]{String.class, String.class}, (Type) null);
        arr$[0] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 1;
        fieldInfo.name = "interconnect";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = new ParameterizedTypeImpl(Map.class, new Type[]{String.class, String.class}, (Type) null);
        arr$[1] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 2;
        fieldInfo.name = "mobile";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[2] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 3;
        fieldInfo.name = "orgId";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        // Recorded as primitive long even though set casts the incoming value to Long. It is
        // matched by the long coders at slots 3 and 6.
        fieldInfo.type = long.class;
        arr$[3] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 4;
        fieldInfo.name = "queryCardOrgIds";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        // List<Long> uses the boxed element type, matching the LongObject coders wrapped at slot
        // 4. This differs from the primitive long used for orgId and uid.
        fieldInfo.type = new ParameterizedTypeImpl(List.class, new Type[]{Long.class}, (Type) null);
        arr$[4] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 5;
        fieldInfo.name = "staffId";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[5] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 6;
        fieldInfo.name = "uid";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = long.class;
        arr$[6] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 7;
        fieldInfo.name = "uidCipher";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[7] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 8;
        fieldInfo.name = "utmMedium";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[8] = fieldInfo;

        fieldInfo = new FieldInfo();
        fieldInfo.index = 9;
        fieldInfo.name = "utmSource";
        fieldInfo.nameBytes = fieldInfo.name.getBytes();
        fieldInfo.type = String.class;
        arr$[9] = fieldInfo;
        return arr$;
    }

    @Override
    protected void initWriter(ValueWriter visitor) {
        // Slot i encodes field i. The maps at 0 and 1 pair a string key encoder with a string
        // value encoder, slots 3 and 6 use the long codec, slot 4 wraps the boxed-long codec in a
        // list codec, and the rest are strings.
        final ValueWriter[] encoders = {
                MapWriter.create(StringEncoder.getInstance(), StringEncoder.getInstance())
                ,
                MapWriter.create(StringEncoder.getInstance(), StringEncoder.getInstance())
                ,
                StringEncoder.getInstance()
                ,
                LongReadCodec.getInstance()
                ,
                ListReadCodec.of(LongReadCodec.getInstance())
                ,
                StringEncoder.getInstance()
                ,
                LongReadCodec.getInstance()
                ,
                StringEncoder.getInstance()
                ,
                StringEncoder.getInstance()
                ,
                StringEncoder.getInstance()
        };
        ((ReadSchemaBuilder) visitor).encodeFields(encoders, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec visitor, boolean forWrite) {
        // Same layout as initWriter but with write codecs. The map and list codecs are new objects
        // on every call, and forWrite is not used.
        final ValueCodec[] encoders = {
                new MapCodec(StringWriteCodec.getInstance(), StringWriteCodec.getInstance())
                ,
                new MapCodec(StringWriteCodec.getInstance(), StringWriteCodec.getInstance())
                ,
                StringWriteCodec.getInstance()
                ,
                LongWriteCodec.getInstance()
                ,
                new ListWriteCodec(LongWriteCodec.getInstance())
                ,
                StringWriteCodec.getInstance()
                ,
                LongWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
        };
        ((SchemeCodec) visitor).encodeFields(encoders, this);
    }

    @Override
    public String getName() {
        return UserProfilePageRequestObject.class.getName();
    }
}
