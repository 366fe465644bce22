/*
 * Describes one scene context query: the key of the scene (such as a conversation), the type of
 * context asked for, an optional extra, and the fields of the context to return. T is the type of
 * the context data that the answer carries.
 */
package taurus;

import com.alibaba.android.dingtalkim.context.SceneContextType;

import java.util.ArrayList;
import java.util.List;

public class SceneContextRequestBuilder<T> {

    private String key;
    private SceneContextType type;
    private String extra;
    private final List<String> fields = new ArrayList<>();

    public SceneContextRequestBuilder<T> withKey(String key) {
        this.key = key;
        return this;
    }

    public SceneContextRequestBuilder<T> withType(SceneContextType type) {
        this.type = type;
        return this;
    }

    public SceneContextRequestBuilder<T> withExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /** Adds one field to return; repeated fields are asked for once. */
    public SceneContextRequestBuilder<T> withField(String field) {
        if (field != null && !fields.contains(field)) {
            fields.add(field);
        }
        return this;
    }

    public String getKey() {
        return key;
    }

    public SceneContextType getType() {
        return type;
    }
}
