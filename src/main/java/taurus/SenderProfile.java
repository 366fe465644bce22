/*
 * The name to show for a message's sender, as the name lookups (NameInterface, SenderNameLoader)
 * resolve it; a profile without a name is not valid and callers fall back to a default.
 */
package taurus;

import android.text.TextUtils;

public class SenderProfile {

    private final String name;

    public SenderProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }
}
