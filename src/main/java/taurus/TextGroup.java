/*
 * Holds a labelled group of named, timestamped items plus a sort key, as plain public fields with
 * no behavior.
 */
package taurus;

import java.util.List;

public class TextGroup {
    public String label;
    public long sortKey;
    public List<Item> items;

    public static class Item {
        public String name;
        public long time;

        public Item(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }
}
