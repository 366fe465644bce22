/*
 * Only an existing regular file is read as a zip. A null root, a directory or a missing path gets
 * the directory loader.
 */
package taurus;

import android.content.Context;

import java.io.File;

public class ResourceLoaderFactory {
    public static ResourceLoader2 create(Context context, File root) {
        if (root == null || !root.isFile()) {
            return new DirectoryResourceLoader(context, root);
        } else {
            return new ZipResourceLoader(context, root);
        }
    }
}
