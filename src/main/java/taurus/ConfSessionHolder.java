/*
 * Holds one session field, initially null, and a release method.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfSessionHolder {

    private IConfSession session = null;

    public void release(){
    }
}
