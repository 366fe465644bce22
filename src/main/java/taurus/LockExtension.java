/*
 * Extension point for a lock that a bundle puts in front of the app's start: when one is provided
 * and enabled, LockCheckProcessor asks it to authenticate the user before the home screen shows;
 * a failed authentication signs the user out.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;

public interface LockExtension {

    boolean isEnabled();

    void auth(Context context, ApiCallback<Void> callback);
}
