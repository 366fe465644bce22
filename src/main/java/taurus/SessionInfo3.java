/*
 * Immutable holder of id, title and extra that can only be built through create, because the
 * constructor is private. The two-argument create passes "" as extra.
 */
package taurus;

import android.text.TextUtils;

public class SessionInfo3 {

    private String id;
    private String title;
    private String extra;

    private SessionInfo3() {
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public static SessionInfo3 create(String id, String title) {
        return create(id, title,"");
    }

    public static SessionInfo3 create(String id, String title , String extra) {

        SessionInfo3 sessionInfo = new SessionInfo3();
        // TextUtils.isEmpty covers both null and "", so getId and getTitle never return null. For
        // example, create(null, "t") gives id "" and title "t".
        sessionInfo.id = TextUtils.isEmpty(id) ? "" : id;
        sessionInfo.title = TextUtils.isEmpty(title) ? "" : title;
        sessionInfo.extra = TextUtils.isEmpty(extra) ? "" : extra;

        return sessionInfo;
    }
}
