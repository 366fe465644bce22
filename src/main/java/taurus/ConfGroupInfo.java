/*
 * Plain group record: id, name, description, avatar and member user ids as Longs.
 */
package taurus;

import java.util.List;

public class ConfGroupInfo {
    public String groupId;
    public String name;
    public String description;
    public String avatar;
    public List<Long> userIds;

    public ConfGroupInfo() {
    }
}
