/*
 * Reads one cache configuration of the storage scan from a JSON line (a line of the FilePath.txt
 * asset, or an entry of the FILE_RECOGNIZE_PATCH config): {"id": 7, "dir": "IC", "name": "x",
 * "type": 4}. dir is a FileTypeResolver storage code or an absolute path; the config covers the
 * entry called name in that directory, and files under it take type (a FileTypeResolver.PathTypes
 * value).
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class CacheConfigFactory {

    /** Null for a line that is not such an object or lacks its id, dir or name. */
    public static CacheConfig parse(Context context, String json) {
        if (context == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("id")) {
                return null;
            }
            String dir = FileTypeResolver.resolveStoragePath(context, object.optString("dir", null));
            String name = object.optString("name", null);
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
                return null;
            }
            return new NamedEntryConfig(object.getInt("id"), dir, name,
                    object.optInt("type", FileTypeResolver.PathTypes.NONE));
        } catch (JSONException e) {
            return null;
        }
    }

    private static final class NamedEntryConfig extends CacheConfig {
        private final int id;
        private final String dirPath;
        private final String entryPath;
        private final int type;

        NamedEntryConfig(int id, String dirPath, String name, int type) {
            this.id = id;
            this.dirPath = dirPath;
            this.entryPath = new File(dirPath, name).getPath();
            this.type = type;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getDirPath() {
            return dirPath;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public boolean matches(String path) {
            return entryPath.equals(path);
        }
    }
}
