/*
 * A base menu feature whose isHidden always returns true; subclasses supply the rest.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 基础 Feature 类
 */
public abstract class ConfFeatureBase implements MenuItemProvider {

    @Override
    public boolean isHidden(IConfSession session) {
        return true;
    }
}
