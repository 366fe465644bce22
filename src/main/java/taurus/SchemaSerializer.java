/*
 * Describes a scheme as bytes (its createBytes): the scheme's name, then each field's name and
 * type in index order, as UTF strings after a field count. Two schemes with the same bytes lay
 * out their values the same way.
 */
package taurus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SchemaSerializer {

    public static byte[] serialize(SchemeBase scheme) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(scheme.getName());
            FieldInfo[] fields = scheme.getFields();
            out.writeInt(fields.length);
            for (FieldInfo f : fields) {
                out.writeUTF(f.name);
                out.writeUTF(f.type.getTypeName());
            }
            out.flush();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
