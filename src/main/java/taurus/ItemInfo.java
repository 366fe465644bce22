/*
 * Plain record of an id, a name and a long timestamp.
 */
package taurus;

public class ItemInfo {
    public String id;
    public String name;
    public long timestamp;

    public ItemInfo() {
    }
}
