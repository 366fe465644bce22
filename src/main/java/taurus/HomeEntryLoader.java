/*
 * Builds the ordered list of home-screen entries. When the feature flag allows, loadEntries reads
 * a server-sent button config and turns it into an ordered set of type keys. Any missing or
 * malformed input falls back to a fixed default order. createEntries turns the keys into entries,
 * keeps only those that are created and available, and always appends external top-menu entries
 * last. createEntry gates each type on its own slot visibility.
 */
package taurus;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntryLoader {
    /**
     * Default order: start now, join, schedule, extra, live. Type keys are strings because they
     * come from the config's type field.
     */
    private static final String[] DEFAULT_TYPES = new String[]{"0", "4", "1", "5", "2"};
    private static final String TYPE_CLASSROOM = "3";
    private static final String TYPE_EXTRA = "5";
    private static final String TYPE_JOIN = "4";
    private static final String TYPE_LIVE = "2";
    private static final String TYPE_SCHEDULE = "1";
    private static final String TYPE_START_NOW = "0";

    public static List<HomeEntry> loadEntries() {
        if (!ConferenceFeatureFlags.isConfigHomeBizEntry()) {
            return defaultEntries();
        }
        String config = ServerConfigManager.getInstance().fetchConfigContent("getCallPageConfig");
        if (StringUtils3.isBlank(config)) {
            return defaultEntries();
        }
        try {
            JSONArray buttons = new JSONObject(config).optJSONArray("buttons");
            if (buttons == null) {
                return defaultEntries();
            }
            // The LinkedHashSet keeps first-seen order and drops repeated types. A button without
            // a type adds an empty string, which createEntry rejects.
            Set<String> keys = new LinkedHashSet<>();
            int length = buttons.length();
            for (int i = 0; i < length; i++) {
                JSONObject button = buttons.optJSONObject(i);
                if (button != null) {
                    keys.add(button.optString("type"));
                }
            }
            // Extra is always added; if it was already configured, adding it again keeps its first
            // position. Under the icon flag, keys [0, 2, 4] become [0, 4], then [0, 4, 5], then
            // [0, 4, 5, 2]. Without the flag, [0, 2, 4] becomes [0, 2, 4, 5].
            if (ConferenceFeatureFlags.isOptVideoHomeEntryIcon()) {
                // the live entry, if configured, moves behind the extra entry
                boolean containedLive = keys.remove(TYPE_LIVE);
                keys.add(TYPE_EXTRA);
                if (containedLive) {
                    keys.add(TYPE_LIVE);
                }
            } else {
                keys.add(TYPE_EXTRA);
            }
            return createEntries(keys.toArray(new String[keys.size()]));
        } catch (JSONException e) {
            return defaultEntries();
        }
    }

    private static List<HomeEntry> defaultEntries() {
        return createEntries(DEFAULT_TYPES);
    }

    /**
     * Null keys produce no built-in entries, but external entries are still added. Every kept
     * entry gets the same page name, which the subclasses later use for click tracking.
     */
    private static List<HomeEntry> createEntries(String[] keys) {
        List<HomeEntry> list = new LinkedList<>();
        if (keys != null) {
            for (String key : keys) {
                HomeEntry homeEntry = createEntry(key);
                if (homeEntry != null && homeEntry.isAvailable()) {
                    homeEntry.setName("a21hs.b76902301");
                    list.add(homeEntry);
                }
            }
        }
        // A new TeleHomeContainer is created on each call. Its non-null top-menu items are wrapped
        // as ExternalEntry and always follow the built-in entries, whether the keys came from
        // config or from the defaults.
        List<TeleHomeTopMenuItem> topMenuItems = new TeleHomeContainer().getTopMenuItems();
        if (topMenuItems == null || topMenuItems.isEmpty()) {
            return list;
        }
        for (TeleHomeTopMenuItem menuItem : topMenuItems) {
            if (menuItem != null) {
                list.add(new ExternalEntry(menuItem));
            }
        }
        return list;
    }

    /**
     * Returns null for an empty or unknown key and for any type whose slot is hidden. The key is
     * first mapped to a case index that differs from the key itself (join "4" becomes 1, schedule
     * "1" becomes 2). The nested checks then pick the entry, and an unknown key keeps index -1 and
     * reaches a null return.
     */
    private static HomeEntry createEntry(String key) {
        if (StringUtils2.isEmpty(key)) {
            return null;
        }
        int c = -1;
        switch (key) {
            case TYPE_START_NOW:
                c = 0;
                break;
            case TYPE_SCHEDULE:
                c = 2;
                break;
            case TYPE_LIVE:
                c = 3;
                break;
            case TYPE_CLASSROOM:
                c = 4;
                break;
            case TYPE_JOIN:
                c = 1;
                break;
            case TYPE_EXTRA:
                c = 5;
                break;
            default:
                break;
        }
        // Start now (index 0) has no visibility gate and is always created.
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    // Live (index 3) needs both its slot visible and LiveUtils allowing
                    // quick-start live. Classroom (index 4) is built when its slot is visible, but
                    // ClassroomEntry.isAvailable returns false, so createEntries discards it.
                    if (c != 3) {
                        if (c != 4) {
                            // Extra (index 5) becomes the flash-minutes entry when that slot is
                            // visible.
                            if (c == 5) {
                                if (SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().flashMinutesEntry())) {
                                    return new FlashMinutesEntry();
                                }
                                return null;
                            }
                            return null;
                        } else if (SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().onlineClassEntry())) {
                            return new ClassroomEntry();
                        } else {
                            return null;
                        }
                    } else if (SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().liveEntry()) && LiveUtils.isMeetingTabQuickStartLiveVisible()) {
                        return new LiveEntry();
                    } else {
                        return null;
                    }
                } else if (SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().bookConfEntry())) {
                    return new ScheduleMeetingEntry();
                } else {
                    return null;
                }
            } else if (SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().joinConfEntry())) {
                return new JoinConfEntry();
            } else {
                return null;
            }
        }
        return new StartNowEntry();
    }
}
