/*
 * Lets a registered factory build a session extra of a given class instead of using default
 * construction.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface SessionExtraFactory {
    <T extends SessionExtra> T createExtra(IConfSession session, Class<T> clazz);
}
