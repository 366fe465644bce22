/*
 * The name a staff member is shown under: the display name, else the memo (the alias the viewer
 * gave), else the name; empty for no staff.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;

public final class NameFormatter {
    private NameFormatter() {
    }

    public static String format(Staff staff) {
        if (staff == null) {
            return "";
        }
        if (!TextUtils.isEmpty(staff.displayName)) {
            return staff.displayName;
        }
        if (!TextUtils.isEmpty(staff.memo)) {
            return staff.memo;
        }
        return staff.name != null ? staff.name : "";
    }
}
