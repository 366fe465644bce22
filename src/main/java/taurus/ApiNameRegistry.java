/*
 * Keeps a fixed set of API names, filled once when the class loads, and answers whether a given
 * name belongs to that set.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class ApiNameRegistry {
    private static List<String> apiNames = new ArrayList<>();

    static {
        apiNames.add("navigator");
        apiNames.add("navigatorBar");
        apiNames.add("memoryStorage");
        apiNames.add("miniApp");
        apiNames.add("windmillEnv");
        apiNames.add("clipboard");
        apiNames.add("picker");
        apiNames.add("prefetch");
        apiNames.add("audio");
        apiNames.add("modal");
        apiNames.add("timer");
        apiNames.add("connection");
        apiNames.add("storage");
        apiNames.add("prefetch");
        apiNames.add("broadcast");
    }

    /**
     * Matching is exact and case-sensitive through List.contains; a null name gives false because
     * no null entry is ever added.
     */
    public static boolean isRegisteredApi(String apiName) {
        if (apiNames.contains(apiName)) {
            return true;
        } else {
            return false;
        }
    }
}
