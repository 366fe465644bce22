/*
 * Base of the call module's pages that another screen embeds (the meetings home, the "my meetings"
 * mini app): a base fragment whose host can ask it to reload its content.
 */
package com.alibaba.dingtalk.telebase.models;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class BaseTeleEmbeddedFragment extends DingtalkBaseFragment {

    /** Called by the host to show the page afresh; subclasses drop and rebuild what they loaded. */
    public void reload() {
    }
}
