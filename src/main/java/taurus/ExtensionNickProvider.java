/*
 * Supplies the IM layer with the signed-in user's nick by passing each call straight to the user
 * engine implementation.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.wukong.im.ExtensionInfoProvider;

public class ExtensionNickProvider implements ExtensionInfoProvider {
    @Override
    public String getCurrentNick() {
        return UserEngineInterface.getInterfaceImpl().getCurrentNick();
    }
}
