/*
 * Immutable holder of id, name and extra that can only be built through create, because the
 * constructor is private. The shorter create overloads fill the missing arguments with "".
 */
package taurus;

import android.text.TextUtils;

public class SessionDetail {

    private String id;
    private String name;
    private String extra;

    private SessionDetail() {
    }

    public static SessionDetail create(String id) {
        return create(id, "");
    }

    public static SessionDetail create(String id, String name) {
        return create(id, name, "");
    }

    public static SessionDetail create(String id, String name, String extra) {
        SessionDetail sessionDetail = new SessionDetail();
        // Every field maps null or "" to "", so the getters never return null. For example,
        // create("a") gives id "a", name "" and extra "".
        sessionDetail.id = TextUtils.isEmpty(id) ? "" : id;
        sessionDetail.name = TextUtils.isEmpty(name) ? "" : name;
        sessionDetail.extra = TextUtils.isEmpty(extra) ? "" : extra;
        return sessionDetail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }
}
