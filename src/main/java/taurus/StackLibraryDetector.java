/*
 * Watches crash log lines for a native stack frame naming a lib*.so file and looks the library up
 * through EntranceGuard's bundle lookup. The first frame that resolves to a package has that
 * package name saved under the configured preference key. Later lines are ignored until
 * setFound(false) resets the detector.
 */
package taurus;

import android.preference.PreferenceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StackLibraryDetector implements CrashLogReader.CrashLineListener {

    /**
     * Frame numbers need exactly two digits: "#03 pc 0x0001a2b4 libfoo.so (bar+12)" matches, with
     * group(1) "libfoo.so".
     */
    private final Pattern STACK_LINE_PATTERN = Pattern.compile("#\\d{2} pc 0x\\w* (lib\\w*\\.so)\\s?(.*)?");

    private boolean found;

    private String preferenceKey;

    public StackLibraryDetector() {
        found = false;
        preferenceKey = null;
    }

    @Override
    public void onCrashLine(String line) {
        if (!found) {
            Matcher matcher = STACK_LINE_PATTERN.matcher(line);
            if (matcher.matches()) {
                String lib = matcher.group(1);
                BundlePackageInfo bundlePackageInfo =
                    EntranceGuard.getInstance().getBundleLookup().findByLibrary(lib);
                if (bundlePackageInfo != null) {
                    // found is set before saving, so with no preference key nothing is stored, yet
                    // later lines are still ignored.
                    found = true;
                    saveLibraryName(bundlePackageInfo.packageName);
                }
            }
        }
    }

    private void saveLibraryName(String libname) {
        if (this.preferenceKey != null && libname != null) {
            // commit() writes synchronously before returning.
            PreferenceManager.getDefaultSharedPreferences(AppContext2.getApplication())
                .edit().putString(this.preferenceKey, libname).commit();
        }
    }


    public void setFound(boolean found) {
        this.found = found;
    }

    public void setPreferenceKey(String key) {
        this.preferenceKey = key;
    }
}
