/*
 * Per-session guard that holds callbacks until every acquired Token is released. acquire adds a
 * token and Token.release removes it; when the last one goes, the queued runWhenIdle callbacks run
 * once and are cleared. With no active tokens, runWhenIdle runs its callback immediately.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.LinkedList;
import java.util.List;

public class ReleaseGuard extends SessionExtra {
    private List<Token> activeTokens = new LinkedList<>();
    private List<Runnable> idleCallbacks = new LinkedList<>();

    public static ReleaseGuard get(IConfSession session) {
        return getExtra(session, ReleaseGuard.class);
    }

    void releaseToken(Token token) {
        if (token == null) {
            return;
        }
        // Releasing the same token twice is ignored, because it is no longer in the list.
        if (activeTokens.contains(token)) {
            activeTokens.remove(token);
            if (CollectionHelper.isEmpty(activeTokens)) {
                // Callbacks run synchronously on the releasing thread, in the order they were
                // queued.
                for (Runnable callback : idleCallbacks) {
                    callback.run();
                }
                idleCallbacks.clear();
            }
        }
    }

    public Token acquire(String tag) {
        Token token = new Token(this, tag);
        activeTokens.add(token);
        return token;
    }

    public void runWhenIdle(Runnable callback) {
        if (callback == null) {
            return;
        }
        if (CollectionHelper.isEmpty(activeTokens)) {
            callback.run();
        } else {
            idleCallbacks.add(callback);
        }
    }

    public static class Token {
        ReleaseGuard owner;
        String tag;

        Token(ReleaseGuard owner, String tag) {
            this.owner = owner;
            this.tag = tag;
        }

        public void release() {
            if (owner != null) {
                owner.releaseToken(this);
            }
        }
    }
}
