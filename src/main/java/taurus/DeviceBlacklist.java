/*
 * Decides whether a device is allowed by looking up "manufacturer/model" strings in sets.
 * isPairAllowed checks caller-supplied names against a fixed list filled in the constructor.
 * isModelAllowed checks the running device against the same list.
 */
package taurus;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Blacklist of device.
 */
public class DeviceBlacklist {
    private Set<String> knownBadModels = new HashSet<String>();

    public DeviceBlacklist() {
        this.knownBadModels.add("samsung/SCH-I739");
        this.knownBadModels.add("LENOVO/Lenovo A820t");
    }

    /**
     * Rejects only exact, case-sensitive matches; for example, name "a" and model "b" are checked
     * as "a/b".
     */
    public boolean isPairAllowed(String name, String model) {
        String pair = name + "/" + model;
        return !this.knownBadModels.contains(pair);
    }

    /**
     * Builds the pair from Build.MANUFACTURER and the model returned by getMODEL, in the same
     * "name/model" form.
     */
    public boolean isModelAllowed() {
        String pair = Build.MANUFACTURER + "/"
                + com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL();
        return !this.knownBadModels.contains(pair);
    }
}
