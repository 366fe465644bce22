/*
 * A screen that hosts a conference: it hands out the session its pages act on.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface IConfHost {

    IConfSession getSession();
}
