/*
 * Feature switches read from AbilityConfig, with safe fixed answers when that class is not on the
 * classpath. The presence check runs once and its result is cached in static fields.
 */
package taurus;

public class AbilityKitSwitch {
    private static final String ABILITY_KIT_GROUP = "ability_kit";
    private static boolean checked, available;

    public static boolean isToastDegraded() {
        // False whenever the config class is absent; otherwise true only when the config value is
        // "true", ignoring case.
        return isAvailable() && "true".equalsIgnoreCase(
                AbilityConfig.getInstance().getConfig(ABILITY_KIT_GROUP, "degrade_toast", "false"));
    }

    public static boolean isOomFixEnabled() {
        // Defaults to enabled: true when the config class is absent, or when the config value,
        // which itself defaults to "true", equals "true" ignoring case.
        return !isAvailable() || "true".equalsIgnoreCase(
                AbilityConfig.getInstance().getConfig(ABILITY_KIT_GROUP, "fix_pop_oom", "true"));
    }

    public static boolean isAvailable() {
        if (checked) {
            return available;
        }

        try {
            // Catching NoClassDefFoundError as well covers a class that is referenced but cannot
            // be loaded.
            Class.forName(AbilityConfig.class.getName());
            available = true;
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            available = false;
        }

        // The result is cached after the first call; concurrent first calls may each run the
        // check, but they reach the same answer.
        checked = true;
        return available;
    }
}
