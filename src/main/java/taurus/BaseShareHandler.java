/*
 * Base with an empty onShare, so a subclass overrides it to act on a share unit and its info;
 * without an override, sharing does nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

public abstract class BaseShareHandler {

    public void onShare(Context context, BaseShareUnit baseShareUnit, ShareInfo shareInfo) {
    }

}
