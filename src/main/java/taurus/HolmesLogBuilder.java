/*
 * Builds one log record for the Holmes interface from a name, a level, a module, a message and a
 * map of string extras. Static factories create it, chained setters fill it, and getters hand the
 * fields to whatever submits the record.
 */
package taurus;

import com.alibaba.dingtalk.holmesinterface.HolmesLevel;

import java.util.HashMap;
import java.util.Map;

public class HolmesLogBuilder {
    private HolmesLevel level;
    private String name;
    private Map<String, String> extras;
    private String module;
    private String message;

    /**
     * Only the factories below call this; extras starts as an empty map so putExtra works at once.
     */
    private HolmesLogBuilder(String name, HolmesLevel level) {
        this.name = name;
        this.level = level;
        this.extras = new HashMap<>();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // The output is the name followed by the extras as JSON in parentheses; level, module and
        // message do not appear in it.
        return StringUtils3.concat(name, "(", JsonUtils6.mapToJsonString(extras), ")");
    }

    /**
     * newInfo, newInfoMessage and newInfoPlain all produce the same Info-level builder with the
     * name unchanged.
     */
    public static HolmesLogBuilder newInfo(String name) {
        return new HolmesLogBuilder(name, HolmesLevel.HolmesLevelInfo);
    }

    public static HolmesLogBuilder newWithLevel(String name, HolmesLevel level) {
        return new HolmesLogBuilder(name, level);
    }

    public static HolmesLogBuilder newInfoMessage(String name) {
        return new HolmesLogBuilder(name, HolmesLevel.HolmesLevelInfo);
    }

    /**
     * The name gets a prefix, so newPageEnter("Home") yields PageEnter_Home and
     * newPageLeave("Home") yields PageLeave_Home.
     */
    public static HolmesLogBuilder newPageEnter(String name) {
        return new HolmesLogBuilder("PageEnter_" + name, HolmesLevel.HolmesLevelInfo);
    }

    public static HolmesLogBuilder newPageLeave(String name) {
        return new HolmesLogBuilder("PageLeave_" + name, HolmesLevel.HolmesLevelInfo);
    }

    public static HolmesLogBuilder newInfoPlain(String name) {
        return new HolmesLogBuilder(name, HolmesLevel.HolmesLevelInfo);
    }

    public HolmesLogBuilder setLevel(HolmesLevel level) {
        this.level = level;
        return this;
    }

    public HolmesLogBuilder putExtra(String key, String value) {
        // setExtras may have stored null, so the map is recreated before the put.
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
        this.extras.put(key, value);
        return this;
    }

    public HolmesLogBuilder setExtras(Map<String, String> extras) {
        // Keeps the caller's map itself, not a copy, so later putExtra calls write into that same
        // map.
        this.extras = extras;
        return this;
    }

    public HolmesLogBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    public HolmesLevel getLevel() {
        return level;
    }
}
