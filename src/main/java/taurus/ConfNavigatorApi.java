/*
 * Exposes resuming the active conference screen and handling conference events; VideoConfNavigator
 * implements both.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 *
 *      对外暴露 {@link VideoConfNavigator} 的接口
 */
public interface ConfNavigatorApi {

    boolean resumeActiveConf(Context context);

    void onConfEvent(String errorMsg, IConfSession session, int errorCode, long waterMark, String extContent);

}
