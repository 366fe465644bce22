/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * stored sessions by user, kept in memory (the SDK's secured file storage is not rebuilt).
 */
package com.ali.user.enterprise.base.storage;

import com.ali.user.enterprise.base.data.SessionModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityGuardManagerWraper {

    private static final Map<String, SessionModel> SESSIONS = new ConcurrentHashMap<>();

    public static SessionModel findSessionFromModel(String userId) {
        return userId == null ? null : SESSIONS.get(userId);
    }

    public static void putSessionModelToFile(SessionModel session) {
        if (session != null && session.userId != null) {
            SESSIONS.put(session.userId, session);
        }
    }
}
