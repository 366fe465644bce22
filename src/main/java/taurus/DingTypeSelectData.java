/*
 * What the ding type picker binds: the offered types ("app", "sms", "vms"), the one selected, the
 * scene ("modify_ding" locks the list) and the sender's ding permissions by code (SMS_DING,
 * PHONE_DING, their "_AGAIN" variants). A code that was never granted reads as disabled.
 */
package taurus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingTypeSelectData implements Serializable {

    public List<String> types = new ArrayList<>();
    public String selectedType;
    public String scene;
    public Map<String, Permission> permissions = new HashMap<>();

    public Permission getPermission(String code) {
        Permission permission = permissions.get(code);
        return permission != null ? permission : new Permission(false, "");
    }

    public static class Permission implements Serializable {
        public boolean enabled;
        public String disableTip;

        public Permission(boolean enabled, String disableTip) {
            this.enabled = enabled;
            this.disableTip = disableTip;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getDisableTip() {
            return disableTip;
        }
    }
}
