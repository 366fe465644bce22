/*
 * Single source of the topic names that serve as preference-key parts, registry map keys and
 * factory selectors. typeNameOf converts a SyncType to one of these names, and copyTypeNames gives
 * callers a snapshot to iterate.
 */
package taurus;

import com.alibaba.wukong.sync.SyncType;

import java.util.ArrayList;
import java.util.List;

public class SyncTypeNames {

    /**
     * The order here is the order in which initUnits and loadFromPreferences visit topics.
     */
    public static final List<String> TYPE_NAMES = new ArrayList<>();

    static {
        TYPE_NAMES.add("sync");
        TYPE_NAMES.add("synca");
        TYPE_NAMES.add("syncb");
        TYPE_NAMES.add("unitFo");
    }

    /**
     * Types not listed yield null, and a null type throws NullPointerException at the switch.
     */
    public static String typeNameOf(SyncType type) {
        String name = null;
        switch (type) {
            case SYNC:
                name =  "sync";
                break;
            case SYNC_A:
                name =  "synca";
                break;
            case SYNC_B:
                name =  "syncb";
                break;
            case SYNC_UNIT_FO:
                name =  "unitFo";
                break;
            default:
        }
        return name;
    }

    public static List<String> copyTypeNames() {
        return new ArrayList<>(TYPE_NAMES);
    }
}
