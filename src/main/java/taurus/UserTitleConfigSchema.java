/*
 * Describes how UserProfileObject.UserTitleConfig is built, read and written field by field for
 * the taurus indexed scheme. Each of the four fields has a fixed index, 0 to 3 in alphabetical
 * order of its name. That same index selects the branch in set and get, the FieldInfo entry in
 * createFields and the slot in both encoder arrays, so all five places must change together. The
 * two ExpireDate fields delegate to ExpireDateSchema, while level and titleTag use the shared
 * string coders.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public class UserTitleConfigSchema extends IndexedScheme {
    @Override
    public Object create() {
        return new UserProfileObject.UserTitleConfig();
    }

    /**
     * The value is cast to the field's declared type, so a value of another type throws
     * ClassCastException. An index outside 0 to 3 is ignored without error.
     */
    @Override
    public void set(Object o, int i, Object o1) {
        switch (i) {
            case 0:
                ((UserProfileObject.UserTitleConfig) o).expireEndDate = (UserProfileObject.UserTitleConfig.ExpireDate) o1;
                break;
            case 1:
                ((UserProfileObject.UserTitleConfig) o).expireStartDate = (UserProfileObject.UserTitleConfig.ExpireDate) o1;
                break;
            case 2:
                ((UserProfileObject.UserTitleConfig) o).level = (String) o1;
                break;
            case 3:
                ((UserProfileObject.UserTitleConfig) o).titleTag = (String) o1;
                break;
        }
    }

    /**
     * Any index outside 0 to 3 returns null, which looks the same as a field that is itself null.
     */
    @Override
    public java.lang.Object get(Object o, int i) {
        switch (i) {
            case 0: {
                return ((UserProfileObject.UserTitleConfig) o).expireEndDate;
            }
            case 1: {
                return ((UserProfileObject.UserTitleConfig) o).expireStartDate;
            }
            case 2: {
                return ((UserProfileObject.UserTitleConfig) o).level;
            }
            case 3: {
                return ((UserProfileObject.UserTitleConfig) o).titleTag;
            }
        }
        return null;
    }

    @Override
    protected FieldInfo[] createFields() {
        // The array position must equal the index stored in its entry. getBytes() uses the
        // platform default charset, which for these ASCII names gives one byte per character.
        final FieldInfo[] arr$ = new FieldInfo[4];
        FieldInfo temp = new FieldInfo();
        temp.index = 0;
        temp.name = "expireEndDate";
        temp.nameBytes = temp.name.getBytes();
        // Both date fields share the ExpireDate class, matching the ExpireDateSchema writers
        // placed at slots 0 and 1 in initWriter.
        temp.type = UserProfileObject.UserTitleConfig.ExpireDate.class;
        arr$[0] = temp;

        temp = new FieldInfo();
        temp.index = 1;
        temp.name = "expireStartDate";
        temp.nameBytes = temp.name.getBytes();
        temp.type = UserProfileObject.UserTitleConfig.ExpireDate.class;
        arr$[1] = temp;

        temp = new FieldInfo();
        temp.index = 2;
        temp.name = "level";
        temp.nameBytes = temp.name.getBytes();
        temp.type = String.class;
        arr$[2] = temp;

        temp = new FieldInfo();
        temp.index = 3;
        temp.name = "titleTag";
        temp.nameBytes = temp.name.getBytes();
        temp.type = String.class;
        arr$[3] = temp;

        return arr$;
    }

    @Override
    protected void initWriter(ValueWriter visitor) {
        // Slots follow the field indexes: 0 and 1 get the writer of an ExpireDateSchema obtained
        // through IndexedScheme.forClass, and 2 and 3 get the string encoder. The trailing comma
        // after the last element is legal Java and adds no slot.
        final ValueWriter[] encoders = {
                IndexedScheme.forClass(UserProfileObject.UserTitleConfig.ExpireDate.class,  new SchemeBase.SchemeFactory() {
                    @Override
                    public SchemeBase create() {
                        return new ExpireDateSchema();
                    }
                }).getWriter()
                ,
                IndexedScheme.forClass(UserProfileObject.UserTitleConfig.ExpireDate.class,  new SchemeBase.SchemeFactory() {
                    @Override
                    public SchemeBase create() {
                        return new ExpireDateSchema();
                    }
                }).getWriter()
                ,
                StringEncoder.getInstance()
                ,
                StringEncoder.getInstance()
        ,
        };
        ((ReadSchemaBuilder) visitor).encodeFields(encoders, this);
    }

    @Override
    protected byte[] createBytes() {
        return SchemaSerializer.serialize(this);
    }

    @Override
    protected void initCodec(ValueCodec visitor, boolean forWrite) {
        // Mirrors initWriter slot for slot. forWrite is passed on to each nested
        // ExpireDateSchema's getCodec, while the string slots use the same StringWriteCodec
        // instance whatever its value.
        final ValueCodec[] encoders = {
                IndexedScheme.forClass(UserProfileObject.UserTitleConfig.ExpireDate.class,  new SchemeBase.SchemeFactory() {
                    @Override
                    public SchemeBase create() {
                        return new ExpireDateSchema();
                    }
                }).getCodec(forWrite)
                ,
                IndexedScheme.forClass(UserProfileObject.UserTitleConfig.ExpireDate.class,  new SchemeBase.SchemeFactory() {
                    @Override
                    public SchemeBase create() {
                        return new ExpireDateSchema();
                    }
                }).getCodec(forWrite)
                ,
                StringWriteCodec.getInstance()
                ,
                StringWriteCodec.getInstance()
        ,
        };
        ((SchemeCodec) visitor).encodeFields(encoders, this);
    }

    @Override
    public String getName() {
        // Class.getName gives the binary name of the nested class, with a dollar sign between the
        // outer and inner class names.
        return UserProfileObject.UserTitleConfig.class.getName();
    }
}
