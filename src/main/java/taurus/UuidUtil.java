/*
 * Produces a random UUID string with the dashes removed, 32 hex characters.
 */
package taurus;

import java.util.UUID;

public class UuidUtil {

    /**
     * 生成UUID
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
