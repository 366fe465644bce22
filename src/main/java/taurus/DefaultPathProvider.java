/*
 * Where the storage scan finds the app's internal cache directory: the Context's cache directory
 * (the "IC" storage code of FileTypeResolver).
 */
package taurus;

import android.content.Context;

public class DefaultPathProvider {

    public String getCachePath(Context context) {
        return FileTypeResolver.resolveStoragePath(context, FileTypeResolver.StorageCodes.IC_CODE);
    }
}
